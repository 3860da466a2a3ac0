/*
 * Sets the screen title, then passes the username received in the intent under "username" to the
 * list fragment declared in the layout.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_family_data_list)
public class UserPageDataListActivity extends
		CCSupportNetworkActivity {

	@IntentArgs(key = "username")
	private String mUserName = "";

	UserPageDataListFragment fragment = null;
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_user_page_tab_2));
		
		fragment = (UserPageDataListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_detail_fragment);
		
		// The fragment must be present in the layout as list_detail_fragment; mUserName starts as
		// an empty string.
		fragment.initData(mUserName);
	}
	

}
