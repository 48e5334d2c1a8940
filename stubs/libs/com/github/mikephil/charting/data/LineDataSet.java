// Stand-in for MPAndroidChart 2.x's LineDataSet, written for this project (not the library's code).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The entries of one line with its label and look. Nothing is drawn here; the look is only kept.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private FillFormatter fillFormatter;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float lineWidth = 2.5f;
    private float circleRadius = 4f;
    private int circleColor;
    private int highLightColor;
    private int color;
    private int fillColor;
    private int fillAlpha = 85;
    private boolean drawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setFillFormatter(FillFormatter fillFormatter) {
        this.fillFormatter = fillFormatter;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public void setCubicIntensity(float intensity) {
        // Kept as given, unlike MPAndroidChart 2.x, which clamps the intensity to between 0.05 and
        // 1.
        this.cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setLineWidth(float width) {
        // Kept as given, unlike MPAndroidChart 2.x, which clamps the width to between 0.2 and 10.
        this.lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlightIndicator = enabled;
    }
}
