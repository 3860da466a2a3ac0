package com.zenbetra.discovery;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Widget.MyListView;
import com.zenbetra.Common.Widget.XListViewFooter;
import com.zenbetra.PersonCenter.UserPage.TimelineOperation;
import com.zenbetra.PersonCenter.UserPage.TopicData;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;

/**
 * Must receive the user code through initData before the first request fires.
 */
public class UserTimeLineFragment extends CCCheckNetworkFragment {

    /**
     * Sent as nums in the query and used as the divisor in preProcessData, so one value drives
     * both the request and the full-page test.
     */
    private int mPageSize = 6;
    private XListViewFooter mLoadMore;
    private TextView mFooterText;
    private MyListView mListView;
    private UserTimeLineAdapter mAdaptor;
    private int mPageNum = 1;
    private View mRootView;
    private String mUserCodeStr;
    /**
     * Set only when a full last page leaves room for more, and cleared on each load-more tap; it
     * starts false.
     */
    private boolean mbLoadMoreClickable;

    /**
     * Runs after each response or failure, and once at setup, to update the footer and list height
     * from the total item count.
     */
    private void preProcessData() {
        ArrayList<TopicData> arrayList = mAdaptor.getArrayList();
        if ((arrayList == null) || (arrayList.size() == 0)) {
            mLoadMore.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(getString(R.string.cc_userpage_no_dynamic));
        } else {
            int size = arrayList.size();
            // A partial last page means there is nothing more to load
            if (size % mPageSize > 0) {
                mLoadMore.setVisibility(View.GONE);
                mFooterText.setVisibility(View.VISIBLE);
                mFooterText.setText(getString(R.string.bbs_no_more));
            } else {
                mFooterText.setVisibility(View.GONE);
                mLoadMore.setVisibility(View.VISIBLE);
                mLoadMore.setState(XListViewFooter.STATE_NORMAL);
                mbLoadMoreClickable = true;
                mPageNum = (size / mPageSize) + 1;
            }
            // Only reached with items present. The height hint is written into the list's existing
            // layout params and reapplied.
            ViewGroup.LayoutParams lp = mListView.getLayoutParams();
            int height2 = mAdaptor.getListHeightHint();
            lp.height = height2;
            mListView.setLayoutParams(lp);
        }
    }

    /**
     * The URL carries the current mPageNum, so preProcessData must advance it before each
     * load-more request. The user code from initData is percent-encoded.
     */
    private void tryGetTimeLineList() {
        String BASE_URL = "http://www.appserver.example/api/do_userpage.php?";
        String operationType = "Action=" + "getTimeLineItem_v2";
        String pages = "&pages=" + mPageNum;
        String nums = "&nums=" + mPageSize;
        String user = "&username=" + Uri.encode(mUserCodeStr);
        TimelineOperation operation = new TimelineOperation(BASE_URL + operationType + pages + nums + user, new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                try {
                    final TimelineOperation.TimelineResult response = (TimelineOperation.TimelineResult) result.getData();
                    // An empty page is not appended, but preProcessData still runs so the footer
                    // reflects the unchanged total.
                    if (!response.list.isEmpty() && response.list.size() > 0) {
                        mAdaptor.addArrayListData(response.list);
                        mAdaptor.notifyDataSetChanged();
                    }
                    preProcessData();
                } catch (Exception e) {
                    // Any exception, such as a null list in the response, ends paging by showing
                    // the no-more text.
                    e.printStackTrace();
                    mLoadMore.setVisibility(View.GONE);
                    mFooterText.setVisibility(View.VISIBLE);
                    mFooterText.setText(getString(R.string.bbs_no_more));
                }
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception ex) {
                preProcessData();
            }
        });

        getScheduler().sendOperation(operation);
    }

    public void initData(String userCodeStr) {
        mUserCodeStr = userCodeStr;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        try {
            mListView = (MyListView) findViewById(R.id.listView);
            // Starts with an empty, mutable list that each response extends through
            // addArrayListData.
            mAdaptor = new UserTimeLineAdapter(getActivity(), new ArrayList<TopicData>());
            mListView.setAdapter(mAdaptor);

            mLoadMore = (XListViewFooter) findViewById(R.id.footer_load_more);
            mFooterText = (TextView) findViewById(R.id.footer_text);
            mLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before sending, so taps during loading are ignored until
                    // preProcessData sets it again.
                    if (mbLoadMoreClickable) {
                        mbLoadMoreClickable = false;
                        mLoadMore.setState(XListViewFooter.STATE_LOADING);
                        tryGetTimeLineList();
                    }
                }
            });
            mPageNum = 1;
            // The first page is requested one second after setup, and initData must have run by
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryGetTimeLineList();
                }
            }, 1000);
            // Runs before any data arrives, so the empty adapter shows the no-dynamic text until
            // the first response.
            preProcessData();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_hdc_user_timeline, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Calls initView here, so each view creation rebuilds the adapter and requests the timeline
     * from page 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }
}
