/*
 * Lists bonus records in pages of 20 below a header that shows the USDT balance and bonus totals,
 * a claim button, and a link to withdrawal. Each load sends a UsdtListRequest starting at a record
 * index. The BonusInfoResult it returns both refreshes the header state and supplies that page of
 * records. The header is inflated once, from the first response; later responses change only the
 * balance and the button, through updateHeaderState. A first-page load runs 100 ms after every
 * resume and again after a successful claim, and it replaces the items already listed.
 */
package com.zenbetra.hdch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class HdcUsdtFragment extends RemoteDataList2Fragment {

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    private TextView mText;
    /**
     * Stays true until the first response adds the header, so later loads do not add a second one.
     */
    private boolean noHeader = true;

    /**
     * Guards against adding the no-more footer twice.
     */
    private boolean mHasFooter = false;
    /**
     * Start index of the latest request. refreshListView reads it to decide whether to add the
     * placeholder row.
     */
    private int mStartNum = 0;
    private TextView mTextUsdtValue;
    private TextView mTextUsdtButton;
    /**
     * Latest response, replaced on every updateHeaderState call and read by the claim button.
     */
    private BonusInfoResult mBonusInfo;

    private View getFooterView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View footer = inflater.inflate(R.layout.cell_bbs_list_no_more, null);
        return footer;
    }

    /**
     * Keeps mTextUsdtValue and mTextUsdtButton for later updateHeaderState calls. The click
     * listener reads mBonusInfo, so a click tests bonus_status and sends the amounts of the
     * latest response.
     */
    private View getHeaderView(final BonusInfoResult bonusInfo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.cell_hdc_usdt_header, null);

        mTextUsdtValue = (TextView) header.findViewById(R.id.id_hdc_my_usdt);
        mTextUsdtButton = (TextView) header.findViewById(R.id.bonus_btn);
        updateHeaderState(bonusInfo);

        // These four totals are set only from the first response; later loads do not refresh them.
        TextView today_bonus = ((TextView) header.findViewById(R.id.bonus_today));
        today_bonus.setText("$" + bonusInfo.bonus_today);
        TextView hdch_bonus = ((TextView) header.findViewById(R.id.bonus_hdch_today));
        hdch_bonus.setText(bonusInfo.bonus_hdch_today);
        TextView hdch_bonus_all = ((TextView) header.findViewById(R.id.bonus_hdch));
        hdch_bonus_all.setText(bonusInfo.bonus_hdch);
        TextView usdt_bonus_all = ((TextView) header.findViewById(R.id.bonus_value));
        usdt_bonus_all.setText("$" + bonusInfo.bonus_value);

        mTextUsdtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing until a response has arrived and its bonus_status is true.
                if (mBonusInfo != null && mBonusInfo.bonus_status) {
                    tryReciveBonus(mBonusInfo.bonus_hdch, mBonusInfo.bonus_value);
                }
            }
        });

        header.findViewById(R.id.id_hdc_withdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), HdcUsdtWithdrawalActivity.class);
            }
        });

        return header;
    }

    /**
     * Sends a GainUsdtRequest through a new scheduler on the application context. Only a "success"
     * status reloads the first page, and that reload updates the balance and button through
     * updateHeaderState. Failures and other statuses leave the screen as it is.
     */
    private void tryReciveBonus(String bonus_hdch, String bonus_value) {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {

                @Override
                public void operationExecutedFailed(Operation op, Exception ex) {

                }

                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    try {
                        GainUsdtRequest.GainUsdtResult data = (GainUsdtRequest.GainUsdtResult) result.getData();
                        String status = data.status;
                        if ("success".equals(status)) {//领取成功刷新列表
                            // Reloads from index 0 with the loading state, replacing the current
                            // records.
                            loadDataList(false, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            GainUsdtRequest request = new GainUsdtRequest(bonus_hdch, bonus_value, callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after getHeaderView has found the two text views. It stores info so the claim
     * button acts on the newest amounts.
     */
    private void updateHeaderState(BonusInfoResult info) {
        mBonusInfo = info;
        mTextUsdtValue.setText(info.usdt_value);
        if (info.bonus_status) {
            mTextUsdtButton.setText(getString(R.string.hdc_usdt_receive));
            mTextUsdtButton.setBackgroundResource(R.drawable.button_bkg_green_40);
        } else {
            mTextUsdtButton.setText(getString(R.string.hdc_usdt_received));
            mTextUsdtButton.setBackgroundResource(R.drawable.button_bkg_gray_40);
        }
    }

    @Override
    protected int getBatchSize() {
        // Page size, used to detect the last page and to decide on the footer and on load-more.
        return 20;
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Rows of BonusRecord type are drawn by UsdtModifyViewHolder.
        adapter.setHolderForObject(BonusInfoResult.BonusRecord.class, UsdtModifyViewHolder.class);
        return adapter;
    }

    @Override
    protected Operation getLoadDataWebOperation(int start, int batchSize) {
        // Only the start index goes into the request; the batch size is not passed.
        mStartNum = start;
        return new UsdtListRequest(start, getWebOperationCallback(start));
    }

    @Override
    protected Operation.OperationCallback getWebOperationCallback(final int startNum) {

        final Operation.OperationCallback superCallback = super.getWebOperationCallback(startNum);
        return new DefaultOperationCallback(getActivity()) {

            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                // Start 0 replaces the list, and any later start appends to it.
                if (startNum <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception error) {
                // Failures go to the base class callback.
                superCallback.operationExecutedFailed(op, error);
            }
        };
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(Color.WHITE));
        // Pull refresh is switched off when the view is set up.
        enablePullRefresh(false);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected void loadDataList(boolean loadMore, boolean isPullRefresh) {
        // When loading more, the next start is the current record count; for example, after two
        // full pages it is 40. A load that is not load-more keeps start 0 and shows either the
        // loading state or the pull-refresh state.
        int startNum = 0;
        if (loadMore) {
            startNum = mDataArray.size();
        } else if (!isPullRefresh) {
            setListStatus(ListState.STATE_LOADING);
        } else {
            setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
        }
        getScheduler().sendOperation(getLoadDataWebOperation(startNum, getBatchSize()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-page load is posted 100 ms later on the main looper, and any exception it
        // throws is dropped.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception ex) {

                }
            }
        }, 100);
    }

    protected void refreshListView(boolean isLoadMore, Operation.OperationResult result) {
        BonusInfoResult data = (BonusInfoResult) result.getData();
        List<BonusInfoResult.BonusRecord> dataArray = data.results;
        // A null result list is treated as an empty page.
        if (dataArray == null) {
            dataArray = new ArrayList<BonusInfoResult.BonusRecord>();
        }
        try {
            if (noHeader) {
                mAdapter.addHeader(getHeaderView(data));
                noHeader = false;
            }
            // A page with 1 to 19 records adds the footer once; for example, 7 records mark the
            // end. This check runs before the placeholder is added, so an empty page never adds
            // the footer.
            if (dataArray.size() > 0 && dataArray.size() < getBatchSize() && !mHasFooter) {
                mAdapter.addFooter(getFooterView());
                mHasFooter = true;
            }
            // When the start is below 20 and the page is empty, one record with isSofa set is
            // added. Start 0 with no records therefore yields one placeholder row and the idle
            // state rather than the empty state.
            if (mStartNum < getBatchSize() && dataArray.size() == 0) {
                BonusInfoResult.BonusRecord headerData = new BonusInfoResult.BonusRecord();
                headerData.isSofa = true;
                dataArray.add(headerData);
            }

            updateHeaderState(data);

            preProcessData(dataArray);
            // A first-page load drops both the stored records and the adapter's items before the
            // new page is added.
            if (!isLoadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
            }
            mDataArray.addAll(dataArray);
            postProcessData(mDataArray);

            // Only this page's records are added as a new group; the earlier pages are already in
            // the adapter.
            mAdapter.addGroup(dataArray, getListTitle(isLoadMoreEnabled()));

            mAdapter.notifyDataSetChanged();
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }

            // Load-more stays on only after a full page. For example, 20 records keep it on, while
            // 12 records, or the single placeholder, turn it off.
            enableLoadMore(isLoadMoreEnabled() && dataArray.size() >= getBatchSize());

            if (isLoadMoreEnabled()) {
                if (dataArray.size() < getBatchSize()) {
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
}
