/*
 * Holds chart line data together with maximum values for the left and right axes.
 */
package com.lanbetro.tv.Carcam.ui.trace;

import com.github.mikephil.charting.data.LineData;

public class ChartEntity {
    public float AxisMaxValueRight;
    public float AxisMaxValueLeft;

    public LineData      lineData;

    /**
     * Takes the left maximum before the right.
     */
    public ChartEntity(float AxisMaxValueLeft,float AxisMaxValueRight,LineData lineData){
        this.AxisMaxValueRight=AxisMaxValueRight;
        this.AxisMaxValueLeft=AxisMaxValueLeft;
        this.lineData=lineData;
    }
}
