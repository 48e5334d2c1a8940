/*
 * A GridView whose height is measured as large as its content needs, rather than limited by the
 * height its parent offers.
 */
package com.lanbetro.tv.Carcam.ui.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEx   extends GridView {
    public GridViewEx(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEx(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Replaces the parent's height spec with AT_MOST and the largest size a MeasureSpec can
        // hold, so every row is counted.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(  Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }
}
