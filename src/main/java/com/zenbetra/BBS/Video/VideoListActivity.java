/*
 * Screen that hosts VideoListFragment. It reads an info id ("z0") and a title ("d5") from the
 * intent through @IntentArgs, and uses the cc_health_video string when the title is empty. It then
 * hands the id to the fragment, which sends it as class_id.
 */
package com.zenbetra.BBS.Video;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_video_list)
public class VideoListActivity extends CCSupportNetworkActivity {

    @IntentArgs(key = "z0")
    private int mInfoID = 0;

    @IntentArgs(key = "d5")
    private String mTitle = "";

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getResources().getString(R.string.cc_health_video);
        }
        setTitle(mTitle);

        // The fragment comes from the layout under R.id.fragment, and the cast requires it to be a
        // VideoListFragment. The fragment reads mInfoID only when it builds a request, so this id
        // must be set before the fragment's delayed first load runs.
        VideoListFragment fragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setInfoID(mInfoID);
    }
}
