/*
 * Hosts the topic detail screen. Once the base class has created the activity, it sets the forum
 * title and finds the detail fragment declared in the layout. It then gives that fragment the
 * topic_id and hx2 values that were read into its fields. Activity results are also passed on to
 * the same fragment.
 */
package com.zenbetra.BBS;

import android.content.Intent;
import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_bbs_detail)
public class BBSDetailActivity extends CCSupportNetworkActivity {

	private BBSDetailFragment mDetailFragment = null;

	@IntentArgs(key="topic_id")
	private int mTopicId;
	
	@IntentArgs(key="hx2")
	private int mReviewId;
	
	@Override
	protected void onContinueCreate(final Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(getString(R.string.tab_bar_forum_forum));
		
		// The fragment comes from the inflated layout, so R.id.list_fragment must be in
		// activity_bbs_detail or the next line fails.
		mDetailFragment = (BBSDetailFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		
		mDetailFragment.setTopicId(mTopicId);
		mDetailFragment.setmReviewId(mReviewId);
	}
	
	private void setActionFunctions(final boolean pHasRightBtn) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the result first, then the fragment gets it. This depends on
		// mDetailFragment having been set in onContinueCreate.
		mDetailFragment.onActivityResult(requestCode, resultCode, data);
	}
}
