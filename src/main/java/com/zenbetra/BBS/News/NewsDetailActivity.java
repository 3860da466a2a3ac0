/*
 * Hosts the news detail fragment declared in its layout. It reads the news id from the "z0" intent
 * extra and passes it on to that fragment while creation continues.
 */
package com.zenbetra.BBS.News;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_news_detail)
public class NewsDetailActivity extends CCSupportNetworkActivity
{
    @IntentArgs(key = "z0")
    private int               mNewsId;
    private NewsDetailFragment mDetailFragment = null;

    @Override
    protected void onContinueCreate(Bundle bundle)
    {
        super.onContinueCreate(bundle);
        setTitle("");
        mDetailFragment = (NewsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.news_detail_fragment);
        // The fragment sends this id with every page load and every comment post, so it has to be
        // set here.
        mDetailFragment.setNewsId(mNewsId);
    }
}
