/*
 * Wraps two Android 6.0 (API 23) calls so that callers can invoke them behind an SDK_INT check.
 */
package com.zenbetra.pedometer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class ApiLevel23Helper {
    public static void requestPermission(Activity activity, String[] permission) {
        // 42 is the request code that is passed back to the activity's permission-result callback.
        activity.requestPermissions(permission, 42);
    }

    public static void setAlarmWhileIdle(AlarmManager am, int type, long millis, PendingIntent pi) {
        am.setAndAllowWhileIdle(type, millis, pi);
    }
}
