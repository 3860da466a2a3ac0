package com.zenbetra.discovery;

import android.content.res.Resources;

/** Sizes on the screen's density; callers have no context at hand. */
public class DisplayUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
