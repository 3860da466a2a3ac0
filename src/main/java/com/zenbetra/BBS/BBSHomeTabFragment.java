/*
 * Lists one forum's topics in pages of 20, with pull-to-refresh and load-more. Each load builds a
 * NewsWithTopListOperation from mForumID and the page, and its callback passes the result to
 * refreshListView. Page 0 or below replaces the rows and later pages append. The first result adds
 * a one-time header with the forum's image, name, topic count and abstract from results_forum. A
 * post button opens the editor for this forum. A static delete listener on TopicCellHolder reloads
 * the list, and every resume reloads after 100 ms.
 */
package com.zenbetra.BBS;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.DefaultOperationCallback;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSHomeTabFragment extends RemoteDataList2Fragment {

	@ViewBinding(id = R.id.post_news_btn)
	private View mPostNewsBtn;
	
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

	/**
	 * This field is only ever set to false here, so an empty result always shows the no_content
	 * state.
	 */
	private boolean mHasTop = false;
	private boolean mHasHeader = false;

	private TopicCellHolder.DeleteSuccessListener mDelSuccessListener;
	
	/**
	 * The default is 1 unless the host calls setForumID. The value is read when each load is built
	 * and when the post button is clicked.
	 */
	private int mForumID = 1;

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	/**
	 * A null info throws here. The header is filled once and is not refreshed on later loads.
	 */
	private View getHeaderView(ClassListResult.ClassInfo info) {
		mHasTop = false;
		LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header, null);

		((WebImageView) header.findViewById(R.id.forum_img)).setImageURL(info.img, getActivity());
		((TextView) header.findViewById(R.id.forum_name)).setText(info.name);
		((TextView) header.findViewById(R.id.forum_topic_num)).setText(info.topic_num);
		((TextView) header.findViewById(R.id.forum_abstract)).setText(info.class_abstract);
		
		return header;
	}
	
	@Override
	protected int getBatchSize() {
		return 20;
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(ForumTopicListData.ListEntry.class,
				TopicCellHolder.class);
		return adapter;
	}

	@Override
	protected Operation getLoadDataWebOperation(final int pPage,
			final int pPageSize) {
		BloodApp.getInstance().getCCUser();
		// pPageSize is not passed on; the forum id and the page choose the data.
		return new NewsWithTopListOperation(mForumID, pPage, getWebOperationCallback(pPage));
	}

	@Override
	protected OperationCallback getWebOperationCallback(final int page) {
		final OperationCallback defaultCallback = super
				.getWebOperationCallback(page);
		return new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation pOperation,
												 OperationResult pResult) {
				// Page 0 or below replaces the list with refreshListView(false). Higher pages
				// append with refreshListView(true).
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
				
				// Only a failure changes the post button's visibility here, and success does not
				// show it again.
				mPostNewsBtn.setVisibility(View.GONE);
			}
		};
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.WHITE));

		enablePullRefresh(true);
		
		setForumID(mForumID);
		
		mPostNewsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mForumID is read at click time, so the editor gets the forum id set by the host.
				NV.open(getActivity(), BBSStartPostActivity.class, "forum_id",mForumID);
			}
		});
		
		mDelSuccessListener = new TopicCellHolder.DeleteSuccessListener() {
			
			@Override
			public void onDeleteSuccess() {
				loadDataList(false, true);
			}
		};
		// The slot is static, so whichever fragment registered last gets every delete event.
		TopicCellHolder.mDelSuccess = mDelSuccessListener;
	}

	@Override
	public void onDestroy() {
		// Clearing happens only if the slot still holds this listener, so a listener registered
		// later by another fragment stays.
		if (TopicCellHolder.mDelSuccess == mDelSuccessListener) {
			TopicCellHolder.mDelSuccess = null;
		}
		super.onDestroy();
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
	public void onResume() {
		super.onResume();

		// Each resume reloads the first page after 100 ms. Exceptions from loadDataList are caught
		// and dropped.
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

	protected void refreshListView(final boolean loadMore,
			final OperationResult pResult) {
		
		// The current activity is set on TopicCellHolder before this result's rows are bound.
		TopicCellHolder.setActivity(getActivity());
		
		final ForumTopicListData data = (ForumTopicListData) pResult.getData();
		final List list = data.results;
		preProcessData(list);
		
		// This check runs before the clear below. For example, a non-"success" status on an empty
		// screen hides the spinner and shows the no-topic text, while the same status on a list
		// that already shows rows keeps the text hidden.
		if(!("success".equals(data.status)) && mDataArray.size() == 0) {
			mProgress.setVisibility(View.GONE);
			mText.setText(getString(R.string.bbs_class_no_topic));
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
		
		if(!mHasHeader) {
			mHasHeader = true;
			// The header comes from results_forum of the first response, whatever its status.
			// mHasHeader stops later loads from adding it again.
			mAdapter.addHeader(getHeaderView(data.results_forum));
		}
		
		
		// A fresh load clears data, items and footers, but the forum header stays.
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
			// For example, 20 rows keep load-more on, while 5 rows add the end footer and turn it
			// off until the next fresh load.
			if (list.size() < getBatchSize()) {
				// reach the end, remove more loading indicator
				mAdapter.addFooter(getFooterView());
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}

		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * This only stores the id. It takes effect on the next load or the next post-button click.
	 */
	public void setForumID(int forumID) {
		this.mForumID = forumID;
	}
}
