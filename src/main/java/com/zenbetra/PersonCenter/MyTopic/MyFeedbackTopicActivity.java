/*
 * Puts a BBSUserPostFragment, switched to feedback mode, into my_feedback_topic_content.
 */
package com.zenbetra.PersonCenter.MyTopic;

import android.os.Bundle;

import com.zenbetra.BBS.BBSUserPostFragment;
import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

/** The feedback the user has sent: the user's topic list in feedback mode. */
@ContentView(id = R.layout.activity_my_feedback_topic)
public class MyFeedbackTopicActivity extends CCSupportActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.cc_feedback_hisory);
        // Added only on first creation. After a recreate the fragment manager restores the added
        // fragment, and adding again would stack a second list.
        if (savedInstanceState == null) {
            BBSUserPostFragment list = new BBSUserPostFragment();
            // Set before the transaction commits, so the fragment is in feedback mode when it is
            // attached.
            list.setFeedBackMode();
            getSupportFragmentManager().beginTransaction().add(R.id.my_feedback_topic_content, list).commit();
        }
    }
}
