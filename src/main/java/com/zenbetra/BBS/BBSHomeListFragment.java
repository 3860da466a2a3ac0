/*
 * Loads the whole list of forum classes with one ClassListOperation and shows each entry through
 * ForumListViewHolder. Pull-to-refresh is on and load-more is off, so every response replaces the
 * whole list. The first load is posted 100 ms after the view is set up; there is no reload on
 * resume.
 */
package com.zenbetra.BBS;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.DefaultOperationCallback;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class BBSHomeListFragment extends RemoteDataList2Fragment {

	/**
	 * This field is only ever set to false, so the header condition in refreshListView never holds
	 * and mHasHeader stays false.
	 */
	private boolean mHasTop = false;
	private boolean mHasHeader = false;

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	/**
	 * pData is not read. Each refresh calls this and inflates a new container, even when the view
	 * is not added.
	 */
	private View getHeaderView(List pData) {
		mHasTop = false;
		LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
		return header;
	}
	
	@Override
	protected int getBatchSize() {
		// refreshListView uses this only inside the load-more block, and that block is skipped
		// because load-more is off.
		return 20;
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(ClassListResult.ClassInfo.class,
				ForumListViewHolder.class);
		return adapter;
	}

	@Override
	protected Operation getLoadDataWebOperation(final int pPage,
			final int pPageSize) {
		// Neither the page nor the page size reaches the operation, so every load asks for the
		// full class list.
		return new ClassListOperation(getWebOperationCallback(pPage));
	}

	@Override
	protected OperationCallback getWebOperationCallback(final int page) {
		final OperationCallback defaultCallback = super
				.getWebOperationCallback(page);
		return new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation pOperation,
												 OperationResult pResult) {
				// Page 0 or below replaces the rows. With load-more off, a later page is not
				// expected.
				if (page <= 0) {
					refreshListView(false, pResult);
				} else {
					refreshListView(true, pResult);
				}
			}

			@Override
			public void operationExecutedFailed(Operation operation,
					Exception e) {
				defaultCallback.operationExecutedFailed(operation, e);
			}
		};
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.WHITE));

		enablePullRefresh(true);

		// The first load runs 100 ms after initView on the main looper. Exceptions from
		// loadDataList are caught and dropped.
		Handler handler = new Handler(getActivity().getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
					;
				}
			}

		}, 100L);
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	protected void refreshListView(final boolean loadMore,
			final OperationResult pResult) {
		
		// The result must be a ClassListResult, or this cast throws ClassCastException.
		final List list = ((ClassListResult) pResult.getData()).results;
		preProcessData(list);
		
		View header = getHeaderView(list);
		// The header view is built before this check on every call, but it is only added when
		// mHasTop is true.
		if(mHasTop && !mHasHeader) {
			mAdapter.addHeader(header);
			mHasHeader = true;
		}
		
		if (!loadMore) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		
		mDataArray.addAll(list);
		
		postProcessData(mDataArray);
		
		mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();

		// Show list or show no content status
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else
		{
			// With mHasTop false, an empty class list always shows the no_content state.
			if (!mHasTop)
			{
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			}
			else
			{
				setListStatus(ListState.STATE_IDLE);

				ForumTopicListData.ListEntry sub = new ForumTopicListData.ListEntry();
				sub.isFake = true;

				ArrayList temp = new ArrayList();
				temp.add(sub);

				mDataArray.addAll(temp);
			}

		}

		// Show load more indicator
		if (isLoadMoreEnabled()) {
			if (list.size() < getBatchSize()) {
				// reach the end, remove more loading indicator
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}

		mAdapter.notifyDataSetChanged();
	}
}
