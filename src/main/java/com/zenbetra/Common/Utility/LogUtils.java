/*
 * Writes debug messages, and exceptions with their stack traces, to the Android log under one tag.
 */
package com.zenbetra.Common.Utility;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "zenbetra";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(Exception e) {
        Log.d(TAG, String.valueOf(e), e);
    }
}
