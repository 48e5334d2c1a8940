// Stand-in for MPAndroidChart 2.x's AxisBase, written for this project (not the library's code).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private int axisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }
}
