/*
 * Interpolates integer heights and writes each one into the view's layout params, resizing the
 * view on every animation frame.
 */
package com.twotoasters.servos.util.anim;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * Evaluator of view heights.
 */
public class HeightEvaluator extends IntEvaluator {

    private View view;

    public HeightEvaluator(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int height = super.evaluate(fraction, startValue, endValue);
        // Requires existing layout params, e.g. from a parent; if there are none, the assignment
        // below throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        return height;
    }

}
