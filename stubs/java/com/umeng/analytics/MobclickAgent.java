// Stand-in for the usage-tracking library: page start/end reports. Records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    /** Switches automatic activity-duration tracking (callers pass false). */
    public static void openActivityDurationTrack(boolean enabled) {
    }

    /** A page became visible. */
    public static void onPageStart(String pageName) {
    }

    /** A page was left. */
    public static void onPageEnd(String pageName) {
    }
}
