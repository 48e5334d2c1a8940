/*
 * Draws a square-fitted ring: onSizeChanged computes the largest square inside the padding,
 * centred, and insets it by half the stroke. onDraw paints the full rim, then the progress arc
 * over it from the top. setProgress clamps the value and invalidates, so the arc is redrawn on the
 * next frame.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Download ring: a faint full circle with an arc over it. The progress is given in degrees,
 * 0 to 360, and the arc starts at twelve o'clock and runs clockwise.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Sweep of the arc in degrees, always kept between 0 and 360 by setProgress.
     */
    private int progress = 0;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 3dp as a float pixel width, not truncated, shared by rim and bar.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        // Round caps stick out half a stroke past each arc end.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int degrees) {
        // Values outside the range are clamped: -5 becomes 0 and 400 becomes 360.
        if (degrees < 0) {
            degrees = 0;
        } else if (degrees > 360) {
            degrees = 360;
        }
        progress = degrees;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke is inset so the ring, centred on the bounds, stays inside the view.
        float inset = rimPaint.getStrokeWidth() / 2;
        // The side of the largest square that fits inside the padding.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Example: a 200 by 100 view with no padding and a 6-pixel stroke gives size 100, left 50,
        // top 0 and bounds 53, 3, 147, 97.
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rim is always the full circle, drawn under the bar.
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 is three o'clock and positive sweeps run clockwise, so starting at -90 begins at
        // twelve o'clock; a progress of 180 ends at six.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
