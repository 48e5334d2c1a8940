// Stand-in for MPAndroidChart 2.x's YAxis, written for this project (not the library's code).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency axisDependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawZeroLine;
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setLabelCount(int count, boolean force) {
        // The count is kept as given, unlike MPAndroidChart 2.x, which clamps it to between 2 and
        // 25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }
}
