package com.zenbetra.Common.BaseActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenbetra.Common.BaseFragment.CommonWebViewFragment;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;

/**
 * Shows the web page "z5" with the title "z6"; with "z666" true the page's own title replaces it once
 * loaded.
 */
public class CommonWebViewActivity40 extends CCDoctorActivity40 {

    @IntentArgs(key = "z5")
    private String mUrl = "";
    @IntentArgs(key = "z6")
    private String mTitle = "";
    @IntentArgs(key = "z666")
    private boolean mPageTitle = false;
    private CommonWebViewFragment mFragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        mFragment = new CommonWebViewFragment();
        mFragment.setUrl(mUrl);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitNow();
    }

    /** The fragment's view is built once the activity has started. */
    @Override
    protected void onStart() {
        super.onStart();
        if (mPageTitle) {
            WebView webView = (WebView) ((ViewGroup) mFragment.getView()).getChildAt(0);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    setTitle(title);
                }
            });
        }
    }
}
