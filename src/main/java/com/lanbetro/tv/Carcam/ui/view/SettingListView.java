/*
 * Makes a ListView take the full height of all its rows rather than scrolling within a fixed box.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SettingListView extends ListView {


	public SettingListView(Context context) {
		super(context);
		
	}
	public SettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes ListView add up every row's height; the shift keeps the
        // size clear of MeasureSpec's two mode bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
