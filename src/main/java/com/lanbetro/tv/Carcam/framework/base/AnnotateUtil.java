/*
 * Binds views by reflection. For each field marked with BindView, it looks up the id in a view
 * tree and stores the view in the field when the types match. With click set, it also makes the
 * owner the view's click listener. Activities use their window's decor view as the tree, and
 * fragments pass their inflated root.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of an activity or fragment from its view tree.
 */
public class AnnotateUtil {

    public static void initBindView(Activity aty) {
        // Uses the decor view, so views are found only after setContentView has run.
        initBindView(aty, aty.getWindow().getDecorView());
    }

    /**
     * Walks the fields of the owner's class and its superclasses, so fields declared in a base
     * fragment are bound as well. A view missing from the tree leaves its field unchanged.
     */
    public static void initBindView(Object owner, View sourceView) {
        if (sourceView == null) {
            return;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = sourceView.findViewById(bindView.id());
                if (view == null) {
                    continue;
                }
                // A field whose type cannot hold the view keeps its value; its click still binds.
                if (field.getType().isInstance(view)) {
                    try {
                        field.setAccessible(true);
                        field.set(owner, view);
                    } catch (IllegalAccessException e) {
                        // A field that cannot be made writable is a programming error, so it
                        // surfaces as an unchecked exception rather than being skipped.
                        throw new RuntimeException(e);
                    }
                }
                if (bindView.click() && owner instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) owner);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
