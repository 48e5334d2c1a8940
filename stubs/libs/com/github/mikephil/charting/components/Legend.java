// Stand-in for MPAndroidChart 2.x's Legend, written for this project (not the library's code).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
