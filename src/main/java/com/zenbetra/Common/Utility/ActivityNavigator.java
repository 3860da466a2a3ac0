/*
 * Every public binder ends in bind, which finds the view and attaches the listener made by
 * listener. That listener applies the login check when asked. It calls NV.openForResult when
 * requestCode is 0 or more and NV.open otherwise. keyValues pass through unchanged as alternating
 * keys and values.
 */
package com.zenbetra.Common.Utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.user.UserChecker;

/**
 * Makes a view of the activity open a screen when clicked, with extras given as key, value, ...
 * bindClickToActivity, bindStartActivity, bindStartActivityWithExtra, bindActivityLink and bindClick are
 * one operation; bindClickAfterLogin first requires a logged-in user; bindClickForResult starts the
 * screen for a result.
 */
public class ActivityNavigator {

    public static void bindClickToActivity(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        // A requestCode of -1 marks a plain open with no result wanted.
        bind(activity, viewId, false, -1, cls, keyValues);
    }

    public static void bindStartActivity(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        bindClickToActivity(activity, viewId, cls, keyValues);
    }

    public static void bindStartActivityWithExtra(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        bindClickToActivity(activity, viewId, cls, keyValues);
    }

    public static void bindActivityLink(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        bindClickToActivity(activity, viewId, cls, keyValues);
    }

    public static void bindClick(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        bindClickToActivity(activity, viewId, cls, keyValues);
    }

    public static void bindClickAfterLogin(Activity activity, int viewId, Class<?> cls, Object... keyValues) {
        bind(activity, viewId, true, -1, cls, keyValues);
    }

    public static void bindClickForResult(Activity activity, int viewId, int requestCode, Class<?> cls, Object... keyValues) {
        // The code must be 0 or more; a negative value makes the click a plain NV.open.
        bind(activity, viewId, false, requestCode, cls, keyValues);
    }

    private static void bind(final Activity activity, final int viewId, final boolean login, final int requestCode,
                             final Class<?> cls, final Object... keyValues) {
        // A view not yet attached returns null here, which leads to the one posted retry below.
        View view = activity.findViewById(viewId);
        if (view == null) {
            // A fragment's view joins the activity's tree after the fragment has set it up.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    View later = activity.findViewById(viewId);
                    // If the view is still missing on this single retry, nothing is bound and no
                    // error is raised.
                    if (later != null) later.setOnClickListener(listener(activity, login, requestCode, cls, keyValues));
                }
            });
            return;
        }
        view.setOnClickListener(listener(activity, login, requestCode, cls, keyValues));
    }

    private static View.OnClickListener listener(final Activity activity, final boolean login, final int requestCode,
                                                 final Class<?> cls, final Object... keyValues) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When UserChecker.checkUser returns false the click ends here without opening
                // anything.
                if (login && !UserChecker.checkUser(activity)) return;
                // For example, bindClickForResult(a, id, 3, X.class) leads to openForResult with
                // 3, while bindClick passes -1 and uses NV.open.
                if (requestCode >= 0) {
                    NV.openForResult(activity, requestCode, cls, keyValues);
                } else {
                    NV.open(activity, cls, keyValues);
                }
            }
        };
    }
}
