/*
 * Lets the user drag this layout with a finger inside a region screenWidth wide and screenHeight
 * tall, and reports its horizontal position to a MoveSeekListenner. ACTION_DOWN records the raw
 * pointer position. Each ACTION_MOVE shifts the bounds by the change since the last event, clamps
 * them, notifies the listener, re-lays the view out and stores the new pointer position. A
 * listener must be set before the first drag.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.videolan.libvlc.VLCApplication;

public class MoveLinLayout extends RelativeLayout {
	private int lastX = 0;
	private int lastY = 0;
	private boolean isTouch = true;
	private int screenHeight = 160;
	/**
	 * Read once when the class loads, so later changes to the application's WIDTH are not seen.
	 */
	private  static final int screenWidth=VLCApplication.getInstrance().WIDTH;
	private static final String TAG = "MoveLinLayout";
	MoveSeekListenner listenner;

	public MoveLinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveSeekListenner getListenner() {
		return listenner;
	}

	public void setListenner(MoveSeekListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * 是否支持移动
	 * 
	 * @param flag
	 */
	public void setIsTouch(boolean flag) {
		isTouch = flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other handlers.
		if (!isTouch)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			// Raw screen coordinates are used because view-relative ones would shift as the view
			// itself moves.
			int dx = ((int) event.getRawX() - lastX);
			int dy = ((int) event.getRawY() - lastY);

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			// Clamp the view to the visible area
			if (left < 0) {
				// Clamping keeps the width, for example left -5 becomes 0 and right becomes
				// getWidth().
				right = getWidth();
				left = 0;

			}
			if (right > screenWidth) {
				left = screenWidth - getWidth();
				right = screenWidth;

			}
			if (top < 0) {
				bottom = getHeight();
				top = 0;
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - getHeight();
			}
			// Report the left offset relative to the free horizontal travel
			double d = screenWidth - (right - left);
			listenner.setOnSeekbarListenner(left / d);
			layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		default:
			break;
		}
		// Consuming ACTION_DOWN is what makes the following move events arrive here.
		return true;
	}

	public interface MoveSeekListenner {
		public void setOnSeekbarListenner(double d);
	}

}
