/*
 * Shows a paged, pull-to-refresh news list for one info class, or a food-news feed when food mode
 * is on. initView posts the first load, and each page request is built in getLoadDataWebOperation.
 * On success the result goes to refreshListView, which replaces the list for the first page or
 * appends for later ones, and turns load-more off once a page comes back short. setInfoID and
 * setFoodMode only affect requests built after they are called.
 */
package com.zenbetra.BBS.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbetra.BBS.ForumTopicListData;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.discovery.HdcTopListActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(id=R.layout.fragment_bbs_list_home)
public class NewsListFragment extends RemoteDataList2Fragment {
	public void setInfoID(int access_id)
	{
		mInfoID=access_id;
	}
	/**
	 * This class id is used when setInfoID is never called.
	 */
	private int mInfoID=1;
	
	private boolean mHasHeader=false;
	
	@ViewBinding(id=R.id.gendor_circle_whole_module_fl)
	private FrameLayout mWholeModuleView;
	

	private View getFooterView()
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
		return view;
	}
	@Override
	protected int getBatchSize()
	{
		// Matches the 12 rows NewsListOperation always requests, so a page with fewer than 12 rows
		// means the feed is exhausted.
		return 12;
	}
	
	private View getHeaderView()
	{
		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_discovery_header, null);
		view.findViewById(R.id.top_power).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type",HdcTopListActivity.TOP_POWER);
				
			}
		});
		view.findViewById(R.id.top_invite).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type",HdcTopListActivity.TOP_INVITE);
				
			}
		});
		view.findViewById(R.id.top_step).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NV.open(getActivity(), HdcTopListActivity.class, "top_type",HdcTopListActivity.TOP_STEP);
				
			}
		});
		return view;
	}
	
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adpt = new G7BaseAdapter(getActivity());
		adpt.setHolderForObject(NewsListResponse.NewsItem.class, NewsItemViewHolder.class);
		return adpt;
	}
	
	@Override
	protected Operation getLoadDataWebOperation(final int index, int PageSize) {
		// PageSize is not passed on; the operations receive only the index.
		if(mbFoodMode)
			return new FoodNewsListOperation(index, getWebOperationCallback(index));
		return new NewsListOperation(mInfoID,index, getWebOperationCallback(index));
	}

	@Override
	protected Operation.OperationCallback getWebOperationCallback(final int index)
	{
		// The base callback is kept only for failures; success is handled here so the response
		// goes through refreshListView instead.
		final Operation.OperationCallback callback = super.getWebOperationCallback(index);
		
		return new DefaultOperationCallback(getActivity())
		{

			@Override
			public void operationExecutedSuccess( final Operation operation, final Operation.OperationResult resultData)
			{
				// An index of 0 or less is the first page, which replaces the list; any later
				// index appends.
				if(index <= 0) {
					refreshListView(false,resultData);
				} else {
					refreshListView(true,resultData);
				}
			}
			
			@Override
			public void operationExecutedFailed(final Operation operation, Exception e)
			{
				callback.operationExecutedFailed(operation, e);
			}
		};
	}
	
	@Override
	protected boolean isPullRefreshEnabled() {return true;} 
	
	@Override
	protected boolean isLoadMoreEnabled() {return true;}
	
	private boolean mbFoodMode=false;
	
	public void setFoodMode(boolean bMode)
	{
		mbFoodMode=bMode;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(android.graphics.Color.WHITE));
		enablePullRefresh(true);
		
		// load the first page shortly after the view is set up
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The first load runs 100 ms after setup on the main looper, and any exception it
				// throws is swallowed here.
				try {
					loadDataList(false, false);
				} catch (Exception e) {}
				
			}
		}, 100);
	}
	
	protected void refreshListView(boolean isLoadMore,Operation.OperationResult resultData)
	{
		NewsListResponse response = (NewsListResponse) resultData.getData();
		List dataList = response.results;

		// preProcessData sees only the new page before it is merged, while postProcessData then
		// sees the whole accumulated list.
		preProcessData(dataList);
		
		// A first-page result wipes the data, the rows and the no-more footer, so a refresh starts
		// clean.
		if(!isLoadMore) {
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		mDataArray.addAll(dataList);
		postProcessData(mDataArray);
		
		// Only the new page is added to the adapter as a group, so earlier groups stay in place on
		// load-more.
		mAdapter.addGroup(dataList, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();
		
		if(mDataArray.size()>0) {
			setListStatus(ListState.STATE_IDLE);
		} else {
			setListStatus(ListState.STATE_IDLE);
			
			// null data, add one fake item
			ForumTopicListData.ListEntry fakedata = new ForumTopicListData.ListEntry();
			// The placeholder goes into mDataArray only, not into the adapter, so an empty result
			// still leaves the data list non-empty.
			fakedata.isFake = true;
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(fakedata);
			mDataArray.addAll(list);
		}
		
		if(this.isLoadMoreEnabled()) {
			// For example, a page of 7 rows is below the batch size of 12, so the footer is shown
			// and further loading stops.
			if(dataList.size()<getBatchSize()) {
				mAdapter.addFooter(getFooterView());
				this.enableLoadMore(false);
			} else {
				this.enableLoadMore(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
