/*
 * Lists the signed-in user's forum topics, or their feedback topics in feedback mode, in pages of
 * 20 with pull-to-refresh and load-more. getLoadDataWebOperation picks the request by mode, and
 * its callback passes each result to refreshListView. refreshListView replaces or appends rows,
 * adds a header on the first result, and adds a no-more footer when a page comes back short. The
 * post button opens the posting screen for mForumID; it is hidden in feedback mode and after a
 * failed load. A static delete listener on TopicCellHolder and a delayed reload in onResume keep
 * the list current.
 */
package com.zenbetra.BBS;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BBS.ClassListResult.ClassInfo;
import com.zenbetra.BBS.ForumTopicListData.ListEntry;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.MyTopic.MyFeedbackTopicOperation;
import com.zenbetra.PersonCenter.MyTopic.MyTopicOperation;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.banner.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSUserPostFragment extends RemoteDataList2Fragment {
	
	@ViewBinding(id = R.id.post_news_btn)
	private View mPostNewsBtn;

	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;
	
	/**
	 * When true, an empty result adds one placeholder entry instead of showing the empty state.
	 * getHeaderView resets it to false.
	 */
	private boolean mHasTop = false;
	/**
	 * Makes sure the header is added on the first result only, not again on each reload.
	 */
	private boolean mHasHeader = false;
	
	/**
	 * Forum passed to the posting screen as "forum_id"; it defaults to 1.
	 */
	private int mForumID = 1;
	
	/**
	 * Set by setFeedBackMode. It selects the feedback request and keeps the post button hidden.
	 */
	private boolean mbFeedBackMode = false;

	private TopicCellHolder.DeleteSuccessListener mDelListener;

	@Override
	protected void initView(View v) {
		super.initView(v);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.WHITE));
		enablePullRefresh(true);
				
		setForumID(mForumID);
		// Covers setFeedBackMode having been called before the button was bound.
		if( mbFeedBackMode ){
			mPostNewsBtn.setVisibility(View.GONE);
		}		
		
		mPostNewsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NV.open(getActivity(), BBSStartPostActivity.class, 
						"forum_id",mForumID);
			}
		});		
		
		// This is a static listener, so the fragment that last ran initView receives delete
		// callbacks and reloads its list while its view exists.
		TopicCellHolder.mDelSuccess = mDelListener = new TopicCellHolder.DeleteSuccessListener() {			
			@Override
			public void onDeleteSuccess() {
				loadDataList(false, true);
			}
		};
	}
	
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(ForumTopicListData.ListEntry.class, TopicCellHolder.class);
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
	protected Operation getLoadDataWebOperation(final int segement, int batch) {
		// getCCUser must return a user here, because its Username is read directly.
		final UserInfo user = BloodApp.getInstance().getCCUser();		
		if( this.mbFeedBackMode ){
			// The same page index goes to the request and to its callback, so the callback knows
			// whether to replace or append.
			return new MyFeedbackTopicOperation(user.Username,			
					segement, getWebOperationCallback(segement));
		}else{
			return new MyTopicOperation(user.Username,			
					segement, getWebOperationCallback(segement));
		}
	}
	
	@Override
	protected int getBatchSize() {
		return 20;
	}	
	
	@Override
	protected OperationCallback getWebOperationCallback(final int page) {
		final OperationCallback webCallback = super.getWebOperationCallback(page);
		
		return new DefaultOperationCallback(getActivity()) {
			@Override
			public void operationExecutedSuccess(Operation op,
					OperationResult result) {
				if( !mbFeedBackMode ){
					mPostNewsBtn.setVisibility(View.VISIBLE);					
				}
				// A page of 0 or less is a fresh load that replaces the list; any higher page
				// appends to it.
				if (page <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation op, Exception ex) {
				webCallback.operationExecutedFailed(op, ex);
				mPostNewsBtn.setVisibility(View.GONE);	
			}
		};
	}
	
	protected void refreshListView(boolean isLoadingMore, OperationResult result) {
		TopicCellHolder.setActivity(getActivity());
		
		// The result data must be a ForumTopicListData with a non-null results list, since that
		// list is processed and added below.
		ForumTopicListData newsListData = (ForumTopicListData) result.getData();
		
		List<ListEntry> newsListEntries = newsListData.results;
		preProcessData(newsListEntries);

		// The no-topic message shows only when the status is not "success" and nothing was already
		// listed. mDataArray is checked before the clear below, so a failed refresh over existing
		// rows keeps the message hidden.
		if (!"success".equals(newsListData.status) && mDataArray.size() == 0) {
			mProgress.setVisibility(View.GONE);
			mText.setText(getString(R.string.bbs_class_no_topic));
			mText.setVisibility(View.VISIBLE);
		}else{
			mText.setVisibility(View.GONE);
		}
		
		
		if(!mHasHeader){
			mHasHeader = true;
			ClassInfo forumInfo = newsListData.results_forum;
			mAdapter.addHeader(getHeaderView(forumInfo));
		}
		
		// A fresh load clears the rows and the footers, so the no-more footer is not added twice.
		if (!isLoadingMore) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		mDataArray.addAll(newsListEntries);

		postProcessData(mDataArray);

		// Each page is added as its own adapter group, so load-more pages stack under earlier
		// ones.
		mAdapter.addGroup(newsListEntries, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();
		
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		} else {
			if( !mHasTop ){
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			}else{
				setListStatus(ListState.STATE_IDLE);
				// The placeholder is added to mDataArray only, not to the adapter.
				ListEntry fake = new ListEntry();
				fake.isFake = true;
				ArrayList<ListEntry> fakes = new ArrayList<ListEntry>();
				fakes.add(fake);
				mDataArray.addAll(fakes);
			}
		}
		
		if (this.isLoadMoreEnabled()) {
			// With a batch size of 20, a page of 13 adds the footer and turns load-more off. A
			// page of exactly 20 keeps load-more on, and the footer appears when a later page
			// comes back short.
			if (newsListEntries.size() < this.getBatchSize()) { // 没有更多数据
				mAdapter.addFooter(getFooterView());
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	private View getHeaderView(ClassInfo classInfo) {
		LinearLayout header;
		// Clears mHasTop, so an empty list shows the empty state rather than a placeholder row.
		mHasTop = false;
		header = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_header, null);
		return header;
	}
	
	public void setForumID(int f){
		mForumID = f;
	}

	@Override
	public void onDestroyView() {
		// Clears the static listener only if it is still this fragment's, so a newer fragment's
		// listener stays in place.
		if (TopicCellHolder.mDelSuccess == mDelListener) {
			TopicCellHolder.mDelSuccess = null;
		}
		mDelListener = null;
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads 100 ms after resume on the main thread; exceptions thrown by the reload are
		// swallowed.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					loadDataList(false, false);					
				} catch (Exception e) {
					
				}
			}}, 100);
	}
	
	public void setFeedBackMode() {
		try {
			// The flag is set before the button is touched, so it survives even if the button is
			// not bound yet and the next line throws.
			mbFeedBackMode = true;
			mPostNewsBtn.setVisibility(View.GONE);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
