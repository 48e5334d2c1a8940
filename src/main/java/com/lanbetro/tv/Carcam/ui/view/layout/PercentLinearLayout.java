/*
 * Only forwards the three standard constructors to LinearLayout, so it inflates from XML and lays
 * out exactly as a LinearLayout does.
 */
package com.lanbetro.tv.Carcam.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used as the background holder of the device tab; it adds no behaviour of its own.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
