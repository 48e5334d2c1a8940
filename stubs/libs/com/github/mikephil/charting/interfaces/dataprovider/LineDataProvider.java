// Stand-in for MPAndroidChart 2.x's LineDataProvider, written for this project (not the library's code).
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
