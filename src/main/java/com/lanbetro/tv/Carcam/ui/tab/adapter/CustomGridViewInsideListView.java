/*
 * A GridView that can be told to take the full height of its content instead of scrolling by
 * itself, which lets it sit inside a list that scrolls; hasScrollBar chooses which height rule
 * onMeasure passes on.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridViewInsideListView extends GridView {

	public boolean hasScrollBar = true;

	public CustomGridViewInsideListView(Context context) {
		super(context);
	}

	public CustomGridViewInsideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridViewInsideListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// MeasureSpec keeps the mode in the top two bits of the int, so Integer.MAX_VALUE >> 2
			// is the largest size that fits, and with AT_MOST the grid measures every row.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
