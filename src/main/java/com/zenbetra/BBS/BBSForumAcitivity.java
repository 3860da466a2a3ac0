/*
 * Shows one forum's topic list. The title comes from forum_name. The action bar's image button
 * opens the post editor for forum_id. The same forum_id is passed to the tab fragment declared in
 * the layout, so its loads ask for this forum.
 */
package com.zenbetra.BBS;

import android.os.Bundle;
import android.view.View;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_bbs_forum_list)
public class BBSForumAcitivity extends CCSupportNetworkActivity {
	
	@IntentArgs(key = "forum_id")
	private int forumID;
	
	@IntentArgs(key = "forum_name")
	private String forumName;

	@Override
	protected void onContinueCreate(final Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(forumName);
		
		// The listener reads forumID when clicked, so it always sends the id this activity was
		// opened with.
		getCCSupportActionBar().setNaviImgBtn(R.drawable.bbs_add_article_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.open(BBSForumAcitivity.this, BBSStartPostActivity.class, "forum_id",forumID);
			}
		});
		
		// This runs before the fragment's onResume, so the reload posted there already uses this
		// forum id instead of the fragment's default of 1.
		BBSHomeTabFragment tabFragment = (BBSHomeTabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		tabFragment.setForumID(forumID);
	}
}
