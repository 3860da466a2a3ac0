/*
 * Shows which health records a viewed user has, after checking that the logged-in user may see
 * them. onResume clears the list and picks one of three paths: no target name or no logged-in user
 * shows the input_disable overlay; a target equal to the user's own name or code loads at once;
 * any other target is first checked with the server as a friend. getUserData sends one request per
 * entry of mTypeList, and addRow appends a row for each reply whose status is "success". Rows
 * therefore appear in the order replies arrive, not the array's order.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.DataRecorder.MPChart.WebHistoryBarChatActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.hdch.HdchUtils;

/**
 * A user's health data, the counterpart of UserPageWorkoutDataListFragment: one row per measured type
 * the server holds a record of (own data, or a family member's), each opening its history.
 */
@ContentView(id = R.layout.fragment_user_page_data_list)
public class UserPageDataListFragment extends CCCheckNetworkFragment {

	/**
	 * One getDataItem request per entry. Each entry is sent unencoded as the type parameter and is
	 * also mapped to a row label through HdchUtils.getStringByCCDatabase.
	 */
	static String[] mTypeList = {"bloodPressure", "heartRate", "oxygen", "kkk", "breathRate", "listen",
			"visonSeruo", "visonColorGame", "xinliKangya", "xinliYiyu", "xinliZibi",
			"stature", "weight", "temperature", "waistCircum", "glucose"};

	@ViewBinding(id = R.id.data_list)
	private LinearLayout mList;

	@ViewBinding(id = R.id.input_disable)
	private View mInputDisable;

	/**
	 * Empty until initData is called, and an empty name makes onResume show the overlay and send
	 * nothing, so initData must run before the fragment resumes.
	 */
	private String mUserName = "";

	public void initData(String user_name) {
		mUserName = user_name;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests are resent on every resume, so without this clear each return to the screen
		// would add a second copy of every row.
		mList.removeAllViews();
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(user.Username)) {
			mInputDisable.setVisibility(View.VISIBLE);
		} else if (mUserName.equals(user.Username) || mUserName.equals(user.UserCode)) {
			getUserData();
		} else {
			// The viewed name travels as the mobile parameter; only a reply with status "success"
			// loads the data.
			String url = "http://www.app-server.example/api/do_user_friends.php?Action=isFrirend&username=" + Uri.encode(user.Username) + "&mobile=" + Uri.encode(mUserName);
			getScheduler().sendOperation(new FixRequest(url, new DefaultOperationCallback(getActivity()) {
				@Override
				public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
					if ("success".equals(((FixRequest.FixResult) result.getData()).status)) {
						getUserData();
					} else {
						mInputDisable.setVisibility(View.VISIBLE);
					}
				}
			}));
		}
	}

	private void getUserData() {
		mInputDisable.setVisibility(View.GONE);
		for (final String type : mTypeList) {
			String url = "http://www.app-server.example/api/do_userpage.php?Action=getDataItem&username=" + Uri.encode(mUserName) + "&type=" + type;
			getScheduler().sendOperation(new UserDataItemOperation(url, new Operation.OperationCallback() {
				@Override
				public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
					UserDataItemOperation.UserDataItemResult item = (UserDataItemOperation.UserDataItemResult) result.getData();
					// A reply can arrive after the fragment is detached, and addRow needs the
					// activity to build the TextView. Non-success replies and failed requests add
					// no row.
					if ("success".equals(item.status) && getActivity() != null) {
						addRow(type, item.value);
					}
				}

				@Override
				public void operationExecutedFailed(Operation op, Exception e) {
				}
			}));
		}
	}

	private void addRow(final String type, String value) {
		final String name = getString(HdchUtils.getStringByCCDatabase(type));
		TextView row = new TextView(getActivity());
		row.setPadding(0, 24, 0, 24);
		row.setText(name + "  " + value);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen gets the type key, its label, the viewed user and the second
				// tab's title.
				NV.open(getActivity(), WebHistoryBarChatActivity.class, "type", type, "type_name", name,
						"username", mUserName, "d5", getString(R.string.cc_user_page_tab_2));
			}
		});
		mList.addView(row);
	}
}
