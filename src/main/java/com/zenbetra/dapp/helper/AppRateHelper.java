package com.zenbetra.dapp.helper;

import android.content.Context;

import com.zenbetra.G7Annotation.Utils.PreferenceUtils;

/** Remembers whether the news page's first-use guide has been shown. */
public class AppRateHelper {

    public static boolean shouldShowNewsGuide(Context context) {
        return !PreferenceUtils.get(context, "news_guide_shown", false);
    }

    public static void updateShowNewsGuide(Context context) {
        PreferenceUtils.set(context, "news_guide_shown", true);
    }
}
