/*
 * Shows a bitmap either as given or with rounded corners. setImage picks the mode and calls
 * getRoundedCornerBitmap, which paints an opaque rounded rectangle into a new bitmap of the same
 * size and then draws the source through it, so pixels outside the rounded shape stay transparent.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角等图像对逻辑封装
 * 
 */
public class RemoteImageView extends ImageView {

	private static final String TAG = "RemoteImageView";

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context) {
		super(context);
	}

	/**
	 * 图像生成
	 * 
	 * @param bp
	 *            原始图像
	 * @param type
	 *            目标类型 0 - 直角多边形 1 - 圆角
	 */
	public void setImage(Bitmap bp, int type) {
		// Only type 1 rounds; every other value shows the bitmap unchanged, and a null result
		// (source already recycled) falls back to the original.
		if (type == 1) {
			Bitmap codePhoto = getRoundedCornerBitmap(bp);
			setImageBitmap(codePhoto != null ? codePhoto : bp);
		} else {
			setImageBitmap(bp);
		}
	}

	/**
	 * 将图片转成圆角效果
	 * 
	 * @param bitmap
	 * @return
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		try {
			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			if (output == null)
				return bitmap;
			Canvas canvas = new Canvas(output);

			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);

			// Starts the canvas fully transparent so the corners cut away by the rounded rectangle
			// show through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, 10, 10, paint);

			// SRC_IN keeps source pixels only where the mask already drawn is opaque, so a 100x80
			// image keeps its whole area except a 10-pixel-radius arc at each corner.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, width, height);
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, src, rect, paint);
				return output;
			} else {
				return null;
			}

		} catch (OutOfMemoryError e) {
			// If the output bitmap cannot be allocated, the caller gets the unrounded original.
			return bitmap;
		}

	}
}
