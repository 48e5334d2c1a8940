/*
 * Draws a bitmap at the view's top-left corner through a paint whose color filter comes from a 4x5
 * color matrix. init loads a drawable resource as the starting bitmap, and setBitmap swaps it
 * without redrawing, so callers follow it with justInvalidate or gogo. gogo loads new matrix
 * values into the shared ColorMatrix, rebuilds the paint's filter and requests a redraw.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanbetro.common.Carcam.R;

public class MehomeColorMatrixImageView extends View  {

	private Context ctx;
	private Bitmap bitmap = null;
	private ColorMatrix cm = new ColorMatrix();
	private Paint mPaint;

	public MehomeColorMatrixImageView(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public MehomeColorMatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	public MehomeColorMatrixImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ctx = context;
		init();
	}

	public void setBitmap(Bitmap _bitmap) {
		bitmap = _bitmap;
	}

	private void init() {
		// The cast requires the resource to be a bitmap drawable, otherwise construction throws
		// ClassCastException.
		bitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.angelababy)).getBitmap();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void justInvalidate() {
		invalidate();
	}
	
	public void gogo(float[] matrixs) {
		// The array is read as a 4x5 matrix, so it needs at least 20 values.
		cm.set(matrixs);
		// A new filter is built on each call because the filter holds the matrix values it was
		// given when it was created.
		mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, mPaint);
		super.onDraw(canvas);
	}

}
