/*
 * Looks up the view for each @ViewBinding field of target under root by resource id, checks that
 * the view's type fits the field, stores it by reflection and, when click names a method, routes
 * the view's clicks to that method on target. A field whose id does not resolve or whose view is
 * absent is skipped without error; a type mismatch or a missing click method throws at bind time.
 */
package com.zenbetra.G7Annotation.Utils;

import android.view.View;

import com.zenbetra.G7Annotation.Annotation.ViewBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewBinder {

    /** Sets target's @ViewBinding fields to the views found under root; a view that is missing leaves its field null. */
    public static void bindView(View root, final Object target) {
        for (Field f : AnnotationUtils.getFields(target.getClass())) {
            ViewBinding binding = f.getAnnotation(ViewBinding.class);
            if (binding == null) {
                continue;
            }
            // The id comes from binding.id or binding.idStr, resolved as an "id" resource; 0 means
            // nothing resolved, and then no lookup is made.
            int id = AnnotationUtils.getResId(root.getContext(), binding.id(), binding.idStr(), "id");
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                continue;
            }
            // Checking before setField makes a wrong layout fail with a message naming the field
            // and the view class.
            if (!f.getType().isInstance(view)) {
                throw new ClassCastException(target.getClass().getName() + "." + f.getName() + " is "
                        + f.getType().getName() + ", the layout has " + view.getClass().getName());
            }
            AnnotationUtils.setField(f, target, view);
            if (binding.click().length() > 0) {
                // The handler must take exactly one View parameter; if none is found this throws
                // while binding, not on the first click.
                final Method m = AnnotationUtils.findMethod(target.getClass(), binding.click(), View.class);
                if (m == null) {
                    throw new IllegalStateException("no method " + binding.click() + "(View) in " + target.getClass().getName());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnnotationUtils.invoke(m, target, v);
                    }
                });
            }
        }
    }
}
