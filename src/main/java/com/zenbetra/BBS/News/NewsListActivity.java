/*
 * Shows the news list screen. Its title comes from the "d5" intent extra or a default string. It
 * passes the "z0" info id, which defaults to 1, to the fragment in its layout.
 */
package com.zenbetra.BBS.News;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_news_list)
public class NewsListActivity extends CCSupportNetworkActivity
{
    @IntentArgs(key = "d5")
    private String mTitle = "";
    @IntentArgs(key = "z0")
    private int mInfoID = 1;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and empty alike, so either case falls back to the
        // localized health-news title.
        if (TextUtils.isEmpty(mTitle))
        {
            mTitle  = getResources().getString(R.string.cc_health_news);
        }
        setTitle(mTitle);

        ((NewsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment)).setInfoID(mInfoID);
    }
}
