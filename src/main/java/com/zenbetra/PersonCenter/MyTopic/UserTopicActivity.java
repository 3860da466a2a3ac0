/*
 * Two tab views, listed in TABS, share one container. showTab replaces the container's fragment
 * with a new BBSUserPostFragment for index 0 or a MyNoticeTimelineFragment for index 1, and marks
 * only that tab as selected. After a recreate the fragment manager brings back the previous
 * fragment, so only the tab selection is rebuilt, from that fragment's class.
 */
package com.zenbetra.PersonCenter.MyTopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenbetra.BBS.BBSUserPostFragment;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.PersonCenter.UserPage.MyNoticeTimelineFragment;
import com.zenbetra.dapp.R;

/** The user's own topics and, on the second tab, the topics of the users they follow. */
@ContentView(id = R.layout.activity_user_topic)
public class UserTopicActivity extends CCSupportNetworkActivity {
    /**
     * Array order sets the index: 0 is mine and 1 is following, which must match the choice in
     * showTab.
     */
    private static final int[] TABS = {R.id.user_topic_tab_mine, R.id.user_topic_tab_following};

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.usercenter_my_topics);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // On first creation tab 0 is shown. Otherwise no fragment is created, so the restored one
        // is not replaced.
        if (savedInstanceState == null) {
            showTab(0);
        } else {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.user_topic_content);
            // Anything that is not a MyNoticeTimelineFragment, null included, counts as tab 0.
            int selected = current instanceof MyNoticeTimelineFragment ? 1 : 0;
            for (int i = 0; i < TABS.length; i++) {
                findViewById(TABS[i]).setSelected(i == selected);
            }
        }
    }

    private void showTab(int index) {
        // Each tap builds a new fragment, even for the tab already showing, so that list loads
        // from scratch.
        Fragment page = index == 0 ? new BBSUserPostFragment() : new MyNoticeTimelineFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.user_topic_content, page).commit();
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == index);
        }
    }
}
