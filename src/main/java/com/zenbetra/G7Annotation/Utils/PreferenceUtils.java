/*
 * Typed access to the default or a named SharedPreferences file. Writes store every value as a
 * String, with an enum stored by its name. Reads fetch the raw stored object and convert it
 * through AnnotationUtils.convert to the class of the default. They fall back to the default when
 * the key is missing or the text does not convert.
 */
package com.zenbetra.G7Annotation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences read back in the type of the default. Values are stored as text (an enum by its name), so a
 * key written as one type can be read as another.
 */
public class PreferenceUtils {

    public static <T> T get(Context context, String key, T defaultValue) {
        return read(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    public static void set(Context context, Object... keyValues) {
        write(PreferenceManager.getDefaultSharedPreferences(context), keyValues);
    }

    public static <T> T getFrom(Context context, String prefFile, String key, T defaultValue) {
        return read(context.getSharedPreferences(prefFile, Context.MODE_PRIVATE), key, defaultValue);
    }

    public static void setTo(Context context, String prefFile, Object... keyValues) {
        write(context.getSharedPreferences(prefFile, Context.MODE_PRIVATE), keyValues);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(SharedPreferences prefs, String key, T defaultValue) {
        Object stored = prefs.getAll().get(key);
        if (defaultValue == null) {
            // Without a default there is no type to convert to, so the stored object is returned
            // raw, or null.
            return (T) stored;
        }
        // getDeclaringClass covers enum constants with bodies, whose getClass() is an anonymous
        // subclass.
        Class<?> type = defaultValue instanceof Enum ? ((Enum<?>) defaultValue).getDeclaringClass() : defaultValue.getClass();
        Object value = AnnotationUtils.convert(stored, type);
        // With a default of 5, a stored "7" returns 7, while a stored "abc" returns 5.
        return value == null ? defaultValue : (T) value;
    }

    private static void write(SharedPreferences prefs, Object... keyValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // A null value reaches putString(key, null), which SharedPreferences treats as
            // removing the key.
            String text = value == null ? null : value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
            editor.putString((String) keyValues[i], text);
        }
        // apply writes to disk in the background, but later reads already see the new values in
        // memory.
        editor.apply();
    }
}
