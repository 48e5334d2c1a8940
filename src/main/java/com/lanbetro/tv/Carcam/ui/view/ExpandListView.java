/*
 * A ListView that reports a height tall enough to show every row, by replacing the height
 * constraint its parent passes in.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *
 * <h2>ExpandListView.java</h2>
 * <p>描述: 用于ScrollView中嵌套的ListView,可显示全部Item
 *
 *
 */
public class ExpandListView extends ListView{

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting right by two keeps the size inside the bits MeasureSpec leaves free beside the
		// mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
