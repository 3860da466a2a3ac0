/*
 * Applies one set of WebView settings from both constructors through init: JavaScript and DOM
 * storage on, media that plays without a tap, pages fitted to the screen width, and a plain chrome
 * client.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** A WebView set up for HTML5 pages: JavaScript, DOM storage, media and a chrome client. */
public class HTML5WebView2 extends WebView {

    public HTML5WebView2(Context context) {
        super(context);
        init();
    }

    public HTML5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Wide viewport together with overview mode zooms the page out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(new WebChromeClient());
    }
}
