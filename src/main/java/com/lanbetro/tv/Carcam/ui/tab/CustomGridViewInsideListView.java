/*
 * A GridView that can measure itself tall enough to show every row, so it can sit inside a
 * scrolling parent such as a ListView row.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridViewInsideListView extends GridView {

    /**
     * When this is true (the default), onMeasure asks for the full content height. When it is
     * false, the grid measures normally.
     */
    public boolean hasScrollBar = true;

    public CustomGridViewInsideListView(Context context) {
        super(context);
    }

    public CustomGridViewInsideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridViewInsideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(hasScrollBar) {
            // 设置大小
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // MeasureSpec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits. Under AT_MOST, GridView measures all rows and reports their
            // total height instead of a scrollable window.
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
