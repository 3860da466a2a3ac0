/*
 * Shows a paged list of active users with pull-to-refresh and load-more. A header row links to the
 * five ranking screens. The first page is requested 100 ms after initView. Each result passes
 * through refreshListView: offset 0 replaces the list, and a higher offset appends to it. A page
 * shorter than the batch size adds a "no more" footer and turns load-more off.
 */
package com.zenbetra.discovery;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.discovery.ActiveUserListRequest.ActiveUserListResult;
import com.zenbetra.discovery.ActiveUserListRequest.ActiveUserListResult.ActiveUserItem;

import java.util.List;

@ContentView(id=R.layout.fragment_bbs_list_home)
public class UserListFragment extends RemoteDataList2Fragment {
	/**
	 * Keeps the header from being added twice; it is set the first time refreshListView runs.
	 */
	private boolean mHasHeader = false;
	
	/**
	 * Inflated fresh on each call, because each end-of-list detection adds a new footer view.
	 */
	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	/**
	 * Each button passes a different TOP_ constant as "top_type", which HdcTopListActivity reads
	 * to pick its title and request.
	 */
	private View getHeaderView() {
		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_discovery_header, null);
		
		view.findViewById(R.id.top_power).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_POWER);
			}
		});
		
		view.findViewById(R.id.top_invite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_INVITE);
			}
		});
		
		view.findViewById(R.id.top_step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_STEP);
			}
		});
		
		view.findViewById(R.id.top_bonus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_BONUS);
			}
		});
		
		view.findViewById(R.id.top_hdch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type", HdcTopListActivity.TOP_HDCH);
			}
		});
		
		return view;
	}

	@Override
	protected int getBatchSize() {
		// Compared with the size of each page in refreshListView to detect the last page.
		return 20;
	}
	
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(ActiveUserItem.class, ActiveUserViewHolder.class);
		return adapter;
	}
	
	@Override
	protected Operation getLoadDataWebOperation(int offset, int batchSize) {
		// Only the offset reaches the request; the callback is tied to that same offset.
		ActiveUserListRequest op = new ActiveUserListRequest(offset, getWebOperationCallback(offset));
		return op;
	}
	
	@Override
	protected OperationCallback getWebOperationCallback(final int offset) {
		// Success is handled here, but failures go to the base class callback for the same offset.
		final OperationCallback defaultCallback = super.getWebOperationCallback(offset);
		
		return new DefaultOperationCallback(getActivity()) {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				// Offset 0 or below is a first load or refresh and replaces the list; any later
				// offset appends a page.
				if(offset <= 0){
					refreshListView(false, result);
				}else{
					refreshListView(true, result);
				}
			}
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
				defaultCallback.operationExecutedFailed(operation, e);
			}
		};
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(0xffffffff));
		
		enablePullRefresh(true);
		
		// The first load is posted 100 ms later on the main looper. Any exception from it is
		// discarded.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					loadDataList(false, false);
				}catch(Exception e){
					
				}
			}
		},100);
	}
	
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}
	
	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}
	
	protected void refreshListView(boolean append, OperationResult result) {
		ActiveUserListResult r = (ActiveUserListResult) result.getData();
		List<ActiveUserItem> newDataArray = r.results;
		
		preProcessData(newDataArray);
		
		if(!mHasHeader){
			mHasHeader = true;
			// The header is added on the first result, even if that result is empty.
			mAdapter.addHeader(getHeaderView());
		}
		
		// On replace, the footers are cleared too, so a "no more" footer from an earlier load does
		// not linger after a refresh.
		if(!append){
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		
		mDataArray.addAll(newDataArray);
		
		postProcessData(mDataArray);
		// Only the new page is added as a group; the items already in the adapter are kept when
		// appending.
		mAdapter.addGroup(newDataArray, getListTitle(isLoadMoreEnabled()));
		
		mAdapter.notifyDataSetChanged();
		
		// Both branches set the idle state, whether or not there is data.
		if(mDataArray.size() > 0){
			setListStatus(ListState.STATE_IDLE);
		}else{
			setListStatus(ListState.STATE_IDLE);
		}
		
		if(isLoadMoreEnabled()){
			// With a batch of 20, a page of 13 items adds the footer and stops load-more, while a
			// page of 20 keeps load-more on.
			if(newDataArray.size() < getBatchSize()){
				mAdapter.addFooter(getFooterView());
				enableLoadMore(false);
			}else{
				enableLoadMore(true);
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}

}
