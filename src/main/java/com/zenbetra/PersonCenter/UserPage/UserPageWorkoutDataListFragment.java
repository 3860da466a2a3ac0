/*
 * Shows which workout and vision-training data another user has, as a grid of checkboxes, and
 * fetches it only for that user or a friend. On each resume, getIsFriends decides access, either
 * locally when the viewer is that user or through a FixRequest. setIsFriendState then switches
 * between the enabled and disabled panels. With access, getUserData sends one
 * UserDataItemOperation per entry in mTypeList, and each successful reply checks the checkbox at
 * the same index and makes its row open a history chart. The add-friends view sends a
 * FamilyAddUserOperation for the viewed user.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.DataRecorder.MPChart.WebHistoryBarChatActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Family.FamilyAddUserOperation;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationCallback;
import com.zenbetra.dapp.network.Operation.OperationResult;

import java.util.ArrayList;

@ContentView(id = R.layout.fragment_user_page_workout_data_list)
public class UserPageWorkoutDataListFragment extends CCCheckNetworkFragment {

	@ViewBinding(id = R.id.cb_data_stepcounter)
	private CheckBox cb_data_stepcounter;
	
	@ViewBinding(id = R.id.cb_hiit_workout)
	private CheckBox cb_hiit_workout;
	
	@ViewBinding(id = R.id.cb_abs_workout)
	private CheckBox cb_abs_workout;
	
	@ViewBinding(id = R.id.cb_ass_workout)
	private CheckBox cb_ass_workout;
	
	@ViewBinding(id = R.id.cb_leg_workout)
	private CheckBox cb_leg_workout;
	
	@ViewBinding(id = R.id.cb_train_weight_kuaisujianfei)
	private CheckBox cb_train_weight_kuaisujianfei;
	
	@ViewBinding(id = R.id.cb_train_workout_quick)
	private CheckBox cb_train_workout_quick;
	
	@ViewBinding(id = R.id.cb_neck_workout)
	private CheckBox cb_neck_workout;
	
	@ViewBinding(id = R.id.cb_train_vision_yanbaojiancao)
	private CheckBox cb_train_vision_yanbaojiancao;
	
	@ViewBinding(id = R.id.cb_train_vision_circle_focus)
	private CheckBox cb_train_vision_circle_focus;
	
	@ViewBinding(id = R.id.cb_train_vision_close_two_eye)
	private CheckBox cb_train_vision_close_two_eye;
	
	@ViewBinding(id = R.id.cb_train_vision_blind_move)
	private CheckBox cb_train_vision_blind_move;
	
	@ViewBinding(id = R.id.cb_train_vision_random_move)
	private CheckBox cb_train_vision_random_move;
	
	@ViewBinding(id = R.id.cb_train_vision_left_right)
	private CheckBox cb_train_vision_left_right;
	
	@ViewBinding(id = R.id.cb_train_vision_up_down)
	private CheckBox cb_train_vision_up_down;
	
	@ViewBinding(id = R.id.cc_train_vision_zayan)
	private CheckBox cc_train_vision_zayan;
	
	@ViewBinding(id = R.id.cb_train_vision_two_object)
	private CheckBox cb_train_vision_two_object;
	
	@ViewBinding(id = R.id.value_data_stepcounter)
	private TextView value_data_stepcounter;
	
	
	@ViewBinding(id = R.id.input_enable)
	private View mInputEnable;
	
	@ViewBinding(id = R.id.input_disable)
	private View mInputDisable;
	
	@ViewBinding(id = R.id.add_friends)
	private View mAddFriends;
	
	/**
	 * Stays empty until initData runs, and an empty name is treated as no access.
	 */
	private String mUserName="";
	/**
	 * Read by getUserData, so it must be set before any data is requested.
	 */
	private boolean isFriends=false;
	
	// the order matches mTypeList
	private void initListInfo() {
		// Cleared first so a second view creation does not append a second set. For example, index
		// 9 pairs cb_train_vision_circle_focus with "visionTrain7".
		mCheckboxList.clear();
		mCheckboxList.add(cb_data_stepcounter);
		mCheckboxList.add(cb_hiit_workout);
		mCheckboxList.add(cb_abs_workout);
		mCheckboxList.add(cb_ass_workout);
		mCheckboxList.add(cb_leg_workout);
		mCheckboxList.add(cb_train_weight_kuaisujianfei);
		mCheckboxList.add(cb_train_workout_quick);
		mCheckboxList.add(cb_neck_workout);
		
		mCheckboxList.add(cb_train_vision_yanbaojiancao);
		mCheckboxList.add(cb_train_vision_circle_focus);
		mCheckboxList.add(cb_train_vision_close_two_eye);
		mCheckboxList.add(cb_train_vision_blind_move);
		mCheckboxList.add(cb_train_vision_random_move);
		mCheckboxList.add(cb_train_vision_left_right);
		mCheckboxList.add(cb_train_vision_up_down);
		mCheckboxList.add(cc_train_vision_zayan);
		mCheckboxList.add(cb_train_vision_two_object);
	}
	
	public void initData(String user_name){
		mUserName=user_name;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rechecks access and refetches every data item each time the fragment comes back.
		getIsFriends();
	}
	
	private ArrayList<CheckBox> mCheckboxList=new ArrayList<CheckBox>();
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
		initListInfo();
		// Both panels stay hidden until access is known: the enabled one takes no space, while the
		// disabled one keeps its space.
		isFriends=false;
		mInputEnable.setVisibility(View.GONE);
		mInputDisable.setVisibility(View.INVISIBLE);
		mAddFriends.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddFamilyUser();
			}
			
		});
	}

	/**
	 * Asks the server to add the viewed user to the signed-in user's family with the default label
	 * from resources. The request goes out as a blocking operation with an adding message, and on
	 * success the server's msg is shown as a toast.
	 */
	public void AddFamilyUser(){
        try {
        	DefaultOperationCallback callback = new DefaultOperationCallback(getActivity()) {

    			@Override
    			public void operationExecutedSuccess(Operation ope,
    					OperationResult result) {
    				try {
    					FamilyAddUserOperation.FamilyAddUserResult operResult = (FamilyAddUserOperation.FamilyAddUserResult) result
    							.getData();
    					// A result that is not a FamilyAddUserResult is caught and printed, and no
    					// toast is shown.
    					Toast.makeText(UserPageWorkoutDataListFragment.this.getActivity(), operResult.msg, Toast.LENGTH_SHORT).show();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    				
    			}
    		};
    		UserInfo user = BloodApp.getInstance().getCCUser(); 
            FamilyAddUserOperation adduser = new FamilyAddUserOperation(user.Username,mUserName,
        			getString(R.string.cc_userpage_family_default), callback);
            getScheduler().sendBlockOperation(getActivity(), adduser, getString(R.string.cc_userpage_adding_family));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private void getUserData(){
		// Without access nothing is fetched; with access, 17 requests go out, one per type, and
		// each updates its own row when it returns.
		if(isFriends){
			for(int i=0;i<mTypeList.length;i++){
				getUserDataItem(mTypeList[i]);
			}
		}
	}
	
	/**
	 * Holds 17 type names whose positions match mCheckboxList; each name is sent to the server and
	 * to the chart screen as is.
	 */
	static String[] mTypeList={"stepCounterValue","sevenMinitesTrain","workoutABSTrain","workoutASSTrain",
								"workoutLegTrain","weightTrain1","fastTrain","workoutNeckTrain",
								"visionTrain1","visionTrain7","visionTrain2","visionTrain3",
								"visionTrain4","visionTrain5","visionTrain6","visionTrain8","visionTrain9"
								};

	private void getUserDataItem(final String type){
		// The viewed user's name is URI-encoded, and the type is appended unencoded.
		String url1="http://www.app-server.example/api/do_userpage.php?Action=getDataItem&username="+Uri.encode(mUserName);
		String url2=url1+"&type="+type;
		UserDataItemOperation getDataItemOperation = new UserDataItemOperation(url2,new OperationCallback(){

			// A failed request leaves its checkbox and row untouched.
			@Override
			public void operationExecutedFailed(Operation ope,
					Exception failException) {
				
			}

			@Override
			public void operationExecutedSuccess(Operation ope,
					OperationResult result) {
				try {
					UserDataItemOperation.UserDataItemResult userDataItemResult = (UserDataItemOperation.UserDataItemResult) result.getData();
					// Any other status leaves the box as it was; in this class checkboxes are only
					// ever set, never cleared.
					if("success".equals(userDataItemResult.status)){
						// find the checkbox belonging to this data type
						int i=0;
						// A linear search for the type's position, which picks the matching
						// checkbox.
						for(;i<mTypeList.length;i++){
							if(mTypeList[i].equals(type)){
								break;
							}
						}
						mCheckboxList.get(i).setChecked(true);
						// Only the step counter shows the returned value as text.
						if("stepCounterValue".equals(type)){
							value_data_stepcounter.setText(userDataItemResult.value);
						}
						((View) mCheckboxList.get(i).getParent()).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The chart gets the type as both its type and type_name, plus the
								// viewed username and the tab label under d5.
								NV.open(getActivity(),WebHistoryBarChatActivity.class, 
										"type",type,
										"type_name",type,
										"username",mUserName,
										"d5",getString(R.string.cc_user_page_tab_2));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
		// Sent without the blocking dialog that AddFamilyUser uses.
		getScheduler().sendOperation(getDataItemOperation);
	}

	private void getIsFriends(){
		// No viewed user, or no signed-in username, means no access, and no request is sent.
		if(TextUtils.isEmpty(mUserName)){
			setIsFriendState(false);
		}else{
			final UserInfo user = BloodApp.getInstance().getCCUser();
    		if(TextUtils.isEmpty(user.Username)){
    			setIsFriendState(false);
    		}else{
    			// Viewing oneself, by username or user code, grants access at once and skips the
    			// friendship request.
    			if(mUserName.equals(user.Username)||mUserName.equals(user.UserCode)){
    				setIsFriendState(true);
    				getUserData();
    				return;
    			}
    			String url1="http://www.app-server.example/api/do_user_friends.php?Action=isFrirend";
    			// The signed-in username and the viewed name, sent as the mobile parameter, are
    			// both URI-encoded.
    			String url2=url1+"&username="+Uri.encode(user.Username);
    			String url3=url2+"&mobile="+Uri.encode(mUserName);
    			FixRequest opreation = new FixRequest(url3,new OperationCallback(){

					// On failure the panels keep their current state, so on a first view both stay
					// hidden.
					@Override
					public void operationExecutedFailed(Operation ope,
							Exception failException) {
						
					}

					@Override
					public void operationExecutedSuccess(Operation ope,
							OperationResult result) {
						try {
							FixRequest.FixResult checkResult = (FixRequest.FixResult) result.getData();
							// Any status other than "success" shows the disabled panel.
							if("success".equals(checkResult.status)){
								// The flag is set before getUserData, which fetches nothing unless
								// the flag is true.
								setIsFriendState(true);
								getUserData();
							}else{
								setIsFriendState(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
    			getScheduler().sendOperation(opreation);
    		}
		}
	}
	
	private void setIsFriendState(boolean isfriend){
		// After this call, the enabled and disabled panels are always in opposite states.
		if(isfriend){
			mInputEnable.setVisibility(View.VISIBLE);
			mInputDisable.setVisibility(View.GONE);
		}else{
			mInputEnable.setVisibility(View.GONE);
			mInputDisable.setVisibility(View.VISIBLE);
		}
		isFriends=isfriend;
	}
	
}
