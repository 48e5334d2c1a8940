/*
 * Draws a slider puzzle sized from the view: onSizeChanged fixes the piece size and vertical
 * position, resets the piece and picks a gap spot. A caller maps its control to pixels with
 * getAverageDistance, moves the piece with setUnitMoveDistance, then calls testPuzzle to get
 * onSuccess or onFail, and reSet for a new round. targetLeft and moveDistance are shared by
 * testing and drawing.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Slider puzzle: a square gap sits at a random spot on a strip, and a piece of the same size
 * starts at the left edge. The piece follows setUnitMoveDistance; testPuzzle accepts it when it
 * lies within a few pixels of the gap.
 */
public class DouYuView extends View {
    /**
     * Accepted error between the piece and the gap, as a share of the piece size.
     */
    private static final float TOLERANCE = 0.1f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gapBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();

    /**
     * Piece edge length in pixels; stays 0 until the first onSizeChanged.
     */
    private float pieceSize;
    private float pieceTop;
    /**
     * Left edge of the gap in pixels; -1 means no gap, so onDraw skips it and testPuzzle always
     * fails.
     */
    private float targetLeft = -1;
    /**
     * Left edge of the piece in pixels, kept between 0 and width minus pieceSize.
     */
    private float moveDistance = 0;
    private onPuzzleListener puzzleListener;

    public DouYuView(Context context) {
        super(context);
        init();
    }

    public DouYuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DouYuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        backgroundPaint.setColor(0xFF8FB8D8);
        gapPaint.setColor(0x99000000);
        gapBorderPaint.setStyle(Paint.Style.STROKE);
        gapBorderPaint.setStrokeWidth(2);
        gapBorderPaint.setColor(Color.WHITE);
        piecePaint.setColor(0xFFF5A623);
    }

    public void setPuzzleListener(onPuzzleListener puzzleListener) {
        this.puzzleListener = puzzleListener;
    }

    /**
     * Pixels the piece moves per step of a control with the given maximum, so the full range of
     * the control carries the piece from the left edge to the right edge.
     */
    public float getAverageDistance(int max) {
        // A zero or negative maximum returns 0 and so never divides by zero.
        if (max <= 0) {
            return 0;
        }
        // Example: width 500 and height 100 give pieceSize min(60, 100) = 60; with max 100 each
        // step is (500 - 60) / 100 = 4.4 pixels.
        return (getWidth() - pieceSize) / max;
    }

    /**
     * Sets the piece offset from the left edge, in pixels.
     */
    public void setUnitMoveDistance(float distance) {
        // Before layout both width and pieceSize are 0, so every distance is clamped to 0.
        float maxDistance = Math.max(0, getWidth() - pieceSize);
        moveDistance = Math.max(0, Math.min(distance, maxDistance));
        invalidate();
    }

    public void testPuzzle() {
        if (puzzleListener == null) {
            return;
        }
        // Example: pieceSize 60 allows 6 pixels of error, so with the gap at 200 any offset from
        // 194 to 206 succeeds.
        if (targetLeft >= 0 && Math.abs(moveDistance - targetLeft) <= pieceSize * TOLERANCE) {
            puzzleListener.onSuccess();
        } else {
            puzzleListener.onFail();
        }
    }

    /**
     * Puts the piece back at the left edge and moves the gap to a new random spot.
     */
    public void reSet() {
        moveDistance = 0;
        pickTarget();
        invalidate();
    }

    private void pickTarget() {
        float width = getWidth();
        // Before the view has a size there is no room for a gap, so -1 marks none.
        if (width <= 0 || pieceSize <= 0) {
            targetLeft = -1;
            return;
        }
        // The gap stays clear of the starting piece and inside the strip.
        float min = pieceSize * 1.5f;
        float max = width - pieceSize;
        if (max <= min) {
            // When the strip is too narrow for that range, the gap is pinned against the right
            // edge.
            targetLeft = max;
        } else {
            targetLeft = min + random.nextFloat() * (max - min);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The piece is 60% of the height unless that exceeds a fifth of the width; a 400 by 80
        // view gives min(48, 80) = 48 and pieceTop (80 - 48) / 2 = 16.
        pieceSize = Math.min(h * 0.6f, w / 5f);
        pieceTop = (h - pieceSize) / 2;
        // Any size change starts a new round, since old positions no longer fit the new width.
        moveDistance = 0;
        pickTarget();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in order background, gap, piece, so the piece covers the gap when they line up.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (targetLeft >= 0) {
            rect.set(targetLeft, pieceTop, targetLeft + pieceSize, pieceTop + pieceSize);
            canvas.drawRect(rect, gapPaint);
            canvas.drawRect(rect, gapBorderPaint);
        }
        rect.set(moveDistance, pieceTop, moveDistance + pieceSize, pieceTop + pieceSize);
        canvas.drawRect(rect, piecePaint);
        canvas.drawRect(rect, gapBorderPaint);
    }

    public interface onPuzzleListener {
        void onSuccess();

        void onFail();
    }
}
