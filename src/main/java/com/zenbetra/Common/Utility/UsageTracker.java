package com.zenbetra.Common.Utility;

import android.content.Context;

/** Usage events (which button a user chose). No collector is configured, so an event is only logged. */
public class UsageTracker {

    public static void uploadUsageInfo(Context context, String event) {
        LogUtils.debug("usage: " + event);
    }
}
