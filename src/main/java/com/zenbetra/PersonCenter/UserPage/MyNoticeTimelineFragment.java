/*
 * Shows the current user's activity timeline as a paged list with pull-to-refresh and load-more.
 * The base class asks getLoadDataWebOperation for each page, which builds a request from the
 * signed-in username, the app language and the start position. Its callback sends successful
 * results to refreshListView, which replaces the list on a fresh load or appends on load-more and
 * switches the empty message, a no-more footer and load-more on or off. initView posts the first
 * load after a short delay.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.PersonCenter.MyTopic.MyTopicOperation;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

import java.util.List;

@ContentView(id = com.zenbetra.dapp.R.layout.fragment_net_circle)
public class MyNoticeTimelineFragment extends RemoteDataList2Fragment {

	
	@ViewBinding(id = com.zenbetra.dapp.R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	
	@ViewBinding(id = com.zenbetra.dapp.R.id.refreshable_no_data)
	private TextView mText;	

	/**
	 * Tracks whether the no-more footer is already in the adapter, so it is added at most once
	 * between fresh loads.
	 */
	private boolean mHasFooter = false;

	/**
	 * Inflates a new footer view on each call; refreshListView asks for one only while mHasFooter
	 * is false.
	 */
	private View getFooterView(){
		View v = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
		return v;
	}
	
	@Override
	protected int getBatchSize() {
		// The batch size of 20, the request's nums, drives the end-of-list checks below.
		return 20;
	}


	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// Each TopicItem in the adapter is drawn by UserTimelineHolder.
		adapter.setHolderForObject(TopicItem.class, UserTimelineHolder.class);
		return adapter;
	}

	
	@Override
	protected Operation getLoadDataWebOperation(int startPos, int count) {
		UserInfo ui = BloodApp.getInstance().getCCUser();
		// The page is derived from startPos. For example, startPos 40 gives pages=3.
		String url = "http://www.health-api.example/api/do_active.php?Action=getUserActive&nums=20&username=" + Uri.encode(ui.Username) + "&pages=" + (startPos/20 + 1);
		
		// When the language is not Chinese, the _en action is used; the rest of the request stays
		// the same, and nums stays 20 to match getBatchSize.
		if(!BloodApp.getInstance().isLanguageCN()){
			url = "http://www.health-api.example/api/do_active.php?Action=getUserActive_en&nums=20&username=" + Uri.encode(ui.Username) + "&pages=" + (startPos/20 + 1);
		}
		
		return new MyTopicOperation(url, getWebOperationCallback(startPos));
	}

	
	@Override
	protected Operation.OperationCallback getWebOperationCallback(final int position) {
		// The base callback is kept only to reuse its failure handling; success never goes through
		// it.
		final Operation.OperationCallback superCallback = super.getWebOperationCallback(position);
		
		return new DefaultOperationCallback(getActivity()) {

			@Override
			public void operationExecutedSuccess(Operation op,
					Operation.OperationResult result) {
				// A position of 0 or less means a fresh load that replaces the list; any larger
				// position appends.
				if (position <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(Operation op, Exception ex) {
				superCallback.operationExecutedFailed(op, ex);
			}
		};
	}
	

	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		
		//默认没有分割线
		getListView().setDividerHeight(0);
		
		//不显示水纹
		getListView().setSelector((new ColorDrawable(Color.TRANSPARENT)));
		
		enablePullRefresh(true);

        // The first load runs 100 ms later on the main looper rather than inside initView, and any
        // exception it throws is dropped.
        Handler h = new Handler(getActivity().getMainLooper());

		h.postDelayed(new Runnable() {
            @Override
            public void run() {
            	try{
		            loadDataList(false, false);
                }
                catch(Exception e){
                }

            }
        }, 100);
	}

	
	
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	
	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}


	protected void refreshListView(boolean isLoadMore, Operation.OperationResult result) {
		
		// The cast relies on the result coming from the MyTopicOperation built in
		// getLoadDataWebOperation.
		MyTopicOperation.MyTopicData dl = (MyTopicOperation.MyTopicData) result.getData();
		List<TopicItem> ds = dl.list;
		
		// This check runs before the list is cleared or appended, so it also accounts for a
		// successful fresh load that will replace the data already shown.
		if((mDataArray.size() == 0 || (!isLoadMore && "success".equals(dl.status))) && (ds == null || ds.size() == 0)){
			mText.setText(getString(R.string.bbs_discovery_no_concern));
			mText.setVisibility(View.VISIBLE);
		}
		else{
			mText.setVisibility(View.GONE);
		}
		
        mProgress.setVisibility(View.GONE);
		
		// With any status other than success, the list, footer and load-more state stay as they
		// were; only the message and progress bar above were updated.
		if ("success".equals(dl.status)) {
			
			preProcessData(ds);

			// A fresh load clears the data, items and footers together and resets mHasFooter, so
			// the footer can be added again.
			if (!isLoadMore) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
				mHasFooter = false;
			}

			// A batch with items but fewer than 20 is the last page: 7 items add the footer, an
			// empty batch adds none, and 20 items add none because more may follow.
			if(ds.size() > 0 && ds.size() < getBatchSize() && !mHasFooter){
				mAdapter.addFooter(getFooterView());
				mHasFooter = true;
			}
			
			mDataArray.addAll(ds);
			// postProcessData gets the whole list, while only the new batch ds is added to the
			// adapter as a group.
			postProcessData(mDataArray);

			mAdapter.addGroup(ds, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();
			
			// The idle state is set only when there is data; an empty result leaves the list
			// status as it was.
			if (mDataArray.size() > 0) {
				setListStatus(ListState.STATE_IDLE);
			}

			if (isLoadMoreEnabled()) {
				// A batch shorter than 20 means there are no more pages, so load-more is turned
				// off.
				if (ds.size() < getBatchSize()) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}

			mAdapter.notifyDataSetChanged();

			

		}
	}		

}
