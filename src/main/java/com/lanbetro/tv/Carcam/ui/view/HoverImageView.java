/*
 * Rebuilds two paths whenever the size changes: the clip outline and the border outline, each
 * through an overridable builder. onDraw clips the image and the pressed dim to the clip path,
 * then draws the border on top without the clip. A change in pressed state only invalidates;
 * onDraw reads isPressed to decide on the dim.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a shape given by buildBoundPath, with an outline drawn
 * along buildBorderPath. While pressed, the shape is dimmed. The default shape is the full
 * rectangle; subclasses such as RoundImageView supply their own paths.
 */
public class HoverImageView extends ImageView {
    private final Path boundPath = new Path();
    private final Path borderPath = new Path();
    private Paint borderPaint;
    private Paint hoverPaint;
    /**
     * Border stroke in whole pixels, from 2dp truncated to int.
     */
    private int borderWidth;

    public HoverImageView(Context context) {
        super(context);
        init();
    }

    public HoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The int cast drops the fraction: at density 1.75, 2dp is 3.5 and becomes 3 pixels.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hoverPaint.setStyle(Paint.Style.FILL);
        hoverPaint.setColor(0x44000000);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Public so subclasses can supply another shape; it resets the passed path first, so the same
     * Path object can be rebuilt on every size change.
     */
    public void buildBoundPath(Path path) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
    }

    public void buildBorderPath(Path path) {
        path.reset();
        // A stroke is centred on its path, so insetting by half the width keeps the whole border
        // inside the view; a 3-pixel border is inset by 1.5.
        float inset = borderWidth * 0.5f;
        path.addRect(inset, inset, getWidth() - inset, getHeight() - inset, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paths are only rebuilt here, so they follow the view's size and nothing else.
        buildBoundPath(boundPath);
        buildBorderPath(borderPath);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws whenever state such as pressed changes, so the dim appears and disappears with
        // the touch.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip covers only the image and the dim; restoring before the border lets the outline
        // draw unclipped.
        canvas.save();
        canvas.clipPath(boundPath);
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawPath(boundPath, hoverPaint);
        }
        canvas.restore();
        // Zero only if the 2dp conversion truncates to 0.
        if (borderWidth > 0) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
