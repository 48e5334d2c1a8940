/*
 * Interpolates ARGB colors for an animator and paints each interpolated color onto the
 * constructor's view as its background, so the animation needs no update listener.
 */
package com.twotoasters.servos.util.anim;

import android.animation.ArgbEvaluator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Evaluator of view background colors.
 */
public class BackgroundColorEvaluator extends ArgbEvaluator {

    private View view;

    public BackgroundColorEvaluator(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int color = (Integer) super.evaluate(fraction, startValue, endValue);
        view.setBackgroundColor(color);
        return color;
    }

}
