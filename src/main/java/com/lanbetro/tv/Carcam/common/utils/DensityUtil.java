/*
 * Converts between dp and pixels with the display density and rounding, and sizes a GridView to
 * the summed height of its rows so it stops scrolling on its own. The height pass measures one
 * item per group of four, taking four items per row.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Description: 屏幕密度换算工具类
 */
public class DensityUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px; negative values truncate toward zero instead.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int getWindowWidth(Activity context) {
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        return defaultDisplay.getWidth();
    }

    private int getWindowHeight(Activity context) {
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        return defaultDisplay.getHeight();
    }

    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 每4项取一项，累加其高度
        for (int i = 0; i < listAdapter.getCount(); i = i+4) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED, so each item reports the height it wants.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }
}
