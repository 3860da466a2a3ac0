/*
 * Shows the forum board list screen. Once the base class has created the activity, the title is
 * set to the forum tab string, and the layout supplies the content.
 */
package com.zenbetra.BBS;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_bbs_list)
public class BBSHomeListActivity extends CCSupportNetworkActivity {

	@Override
	protected void onContinueCreate(final Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(getString(R.string.tab_bar_forum_forum));
	}
}
