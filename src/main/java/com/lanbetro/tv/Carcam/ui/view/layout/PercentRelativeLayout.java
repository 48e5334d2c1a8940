/*
 * Only forwards the three standard constructors to RelativeLayout, so it inflates from XML and
 * lays out exactly as a RelativeLayout does.
 */
package com.lanbetro.tv.Carcam.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout counterpart of PercentLinearLayout; it adds no behaviour of its own.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
