/*
 * Builds explicit Intents for activity classes and starts them from a Context, from a Fragment, or
 * for a result. Extras arrive as alternating key and value arguments, which buildIntent stores one
 * pair at a time, typed by the value. getActivityByURL finds the target class at run time by
 * loading each activity listed in the package's manifest and checking its @URLRegister prefix.
 */
package com.zenbetra.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

/** Starts activities with extras given as key, value, key, value... */
public class NV {

    public static void open(Context context, Class<?> activity, Object... keyValues) {
        Intent intent = buildIntent(context, activity, keyValues);
        // Starting an activity from a context that is not an activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Fragment fragment, Class<?> activity, Object... keyValues) {
        fragment.startActivity(buildIntent(fragment.getActivity(), activity, keyValues));
    }

    public static void openForResult(Activity context, int requestCode, Class<?> activity, Object... keyValues) {
        context.startActivityForResult(buildIntent(context, activity, keyValues), requestCode);
    }

    /** Each value is put with its own type: int, boolean, long, otherwise as a String (null allowed). */
    public static Intent buildIntent(Context context, Class<?> activity, Object... keyValues) {
        Intent intent = new Intent(context, activity);
        // Arguments are walked two at a time and an odd trailing key is ignored, so ("a", 1, "b")
        // puts only a. Each key must be a String or the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else {
                // Any other type, a Double for instance, is stored as its toString text, so the
                // reader must ask for a String extra.
                intent.putExtra(key, value == null ? null : value.toString());
            }
        }
        return intent;
    }

    /** The manifest's activity whose @URLRegister url starts the given cchong:// url, or null. */
    public static Class<?> getActivityByURL(Context context, String url) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (int i = 0; activities != null && i < activities.length; i++) {
                // Every listed activity class is loaded during the search; a class that cannot be
                // loaded becomes IllegalStateException.
                Class<?> cls = Class.forName(activities[i].name);
                URLRegister register = cls.getAnnotation(URLRegister.class);
                // The first match in manifest order wins, so with overlapping prefixes the order
                // of the manifest decides.
                if (register != null && url != null && url.startsWith(register.url())) {
                    return cls;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
