/*
 * Shared reflection layer used by the fragment, JSON, click and preference helpers. It collects
 * fields and methods across the app's class hierarchy, resolves resource ids given as numbers or
 * names, and converts loosely typed values (JSON, extras, preference text) to a target type. It
 * also registers local broadcast receivers that call annotated methods. convert and setField
 * together set the rule used throughout: a value that cannot be converted leaves the existing
 * value in place.
 */
package com.zenbetra.G7Annotation.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection behind the annotations: members are looked up on the class and its superclasses (subclass
 * first, any visibility), up to the platform classes.
 */
public class AnnotationUtils {

    public static List<Field> getFields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from cls up to the first class under android. or java., so platform fields are
        // never collected; subclass fields come first.
        for (Class<?> c = cls; isOwn(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Needed so private fields can later be read by toJSONObject and set by setField.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static List<Method> getMethods(Class<?> cls) {
        List<Method> methods = new ArrayList<Method>();
        for (Class<?> c = cls; isOwn(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                m.setAccessible(true);
                methods.add(m);
            }
        }
        return methods;
    }

    private static boolean isOwn(Class<?> c) {
        // Only the name prefix is checked, so support-library classes such as
        // android.support.v4.app.Fragment also stop the walk.
        return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
    }

    /** The method of target's class with this name and these parameter types, or null. */
    public static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        for (Method m : getMethods(cls)) {
            // Parameter types must match exactly, not by assignability. The first hit in
            // subclass-first order wins, so an override shadows the superclass method.
            if (m.getName().equals(name) && java.util.Arrays.equals(m.getParameterTypes(), params)) {
                return m;
            }
        }
        return null;
    }

    /** Calls the method; an exception it throws goes on unwrapped. */
    public static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets callers see the target's own exception, such as a
            // NullPointerException; checked exceptions are wrapped in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** id when set, otherwise the resource named name of this type; 0 when neither. */
    public static int getResId(Context context, int id, String name, String type) {
        // A numeric id wins over a name. getIdentifier returns 0 for an unknown name, so
        // getResId(ctx, 0, "main", "layout") gives the id of the layout named main, or 0.
        if (id != 0 || name == null || name.length() == 0) {
            return id;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The layout of the most-derived @ContentView of cls, or 0. */
    public static int getContentLayout(Context context, Class<?> cls) {
        for (Class<?> c = cls; isOwn(c); c = c.getSuperclass()) {
            // The first class up the chain that carries one decides, so a subclass's layout
            // overrides its parent's.
            ContentView view = c.getAnnotation(ContentView.class);
            if (view != null) {
                return getResId(context, view.id(), view.idStr(), "layout");
            }
        }
        return 0;
    }

    /**
     * value as the given type: numbers and strings are converted either way, booleans also from "true"/"1"
     * and numbers, enums from their name. Null when it cannot be converted.
     */
    public static Object convert(Object value, Class<?> type) {
        // JSONObject.NULL counts as absent, so a JSON null never overwrites a field.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> boxed = box(type);
        // The target type is boxed first, so an Integer value matches an int field directly.
        if (boxed.isInstance(value)) {
            return value;
        }
        try {
            if (boxed == String.class) {
                return value.toString();
            }
            String text = value.toString().trim();
            if (boxed == Boolean.class) {
                if (value instanceof Number) {
                    // Any non-zero number is true, so 2.5 gives true and 0 gives false. Text other
                    // than "true" or "1" gives false, never null.
                    return ((Number) value).doubleValue() != 0;
                }
                return "true".equalsIgnoreCase(text) || "1".equals(text);
            }
            if (type.isEnum()) {
                // The name must match exactly after trimming; an unknown name throws
                // IllegalArgumentException, which is caught below and gives null.
                return Enum.valueOf((Class) type, text);
            }
            if (Number.class.isAssignableFrom(boxed)) {
                // Text is parsed as BigDecimal, so "12.7" for int gives 12 by truncation. Number
                // types other than these four, such as Short, fall through and give null.
                Number number = value instanceof Number ? (Number) value : new BigDecimal(text);
                if (boxed == Integer.class) {
                    return number.intValue();
                } else if (boxed == Long.class) {
                    return number.longValue();
                } else if (boxed == Double.class) {
                    return number.doubleValue();
                } else if (boxed == Float.class) {
                    return number.floatValue();
                }
            }
        } catch (RuntimeException e) {
            // not convertible: the caller keeps its default
        }
        return null;
    }

    /**
     * Other types, including the remaining primitives, are returned unchanged.
     */
    private static Class<?> box(Class<?> type) {
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        }
        return type;
    }

    /** Sets the field to value converted to its type; a value that does not convert leaves the field alone. */
    public static void setField(Field field, Object target, Object value) {
        Object converted = convert(value, field.getType());
        // Null is never written, so a primitive field keeps its value and an object field cannot
        // be cleared this way.
        if (converted != null) {
            try {
                field.set(target, converted);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Copies the activity's extras into its @IntentArgs fields. */
    public static void readIntentArgs(Activity activity) {
        Intent intent = activity.getIntent();
        // With no intent or no extras there is nothing to copy, and every field keeps its initial
        // value.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (Field f : getFields(activity.getClass())) {
            IntentArgs arg = f.getAnnotation(IntentArgs.class);
            if (arg != null) {
                // A missing key gives null from the Bundle, so that field is left unchanged.
                setField(f, activity, extras.get(arg.key()));
            }
        }
    }

    /** Registers target's @BroadcastResponder methods with the LocalBroadcastManager. */
    public static List<BroadcastReceiver> registerBroadcasts(Context context, final Object target) {
        List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
        for (final Method m : getMethods(target.getClass())) {
            BroadcastResponder responder = m.getAnnotation(BroadcastResponder.class);
            if (responder == null) {
                continue;
            }
            // The receiver passes the receiving context and the intent, so the annotated method
            // must take (Context, Intent).
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    invoke(m, target, c, intent);
                }
            };
            // The returned list must later go to unregisterBroadcasts, as G7Fragment does in
            // onDestroy; until then the manager holds the receivers and, through them, the target.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(responder.action()));
            receivers.add(receiver);
        }
        return receivers;
    }

    public static void unregisterBroadcasts(Context context, List<BroadcastReceiver> receivers) {
        if (receivers != null) {
            for (BroadcastReceiver receiver : receivers) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
            // Clearing the list makes a second call do nothing.
            receivers.clear();
        }
    }
}
