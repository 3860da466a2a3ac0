package com.zenbetra.Common.BaseFragment;

import android.view.View;

import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page from the server. Subclasses give the adapter, the request for a page and
 * its callback (which fills mDataArray and mAdapter), and start the first load themselves.
 */
public abstract class RemoteDataList2Fragment extends RefreshableListFragment {

    protected G7BaseAdapter mAdapter;
    protected ArrayList<Object> mDataArray;

    protected abstract G7BaseAdapter getListAdapter();

    protected abstract Operation getLoadDataWebOperation(int start, int count);

    protected abstract int getBatchSize();

    protected abstract boolean isLoadMoreEnabled();

    protected abstract boolean isPullRefreshEnabled();

    @Override
    protected void initView(View view) {
        super.initView(view);
        mDataArray = new ArrayList<Object>();
        mAdapter = getListAdapter();
        getListView().setAdapter(mAdapter);
        enablePullRefresh(isPullRefreshEnabled());
        setOnRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onRequestRefresh() {
                loadDataList(false, true);
            }

            @Override
            public void onRequestLoadMore() {
                loadDataList(true, false);
            }
        });
    }

    /** Loads the next page (append) or the first one, showing the loading or refreshing state for the latter. */
    protected void loadDataList(boolean append, boolean refresh) {
        int start = append ? mDataArray.size() : 0;
        if (!append) {
            if (refresh) {
                setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
            } else {
                setListStatus(ListState.STATE_LOADING);
            }
        }
        getScheduler().sendOperation(getLoadDataWebOperation(start, getBatchSize()));
    }

    /** Subclasses handle success; a failure shows the error state on an empty list, otherwise a toast. */
    protected Operation.OperationCallback getWebOperationCallback(int start) {
        return new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                if (mDataArray.isEmpty()) {
                    setListStatus(ListState.STATE_ERROR, R.string.default_network_error);
                } else {
                    showToast(R.string.default_network_error);
                    setListStatus(ListState.STATE_IDLE);
                }
            }
        };
    }

    /** No title row: the adapter draws none. */
    protected String getListTitle(boolean loadMoreEnabled) {
        return null;
    }

    protected void preProcessData(List<?> newPage) {
    }

    protected void postProcessData(List<?> all) {
    }
}
