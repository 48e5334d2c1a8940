/*
 * A ListView whose height is measured to fit all of its items, ignoring the height limit given by
 * its parent.
 */
package com.lanbetro.tv.Carcam.ui.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewEx    extends ListView
{

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 fits the MeasureSpec size bits and lets the list
        // report the height of every item.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }

}
