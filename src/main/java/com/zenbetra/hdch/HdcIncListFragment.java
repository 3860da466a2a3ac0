/*
 * Shows a balance header above a paged list of balance change records, on top of
 * RemoteDataList2Fragment. onResume posts loadDataList, which picks a start index and sends an
 * IncListOperation; the success callback passes the reply to refreshListView, replacing the list
 * for the first page and appending for later ones. refreshListView adds the header once, a "no
 * more" footer once, and a placeholder record when the first page is empty, then updates data,
 * status and load-more. Failures are passed to the base class callback.
 */
package com.zenbetra.hdch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;
import java.util.List;

@ContentView(id=R.layout.fragment_net_circle)
public class HdcIncListFragment extends RemoteDataList2Fragment {
    /**
     * Cleared once the header is added; later replies only refresh the balance text through
     * mTextHdcValue.
     */
    private boolean noHeader = true;
    /**
     * Set once the footer is added, so at most one footer appears.
     */
    private boolean mHasFooter = false;
    /**
     * Kept so each reply can update the balance shown in the header already added.
     */
    private TextView mTextHdcValue;
    /**
     * Start index of the most recently built request; refreshListView reads it to tell whether the
     * reply belongs to the first batch.
     */
    private int mStartNum = 0;


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Removes row dividers and uses a white selector.
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(Color.WHITE));
        enablePullRefresh(false);
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Every ModifyRecord, including the placeholder marked isSofa, is drawn by
        // ModifyRecordViewHolder.
        adapter.setHolderForObject(HdchResponse.ModifyRecord.class, ModifyRecordViewHolder.class);
        return adapter;
    }

    @Override
    protected Operation getLoadDataWebOperation(int startIndex , int batchSize) {
        // Recorded here, when the request is built, not when the reply arrives.
        mStartNum = startIndex;
        return new IncListOperation(startIndex , getWebOperationCallback(startIndex));
    }

    @Override
    protected Operation.OperationCallback getWebOperationCallback(final int startIndex) {
        // The base callback is kept only to handle failures in its usual way.
        final Operation.OperationCallback superCallback = super.getWebOperationCallback(startIndex);
        return new DefaultOperationCallback(this.getActivity()) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {

                // A start index of 0 means a first-page load, which replaces the list; any later
                // index appends.
                if (startIndex <= 0) {
                    refreshListView(false , result);
                } else {
                    refreshListView(true , result);
                }

            }

            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {
                superCallback.operationExecutedFailed(operation, exception);
            }
        };
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getBatchSize() {
        // Batch size of 20. A reply shorter than this adds the footer, disables load-more, and
        // lets an empty first page get a placeholder.
        return 20;
    }

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private View mProgress;

    @ViewBinding(id = R.id.refreshable_no_data)
    private TextView mText;
    /**
     * A new footer view is inflated each call; mHasFooter keeps it from being added twice.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }
    /**
     * Builds the header once. It shows the balance in a custom font, an optional fiat estimate,
     * two optional link buttons, and withdrawal and deposit buttons.
     */
    private View getHeaderView(String hdc_value, String hdc_value_usdt, final String hdchUsdUrl , final String hdchEthUrl) {
        LinearLayout inflater = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_hdc_list_header , null);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hdc.ttf");
        mTextHdcValue = (TextView) inflater.findViewById(R.id.id_hdc_my_hdc);
        mTextHdcValue.setTypeface(typeface);
        mTextHdcValue.setText(hdc_value);

        TextView textHdcUsdt = (TextView) inflater.findViewById(R.id.id_hdc_my_hdc_usdt);
        // INVISIBLE rather than GONE, so the header keeps its layout when no USD value is sent.
        if(TextUtils.isEmpty(hdc_value_usdt)){
            textHdcUsdt.setVisibility(View.INVISIBLE);
        }else{
            textHdcUsdt.setVisibility(View.VISIBLE);
            textHdcUsdt.setTypeface(typeface);
            // Chinese-language users see a yuan figure from HdchUtils.getRmb with the precision
            // argument 8; others see the USD value as sent.
            if(BloodApp.getInstance().isLanguageCN_rpc()) {
                textHdcUsdt.setText("≈ ¥" + HdchUtils.getRmb(hdc_value_usdt,8));
            }else{
                textHdcUsdt.setText("≈ $" + hdc_value_usdt);
            }
        }

        // Each link button is shown only when its URL is non-empty, and opens that URL with a
        // generic VIEW intent.
        if(TextUtils.isEmpty(hdchEthUrl)){
            inflater.findViewById(R.id.btn_hdch_to_eth).setVisibility(View.INVISIBLE);
        }else{
            inflater.findViewById(R.id.btn_hdch_to_eth).setVisibility(View.VISIBLE);
            inflater.findViewById(R.id.btn_hdch_to_eth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(hdchEthUrl);
                    intent.setData(content_url);
                    getActivity().startActivity(intent);
                }
            });
        }

        if(TextUtils.isEmpty(hdchUsdUrl)){
            inflater.findViewById(R.id.btn_hdch_to_usd).setVisibility(View.INVISIBLE);
        }else{
            inflater.findViewById(R.id.btn_hdch_to_usd).setVisibility(View.VISIBLE);
            inflater.findViewById(R.id.btn_hdch_to_usd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(hdchUsdUrl);
                    intent.setData(content_url);
                    getActivity().startActivity(intent);
                }
            });
        }


        //withdrawal
        inflater.findViewById(R.id.id_hdc_withdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the withdrawal screen; the deposit button below opens HdcDepositActivity
                // the same way.
                NV.open(getActivity() , HdcWithdrawalActivity.class);
            }
        });

        //deposit
        inflater.findViewById(R.id.id_hdc_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity() , HdcDepositActivity.class);
            }
        });


        return inflater;
    }

    protected void refreshListView(boolean append, Operation.OperationResult result) {
        HdchResponse resultModel = (HdchResponse)result.getData();
        List<HdchResponse.ModifyRecord> data = resultModel.results;
        // A missing result list becomes an empty list so the size checks below work.
        if (data == null) {
            data = new ArrayList<HdchResponse.ModifyRecord>();
        }
        try {
            if (noHeader) {
                mAdapter.addHeader(getHeaderView(resultModel.value , resultModel.value_usd, resultModel.hdch_usd_url, resultModel.hdch_eth_url));
                noHeader = false;
            }

            // Checked before a placeholder can be added. Example: 7 records (fewer than 20) add
            // the footer; 0 records add none.
            if (data.size() > 0 && data.size() < getBatchSize() && !mHasFooter) {
                mAdapter.addFooter(getFooterView());
                mHasFooter = true;
            }

            // Example: the first request (mStartNum 0) returns nothing, so one isSofa record is
            // added. The list then has one item, and the status below becomes idle instead of
            // empty.
            if(mStartNum < getBatchSize() && data.size() == 0){
                //add sofa
                HdchResponse.ModifyRecord record = new HdchResponse.ModifyRecord();
                record.isSofa = true;
                data.add(record);
            }

            // Refreshes the balance on every reply, since the header itself is built only once.
            mTextHdcValue.setText(resultModel.value);
            preProcessData(data);


            // A first-page reply discards both the backing array and the adapter's rows before
            // adding the new data.
            if (!append) {
                mDataArray.clear();
                mAdapter.clearItems();
            }
            mDataArray.addAll(data);
            postProcessData(mDataArray);
            // Adds this reply's records as one group titled by getListTitle.
            mAdapter.addGroup(data, getListTitle(isLoadMoreEnabled()));
            mAdapter.notifyDataSetChanged();

            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }

            // Load-more stays on only after a full batch. Example: 20 records enable it; 19, or
            // the one placeholder, disable it.
            boolean loadMoreEnabled = isLoadMoreEnabled() && data.size() >= getBatchSize();
            enableLoadMore(loadMoreEnabled);

            if (isLoadMoreEnabled()) {
                if (data.size() < getBatchSize()){
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page 100 ms after each resume on the main looper; exceptions from the
        // load are swallowed.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    loadDataList(false, false);
                }catch (Exception e){

                }
            }
        },100);
    }

    @Override
    protected void loadDataList(boolean pagination, boolean refresh) {
        int startIndex;
        if (pagination) {
            // Pagination continues from the number of records already held. Example: after two
            // full batches, 40 records give a start index of 40.
            startIndex = mDataArray.size();
        }else {
            startIndex = 0;
            if (!refresh) {
                // A normal first load shows the loading state; a pull refresh shows the refreshing
                // label.
                setListStatus(ListState.STATE_LOADING);
            } else {
                setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
            }
        }
        int batchSize = getBatchSize();
        // Builds the request and records mStartNum, then sends it through the fragment's
        // scheduler.
        Operation operation = getLoadDataWebOperation(startIndex , batchSize);
        getScheduler().sendOperation(operation);
    }
}
