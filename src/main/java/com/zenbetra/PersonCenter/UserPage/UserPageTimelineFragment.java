/*
 * Shows one user's posts as a paged, pull-to-refresh list, with new-post buttons when that user is
 * the signed-in one. Each load builds a page URL from the start offset and sends a
 * TimelineOperation. Its callback hands the result to refreshListView, which replaces the rows for
 * the first page and appends them otherwise. A page shorter than 20 items turns off load-more and
 * adds a no-more footer. A static delete listener on TimelineItemHolder is set on each resume and
 * cleared on destroy.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BBS.BBSStartPostActivity;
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
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.discovery.UserPageActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_user_post)
public class UserPageTimelineFragment extends RemoteDataList2Fragment{
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;

	@ViewBinding(id = R.id.no_data_text)
	private TextView mNoDataText;
	
	@ViewBinding(id = R.id.refreshable_no_data)
	private View mText;
	
	@ViewBinding(id = R.id.input)
	private View mStartPost;
	
	@ViewBinding(id = R.id.input_img)
	private View mStartPostImg;

	/**
	 * Set through initData before the fragment resumes; mUserName must be non-null by then because
	 * initUILayout calls equals on it.
	 */
	private String mUserCode, mUserName;
	public UserPageTimelineFragment() {
		
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}
    
	public void initData(String user_code,String username){
		mUserCode=user_code;
		mUserName=username;
	}
	
	/**
	 * Leaves mUserCode as it was, so unless the other overload ran earlier, requests identify the
	 * user by username.
	 */
	public void initData(String username){
		mUserName=username;
	}
	
	protected void refreshListView(boolean loadMore, final OperationResult result) {
		// loadMore is false for start 0 and true for later offsets; a null list from the reply is
		// treated as an empty page.
		List<TopicData> timelineItemList = ((TimelineOperation.TimelineResult) result.getData()).list;
		if (timelineItemList == null) {
			timelineItemList = new ArrayList<TopicData>();
		}
		
		try {
			// A partial page of 1 to 19 items means there is no more data, so the no-more footer
			// goes in, at most once per fragment because mHasFooter stays true. An empty page adds
			// no footer.
			if (timelineItemList.size() > 0&&timelineItemList.size()< getBatchSize()&& !mHasFooter) {
				mAdapter.addFooter(getFooterView());
				mHasFooter = true;
			}
			
			// an empty first page gets a single placeholder item
			if (!loadMore&&timelineItemList.size()==0) {
				// With this placeholder, an empty first page still holds one row, so the list
				// shows idle rather than empty, and load-more stays off since 1 < 20.
				TopicData topicData2 = new TopicData();
				topicData2.isSofa = true;
				timelineItemList.add(topicData2);
			}
			
			preProcessData(timelineItemList);
			if (!loadMore) {
				mDataArray.clear();
				mAdapter.clearItems();
			}
			
			// add new item
			mDataArray.addAll(timelineItemList);
			// process items
			postProcessData(mDataArray);
			mAdapter.addGroup(timelineItemList, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();
			if (mDataArray.size() > 0)
				setListStatus(ListState.STATE_IDLE);
			else
				setListStatus(ListState.STATE_EMPTY,
						R.string.no_content);
			
			// Load-more stays on only after a full page: 20 items enable it, and 12 disable it.
			enableLoadMore(isLoadMoreEnabled() && timelineItemList.size() >= getBatchSize());
			
			if(isLoadMoreEnabled()){
				if(timelineItemList.size() < getBatchSize()){
					enableLoadMore(false);
				}else{
					enableLoadMore(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e2) {
			// Any failure is printed, and the list keeps whatever was applied before it.
			e2.printStackTrace();
		}
	}
	
	private boolean mHasFooter=false;
	private TimelineItemHolder.DeleteSuccessListener mDeleteListener;
	@Override
	protected int getBatchSize() {
		return 20;
	}

	@Override
	protected Operation getLoadDataWebOperation(int start, int count) {
	    String url = "";
	    // Offsets map to 1-based pages of 20: start 0 is page 1 and start 40 is page 3. The query
	    // asks for 20 per page, the same as getBatchSize, so offsets and pages line up.
	    int start_num=start/getBatchSize()+1;
		String url1="http://www.app-server.example/api/do_userpage.php?Action=getTimeLineItem_v2&nums=20&pages=" + (start_num);
		url=url1+"&username=";
		// The user code is used when set; otherwise the username is sent under the same parameter,
		// URI-encoded.
		if(TextUtils.isEmpty(mUserCode)){
			url=url+Uri.encode(mUserName);
		}else{
			url=url+Uri.encode(mUserCode);
		}
		return new TimelineOperation(url, getWebOperationCallback(start));
	}
	
	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.cell_bbs_no_more, null);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.WHITE));
		enablePullRefresh(true);
	}
	
	
	public int getFragmentHeight(){
		return getListView().getListViewHeight();
	}
	
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(TopicData.class,	TimelineItemHolder.class);
		return adapter;
	}
	
	@Override
	protected OperationCallback getWebOperationCallback(final int start) {
		// Only the base callback's failure handling is reused; success is routed to
		// refreshListView here instead.
		OperationCallback callback = super.getWebOperationCallback(start);
		return new DefaultOperationCallback(getActivity()) {
			@Override
			public void operationExecutedFailed(Operation ope, Exception failException) {
				callback.operationExecutedFailed(ope, failException);
			}

			@Override
			public void operationExecutedSuccess(Operation ope, OperationResult result) {
				if (start <= 0) {
					UserPageTimelineFragment.this.refreshListView(false, result);
				}else{
					UserPageTimelineFragment.this.refreshListView(true, result);
				}
			}

		};
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs before the load, so the delete listener and the post buttons are reset each time
		// the fragment returns.
		initUILayout();
		Handler handler=new Handler(getActivity().getMainLooper());
		// The load is posted 100 ms later on the main thread, and any exception it throws is
		// dropped.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run(){
				try {
					loadDataList(false,false);
				} catch (Exception e) {
				}
			}
		}, 100);
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared static only if no other fragment has replaced it since, so another
		// live instance keeps its listener.
		if (TimelineItemHolder.mDelSuccess == mDeleteListener) {
			TimelineItemHolder.mDelSuccess = null;
		}
		mDeleteListener = null;
		super.onDestroy();
	}
	
	private void initUILayout(){
		// The static field and mDeleteListener point to the same object, which onDestroy relies
		// on. After a delete, it reopens the user page for mUserCode and finishes the current
		// activity.
		TimelineItemHolder.mDelSuccess=mDeleteListener=new TimelineItemHolder.DeleteSuccessListener(){
			@Override
			public void onDeleteSuccess() {
				NV.open(UserPageTimelineFragment.this.getActivity(), UserPageActivity.class, "user_code",mUserCode);
				UserPageTimelineFragment.this.getActivity().finish();
			}};
			// The post buttons appear only on the signed-in user's own page, compared by username;
			// both open the post screen for forum id 1.
			if(mUserName.equals(BloodApp.getInstance().getCCUser().Username)){
				mStartPost.setVisibility(View.VISIBLE);
				mStartPost.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		NV.open(getActivity(), BBSStartPostActivity.class,"forum_id",1);
		        	}
		        });
				mStartPostImg.setVisibility(View.VISIBLE);
				mStartPostImg.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		NV.open(getActivity(), BBSStartPostActivity.class,"forum_id",1);
		        	}
		        });
			}else{
				mStartPost.setVisibility(View.GONE);
				mStartPostImg.setVisibility(View.GONE);
			}
	}
}
