/*
 * Wires @ClickResponder methods to views found under a root view. Each method gets one shared
 * listener that calls it with the clicked view through AnnotationUtils.invoke. Ids come as numbers
 * or as id resource names, which are resolved against the root's context.
 */
package com.zenbetra.G7Annotation.Utils;

import android.view.View;

import com.zenbetra.G7Annotation.Annotation.ClickResponder;

import java.lang.reflect.Method;

public class ClickUtils {

    /** Makes a click on each view named by a @ClickResponder of target call that method with the view. */
    public static void bindClicks(View root, final Object target) {
        for (final Method m : AnnotationUtils.getMethods(target.getClass())) {
            ClickResponder responder = m.getAnnotation(ClickResponder.class);
            if (responder == null) {
                continue;
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnotationUtils.invoke(m, target, v);
                }
            };
            for (int id : responder.id()) {
                setListener(root, id, listener);
            }
            for (String name : responder.idStr()) {
                setListener(root, AnnotationUtils.getResId(root.getContext(), 0, name, "id"), listener);
            }
        }
    }

    private static void setListener(View root, int id, View.OnClickListener listener) {
        // An id of 0, which is what an unknown name gives, and a view absent from this layout are
        // both skipped.
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
