/*
 * Shows one of five ranking lists, chosen by the "top_type" intent extra. The extra sets both the
 * title in onContinueCreate and which request runs in onResume. Each request method sends its own
 * operation through the scheduler. On success, it puts the non-empty results into a
 * TopBonusAdapter and sizes the ListView to the adapter's height hint. Failures and exceptions
 * leave the list as it was.
 */
package com.zenbetra.discovery;

import android.os.Bundle;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.discovery.HdchTopListOperation.HdchTopListResult;
import com.zenbetra.discovery.InviteTopListOperation.InviteTopListResult;
import com.zenbetra.discovery.PowerTopListOperation.PowerTopListResult;
import com.zenbetra.discovery.StepTopListOperation.StepTopListResult;
import com.zenbetra.discovery.TopBonusListRequest.TopBonusListResult;

@ContentView(id=R.layout.activity_hdc_top_list)
public class HdcTopListActivity extends CCSupportNetworkActivity{
	/**
	 * The values compared against the "top_type" extra; UserListFragment passes these same values
	 * when it opens this screen.
	 */
	public static String TOP_POWER = "top_power";
	public static String TOP_INVITE = "top_invite";
	public static String TOP_STEP = "top_step";
	public static String TOP_BONUS = "top_bonus";
	public static String TOP_HDCH = "top_hdch";
	
	/**
	 * Always overwritten in onContinueCreate, even with null when the extra is missing. In that
	 * case no branch matches, so no title is set and no request is sent.
	 */
	private String mType = TOP_POWER;
	
	private ListView mListView;
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		// Must run before onResume reads mType. The base class is expected to call
		// onContinueCreate first in the lifecycle.
		mType = this.getIntent().getStringExtra("top_type");
		
		mListView = (ListView) this.findViewById(R.id.listView);
		
		if(TOP_POWER.equals(mType)){
			setTitle(getString(R.string.hdc_top_power_list));
		}else if(TOP_INVITE.equals(mType)){
			setTitle(getString(R.string.hdc_top_invite_list));
		}else if(TOP_STEP.equals(mType)){
			setTitle(getString(R.string.hdc_top_step_list));
		}else if(TOP_BONUS.equals(mType)){
			setTitle(getString(R.string.hdc_top_bonus_list));
		}else if(TOP_HDCH.equals(mType)){
			setTitle(getString(R.string.hdc_top_hdch_list));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so the list is fetched again each time the screen comes back to
		// the front.
		if(TOP_POWER.equals(mType)){
			tryGetTopPowerList();
		}else if(TOP_INVITE.equals(mType)){
			tryGetTopInviteList();
		}else if(TOP_STEP.equals(mType)){
			tryGetTopStepList();
		}else if(TOP_BONUS.equals(mType)){
			tryGetTopBonusList();
		}else if(TOP_HDCH.equals(mType)){
			tryGetTopHdchList();
		}
	}
	
	/**
	 * The five tryGet methods differ only in their operation and result types. All of them bind
	 * the results to the same TopBonusAdapter.
	 */
	private void tryGetTopHdchList() {
		HdchTopListOperation op = new HdchTopListOperation(new OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				try{
					HdchTopListResult resultO = (HdchTopListResult) result.getData();
					// An empty list returns early, so any adapter set on an earlier resume stays
					// on screen. A null results list throws, and the catch below swallows it.
					if(resultO.results.isEmpty() || resultO.results.size() <= 0)
						return;
					
					TopBonusAdapter adapter = new TopBonusAdapter(HdcTopListActivity.this, resultO.results);
					mListView.setAdapter(adapter);
					
					// Sets LinearLayout params with a fixed height taken from the adapter. For
					// example, a hint of 600 makes the ListView exactly 600 pixels tall instead of
					// wrapping its content.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.height = adapter.getListHeightHint();
					mListView.setLayoutParams(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// Request failures are ignored, and the screen keeps whatever it showed before.
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
			}
		});
		
		// The request runs through the activity's scheduler, and the callback above receives the
		// result.
		getScheduler().sendOperation(op);
	}

	private void tryGetTopBonusList() {
		TopBonusListRequest op = new TopBonusListRequest(new OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				try{
					// Same flow as the HDCH list, but with the bonus request and result type.
					TopBonusListResult resultO = (TopBonusListResult) result.getData();
					if(resultO.results.isEmpty() || resultO.results.size() <= 0)
						return;
					
					TopBonusAdapter adapter = new TopBonusAdapter(HdcTopListActivity.this, resultO.results);
					mListView.setAdapter(adapter);
					
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.height = adapter.getListHeightHint();
					mListView.setLayoutParams(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
			}
		});
		
		getScheduler().sendOperation(op);
	}

	private void tryGetTopStepList() {
		StepTopListOperation op = new StepTopListOperation(new OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				try{
					// Same flow as the HDCH list, but with the step request and result type.
					StepTopListResult resultO = (StepTopListResult) result.getData();
					if(resultO.results.isEmpty() || resultO.results.size() <= 0)
						return;
					
					TopBonusAdapter adapter = new TopBonusAdapter(HdcTopListActivity.this, resultO.results);
					mListView.setAdapter(adapter);
					
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.height = adapter.getListHeightHint();
					mListView.setLayoutParams(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
			}
		});
		
		getScheduler().sendOperation(op);
	}

	private void tryGetTopInviteList() {
		InviteTopListOperation op = new InviteTopListOperation(new OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				try{
					// Same flow as the HDCH list, but with the invite request and result type.
					InviteTopListResult resultO = (InviteTopListResult) result.getData();
					if(resultO.results.isEmpty() || resultO.results.size() <= 0)
						return;
					
					TopBonusAdapter adapter = new TopBonusAdapter(HdcTopListActivity.this, resultO.results);
					mListView.setAdapter(adapter);
					
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.height = adapter.getListHeightHint();
					mListView.setLayoutParams(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
			}
		});
		
		getScheduler().sendOperation(op);
	}

	private void tryGetTopPowerList() {
		PowerTopListOperation op = new PowerTopListOperation(new OperationCallback() {
			@Override
			public void operationExecutedSuccess(Operation operation,
					OperationResult result) {
				try{
					// Same flow as the HDCH list, but with the power request and result type. This
					// is the default title type.
					PowerTopListResult resultO = (PowerTopListResult) result.getData();
					if(resultO.results.isEmpty() || resultO.results.size() <= 0)
						return;
					
					TopBonusAdapter adapter = new TopBonusAdapter(HdcTopListActivity.this, resultO.results);
					mListView.setAdapter(adapter);
					
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.height = adapter.getListHeightHint();
					mListView.setLayoutParams(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(Operation operation, Exception e) {
			}
		});
		
		getScheduler().sendOperation(op);
	}
}
