/*
 * Overrides HoverImageView's path builders with circles: the bound path is the largest circle
 * centred in the view, and the border path is that circle shrunk by half the border width.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片包裹
 * 
 */
public class RoundImageView extends HoverImageView {

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public RoundImageView(Context context) {
        super(context);
        setup();
    }

    protected void setup() {

    }

    @Override
    public void buildBoundPath(Path path) {
        path.reset();
        float width = getWidth();
        float height = getHeight();
        // A 200x120 view gets a circle centred at (100, 60) with radius 60.
        float radius = Math.min(width, height) * 0.5f;
        path.addCircle(width * 0.5f, height * 0.5f, radius, Path.Direction.CW);
    }

    @Override
    public void buildBorderPath(Path path) {
        path.reset();
        float inset = getBorderWidth() * 0.5f;
        float width = getWidth();
        float height = getHeight();
        // A 4-pixel border gives radius 58, so a stroke centred on this path stays inside the
        // bound circle.
        float radius = Math.min(width, height) * 0.5f - inset;
        path.addCircle(width * 0.5f, height * 0.5f, radius, Path.Direction.CW);
    }
}
