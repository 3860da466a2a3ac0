/*
 * Lists forum topics in pages of 20, with pull-to-refresh and load-more, on top of the shared
 * remote list fragment. Each load builds a ForumListOperation for one page, and its callback
 * passes the result to refreshListView. Page 0 or below replaces the rows and later pages append.
 * The first result also adds a header row of forum shortcuts that open BBSForumAcitivity. A static
 * delete listener on TopicCellHolder is registered in initView and cleared in onDestroyView. Every
 * resume reloads the list after 100 ms.
 */
package com.zenbetra.BBS;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class BBSHomeFragment extends RemoteDataList2Fragment {

	@ViewBinding(id = R.id.post_news_btn)
	private View mPostNewsBtn;
	
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

	/**
	 * This field is only ever set to false in this class, so an empty result always takes the
	 * STATE_EMPTY path in refreshListView.
	 */
	private boolean mHasTop = false;
	/**
	 * Headers are never cleared on refresh (only items and footers are), so this flag keeps the
	 * forum header to one per fragment instance.
	 */
	private boolean mHasHeader = false;
	
	private int mForumID = 1;

	/**
	 * The listener is kept so onDestroyView can tell whether TopicCellHolder's static slot still
	 * holds this fragment's listener.
	 */
	private TopicCellHolder.DeleteSuccessListener mDelSuccessListener;

	/**
	 * A fresh view is inflated with no parent on every call. It is added as the footer once a
	 * short page shows there is nothing more to load.
	 */
	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	/**
	 * Adds one item per forum to the header's container, in list order, each with an 8-unit margin
	 * on both sides. A null list throws here. On click, class_id goes through Integer.parseInt, so
	 * a non-numeric id throws NumberFormatException when the item is tapped, not when it is built.
	 */
	private View getHeaderView(ArrayList<ClassListResult.ClassInfo> list) {
		mHasTop = false;
		LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_forum_header, null);
		
		LinearLayout container = (LinearLayout) header.findViewById(R.id.container);
		
		for(int i=0; i<list.size(); i++) {
			
			final ClassListResult.ClassInfo info = list.get(i);
			
			LinearLayout item = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_forum_header_item, null);
			WebImageView forumImg = (WebImageView) item.findViewById(R.id.forum_img);
			TextView forumTxt = (TextView) item.findViewById(R.id.forum_txt);

			forumImg.setImageURL(info.img, getActivity());
			forumTxt.setText(info.name);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins((int) getResources().getDimension(R.dimen.margin8), 0, (int) getResources().getDimension(R.dimen.margin8), 0);
			item.setLayoutParams(params);
			
			container.addView(item);
			
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NV.open(getActivity(), BBSForumAcitivity.class, "forum_id", Integer.parseInt(info.class_id), "forum_name", info.name);
				}
			});
		}
		
		return header;
	}
	
	@Override
	protected int getBatchSize() {
		// refreshListView compares each page's size to this value. For example, a page of 7 rows
		// is less than 20, so load-more stops.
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
		// pPageSize is not passed on; only the page number and the callback reach the operation.
		return new ForumListOperation(pPage, getWebOperationCallback(pPage));
	}

	@Override
	protected OperationCallback getWebOperationCallback(final int page) {
		// The base callback is kept so failures still go through the base class's error handling.
		final OperationCallback defaultCallback = super
				.getWebOperationCallback(page);
		return new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation pOperation,
												 OperationResult pResult) {
				// Page 0 (or below) gives refreshListView(false) and replaces the list. Page 2
				// gives refreshListView(true) and appends to it.
				if (page <= 0) {
					refreshListView(false, pResult);
				} else {
					refreshListView(true, pResult);
				}
				
				// The post button appears only after a successful load and is hidden on any
				// failure.
				mPostNewsBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void operationExecutedFailed(Operation operation,
					Exception e) {
				defaultCallback.operationExecutedFailed(operation, e);
				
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
				NV.open(getActivity(), BBSStartPostActivity.class);
			}
		});
		
		mDelSuccessListener = new TopicCellHolder.DeleteSuccessListener() {
			
			@Override
			public void onDeleteSuccess() {
				loadDataList(false, true);
			}
		};
		// The slot is static, so only the fragment that registered last gets delete events. A
		// delete then reloads this list.
		TopicCellHolder.mDelSuccess = mDelSuccessListener;
	}

	@Override
	public void onDestroyView() {
		// The identity check keeps a listener that another fragment registered after this one.
		if (TopicCellHolder.mDelSuccess == mDelSuccessListener) {
			TopicCellHolder.mDelSuccess = null;
		}
		mDelSuccessListener = null;
		super.onDestroyView();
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

		// The reload is posted 100 ms later on the main looper. Any exception from loadDataList is
		// caught and dropped, so the resume itself never fails because of it.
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
		
		// The activity is set in TopicCellHolder's static field before any rows of this result are
		// bound.
		TopicCellHolder.setActivity(getActivity());
		final ForumTopicListData data = (ForumTopicListData) pResult.getData();
		final List list = data.results;
		preProcessData(list);
		
		// This check runs before the clear below, so it sees the rows from before the refresh. If
		// the status is not "success" and nothing was shown yet, the no-topic text replaces the
		// spinner. If the status is not "success" but 20 rows were already showing, the text stays
		// hidden.
		if(!("success".equals(data.status)) && mDataArray.size() == 0) {
			mProgress.setVisibility(View.GONE);
			mText.setText(getString(R.string.bbs_class_no_topic));
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
		
		if(!mHasHeader) {
			mHasHeader = true;
			// The header is built from results_forum_array of the first response, whatever its
			// status.
			mAdapter.addHeader(getHeaderView(data.results_forum_array));
		}
		
		
		// A fresh load drops earlier data, items and footers. Headers stay.
		if (!loadMore) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		
		mDataArray.addAll(list);
		
		// postProcessData sees the whole accumulated list, but addGroup only gets the new page.
		postProcessData(mDataArray);
		
		mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();

		// Show list or show no content status
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else
		{
			// Because mHasTop stays false, an empty list shows the no_content state. The
			// fake-entry branch adds only to mDataArray, not to the adapter.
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
			// A full page of 20 keeps load-more on. A short page adds the end footer and turns
			// load-more off until a fresh load clears footers again.
			if (list.size() < getBatchSize()) {
				// reach the end, remove more loading indicator
				mAdapter.addFooter(getFooterView());
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}

		// This second notify makes the adapter show the footer change.
		mAdapter.notifyDataSetChanged();
	}
	
	public void setForumID(int forumID) {
		this.mForumID = forumID;
	}
}
