/*
 * Shows a web page in a WebView built in code inside a RelativeLayout, loading the url field once,
 * when the view is first created. Link navigations with a known hit type are opened as ACTION_VIEW
 * intents in other apps instead of in the WebView. After every finished page load, if
 * addMaskGuideFlg was called and AppRateHelper allows it, a translucent guide image is laid over
 * the page. The image hides on tap or after 3.2 seconds.
 */
package com.zenbetra.Common.BaseFragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbetra.Common.Widget.HTML5WebView2;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.helper.AppRateHelper;

public class CommonWebViewFragment extends G7Fragment {
    /**
     * Must be set before onCreateView. A later change does not reload the page, because loadUrl
     * runs only when the content view is first built.
     */
    public String url = "";

    private boolean 	mbHasAddMaskGuide = false;
    private HTML5WebView2 mWebView = null;
    private RelativeLayout mRootView = null;

    private void createWebView() {
        mWebView = new HTML5WebView2(getActivity());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        webSetting.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                doAddMaskGuide();
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling aborts the load of any page that has a certificate error instead of
                // going on with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean bHandle = false;

                WebView.HitTestResult hit = view.getHitTestResult();

                // An unknown hit type returns false, so the WebView loads the URL itself. Any
                // other type is sent to an external app.
                if (hit != null && hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    // Appends the fixed query suffix to any URL containing this host before it is
                    // handed off.
                    if (url.contains("news-partner.example")) {
                        url = url + "?_=1A9D9";
                    }

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link.
                    }

                    // Stays true even when no app took the intent, so the WebView still skips this
                    // URL.
                    bHandle = true;
                }

                return bHandle;
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContentView is kept across calls, so a later view creation returns the same layout,
        // WebView and loaded page without reloading.
        if (mContentView == null) {
            RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(param);

            createWebView();
            layout.addView(mWebView);

            mContentView = layout;
            mRootView = layout;

            mWebView.loadUrl(url);
        }

        return mContentView;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    // 添加第一次使用时的蒙板提示图
    public void addMaskGuideFlg() {
        // Only sets the flag. doAddMaskGuide adds the mask itself once a page has finished loading.
        if (!mbHasAddMaskGuide) {
            mbHasAddMaskGuide = true;
        }
    }

    /**
     * Runs on every onPageFinished, so with the flag set the mask is added again for each page as
     * long as shouldShowNewsGuide returns true. Any exception, such as a null getActivity() after
     * the fragment detached, is swallowed.
     */
    private void doAddMaskGuide() {
        if (mbHasAddMaskGuide) {
            if (AppRateHelper.shouldShowNewsGuide(getActivity())) {
                try {
                    // 创建图片并添加
                    final LinearLayout maskLayout = new LinearLayout(getActivity());
                    maskLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // An alpha of 192 out of 255 makes the black backdrop about 75% opaque.
                    maskLayout.setBackgroundColor(Color.argb(192, 0, 0, 0));
                    maskLayout.setOrientation(LinearLayout.HORIZONTAL);
                    maskLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    ImageView imgGuide = new ImageView(getActivity());
                    imgGuide.setImageResource(R.drawable.news_guide);

                    maskLayout.addView(imgGuide);

                    // 添加点击事件，点击后隐藏提示图
                    maskLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            maskLayout.setVisibility(View.GONE);
                        }
                    });

                    mRootView.addView(maskLayout);

                    // 3.2秒后，自动隐藏提示图
                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                    // Posted on the main looper so the hide touches the view on the UI thread. It
                    // still runs if a tap already hid the mask, which changes nothing.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            maskLayout.setVisibility(View.GONE);
                        }
                    }, 3200);

                    AppRateHelper.updateShowNewsGuide(getActivity());
                } catch (Exception e) {
                    // 添加出错，直接忽略
                }
            }
        }
    }
}
