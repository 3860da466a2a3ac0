/*
 * Paged, pull-to-refresh list of video items. initView sets up the list and schedules the first
 * load 100 ms later. Each page is fetched by a VideoListRequest built with mInfoID. Its callback
 * sends success to refreshListView, which either replaces or appends the data, adds a placeholder
 * entry when nothing is loaded, and turns load-more on or off by comparing the batch with
 * getBatchSize. Failures go to the base class's callback.
 */
package com.zenbetra.BBS.Video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbetra.BBS.ForumTopicListData;
import com.zenbetra.BBS.News.NewsListResponse;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class VideoListFragment extends RemoteDataList2Fragment {

    @ViewBinding(id = R.id.gendor_circle_whole_module_fl)
    private FrameLayout mWholeModuleView;

    /**
     * Sent as class_id in every request. It stays 0 until setInfoID is called.
     */
    private int mInfoID = 0;

    public void setInfoID(int value) {
        mInfoID = value;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getListView().setDividerHeight(0);

        getListView().setSelector(new ColorDrawable(Color.WHITE));
        enablePullRefresh(true);
        Handler handler = new Handler(getActivity().getMainLooper());
        // The first load is delayed by 100 ms on the main looper. Any exception it throws is
        // dropped without a log.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Every NewsItem in the adapter is rendered by VideoItemViewHolder.
        adapter.setHolderForObject(NewsListResponse.NewsItem.class, VideoItemViewHolder.class);
        return adapter;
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
    protected int getBatchSize() {
        // Ten matches the fixed nums=10 and the page/10 conversion in VideoListRequest. If only
        // one of them changes, paging and the end-of-list test below fall out of step.
        return 10;
    }

    @Override
    protected Operation getLoadDataWebOperation(int page, int count) {
        // The count argument is ignored. VideoListRequest turns page into a 1-based page number as
        // page/10+1, so page 0 becomes 1 and page 10 becomes 2.
        return new VideoListRequest(mInfoID, page, getWebOperationCallback(page));
    }

    @Override
    protected Operation.OperationCallback getWebOperationCallback(final int page) {
        final Operation.OperationCallback baseCallback = super.getWebOperationCallback(page);
        return new DefaultOperationCallback(getActivity()) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {

                // A page of 0 or less is a fresh load and replaces the list. Any later page is
                // appended.
                if (page <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(Operation operation, Exception ex) {
                // Only failures reach the base class's callback, so its error handling still runs.
                // Success is handled entirely by refreshListView.
                baseCallback.operationExecutedFailed(operation, ex);
            }
        };
    }

    protected void refreshListView(boolean loadmore, Operation.OperationResult result) {

        // The cast relies on VideoListRequest.prepareResultObject returning a NewsListResponse.
        NewsListResponse list = (NewsListResponse) result.getData();

        List dataArray = list.results;
        preProcessData(dataArray);

        getHeaderView(dataArray);

        if (false == loadmore) {
            // A fresh load clears footers too, so a "no more" footer from an earlier run does not
            // stay under the new data.
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
        }
        // mDataArray accumulates every loaded item, while the adapter gets only this batch as a
        // new group.
        mDataArray.addAll(dataArray);
        postProcessData(mDataArray);

        mAdapter.addGroup(dataArray, getListTitle(isLoadMoreEnabled()));

        mAdapter.notifyDataSetChanged();

        // The list goes idle in both cases. When nothing is loaded, one ForumTopicListData entry
        // marked isFake is added to mDataArray but not to the adapter.
        if (mDataArray.size() > 0) {
            setListStatus(ListState.STATE_IDLE);
        } else {
            setListStatus(ListState.STATE_IDLE);
            //填充1个假数据
            ForumTopicListData.ListEntry fakeData = new ForumTopicListData.ListEntry();
            fakeData.isFake = true;
            List<ForumTopicListData.ListEntry> fakeData2 = new ArrayList<>();
            fakeData2.add(fakeData);
            mDataArray.addAll(fakeData2);
        }

        if (isLoadMoreEnabled()) {
            // A short batch marks the last page. For example, 7 items add the "no more" footer and
            // disable load-more, while exactly 10 keep load-more on. An empty fresh load also gets
            // the footer.
            if (dataArray.size() < getBatchSize()) {
                mAdapter.addFooter(getFooterView());
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }
        // A second notify is needed because the footer may have changed after the first one.
        mAdapter.notifyDataSetChanged();
    }

    private View getHeaderView(List dataSource) {
        LinearLayout headerview = (LinearLayout)
                getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
        return headerview;
    }

    private View getFooterView() {
        // A new footer view is inflated on each call, so each short batch adds its own instance.
        View v =
                getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
        return v;
    }
}
