/*
 * Shows the current user's family list with pull-to-refresh and load-more. initView styles the
 * list and posts a first load 100 ms later. The base class then asks getLoadDataWebOperation for a
 * FamilyListOperation. Its callback sends success to refreshListView and hands failure to the base
 * class's own callback. refreshListView keeps mDataArray and the adapter in step, toggles the
 * empty text and the progress view, and turns load-more off when a page brings fewer than 20
 * items.
 */
package com.zenbetra.PersonCenter.Family;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.banner.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id=R.layout.fragment_net_circle_hdc_bkg)
public class FamilyUserListFragment extends RemoteDataList2Fragment {
	@ViewBinding(id=R.id.gendor_circle_whole_module_fl)
	private FrameLayout mWholeModuleView;
	@ViewBinding(id=R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	@ViewBinding(id=R.id.refreshable_no_data)
	private TextView mText;


	
	@Override	
	protected G7BaseAdapter getListAdapter()
	{
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// Each FamilyUserItem in the adapter is drawn by a FamilyUserViewHolder.
		adapter.setHolderForObject(FamilyUserItem.class, FamilyUserViewHolder.class);
		
		return adapter;
	}

	

	@Override
	protected boolean isPullRefreshEnabled()
	{
		return true;
	}

	@Override
	protected boolean isLoadMoreEnabled()
	{
		return true;
	}
	



	@Override
	protected Operation getLoadDataWebOperation(int pageIndex, int batchSize) {
		UserInfo userInfo = BloodApp.getInstance().getCCUser();
		
		// Only pageIndex reaches the callback; neither pageIndex nor batchSize reaches the
		// request.
		FamilyListOperation op = new FamilyListOperation(userInfo.Username, getWebOperationCallback(pageIndex));
		
			
		return op;
	}

	
	@Override
	protected Operation.OperationCallback getWebOperationCallback(final int pageIndex)
	{
		// The base callback is kept so that failures still get the base class's handling.
		final Operation.OperationCallback superCallback=super.getWebOperationCallback(pageIndex);
		return new DefaultOperationCallback(getActivity()) {
			@Override
			public void operationExecutedSuccess(Operation op, OperationResult ret)
		    {
				// A page index of 0 or less replaces the list; any higher index appends to it.
				if(pageIndex<=0)
				{
					FamilyUserListFragment.this.refreshListView(false, ret);
				}
				else
				{
					FamilyUserListFragment.this.refreshListView(true, ret);
				}
		    }
			@Override
			public void operationExecutedFailed(Operation op, Exception ex)
		    {
				superCallback.operationExecutedFailed(op, ex);
		    }

		};
	}
	protected void refreshListView(boolean moreData, OperationResult res)
	{
		
		FamilyListOperation.FamilyListResult mResult =  ((FamilyListOperation.FamilyListResult)(res.getData()));

		List newData = mResult.list;
		
	

		// The empty text appears only when nothing is stored yet and this page is empty too. The
		// fixed Chinese prompt is set only for China users; other users keep the layout's text.
		if(mDataArray.size() == 0 && (newData == null || newData.size() == 0))
		{
			if(BloodApp.getInstance().isChinaUser()) {
				mText.setText("还没有亲友，快添加亲友吧");

			}
			mText.setVisibility(View.VISIBLE);
		}
		else
		{

			mText.setVisibility(View.GONE);
		}
		
		mProgress.setVisibility(View.GONE);

		// the response may carry no list at all
		if(newData == null) {
			// An empty list lets the size(), addAll and addGroup calls below run without a null
			// check.
			newData = new ArrayList();
		}

		preProcessData(newData);

		// The data array, the adapter items and the footers are cleared together on refresh, so
		// the adapter never shows items that are no longer in mDataArray.
		if(!moreData) {

			mDataArray.clear();
			mAdapter.clearItems();
            mAdapter.clearFooters();
		}

		mDataArray.addAll(newData);
		postProcessData(mDataArray);
		// The adapter gets only this page as a new group, while mDataArray holds every page, so
		// the adapter's groups together match mDataArray.
		mAdapter.addGroup(newData, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();
		// The list goes idle only when at least one item is held; an empty result leaves the state
		// as it was.
		if(mDataArray.size() > 0) {

			setListStatus(ListState.STATE_IDLE);
		}

		if(isLoadMoreEnabled())
		{
			// With a batch size of 20, a page of 20 items keeps load-more on, while a page of 7
			// turns it off.
			if(newData.size() < getBatchSize())
			{
				enableLoadMore(false);
			}
			else
			{
				enableLoadMore(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getBatchSize() {
		// Compared with each page's size to decide whether more pages may exist.
		return 20;
	}


	

	private View getFooterView()
	{
		LayoutInflater fInflater = getActivity().getLayoutInflater();
		
		return fInflater.inflate(R.layout.cell_bbs_list_no_more, null);
	}
	
	@Override
	protected void initView(View v){
		super.initView(v);
		{
			getListView().setDividerHeight(0);
			// The selector is opaque white, and together with the zero divider height it gives the
			// list a plain white look.
			getListView().setSelector(new ColorDrawable(0xffffffff));
		}
		enablePullRefresh(true);

		Handler mIntroMsgHandler = new Handler(getActivity().getMainLooper());
		// The first load is posted to the main looper, so it runs after initView returns. Any
		// exception from loadDataList is silently dropped.
		mIntroMsgHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);

				}catch(Exception ex){}
			}
		}, 100);


	}
	


}
