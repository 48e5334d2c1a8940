/*
 * Keeps touch on the map from being taken by an outer ScrollView. Nothing happens until
 * setScrollView is called; after that, each down or move passing through this layout sets the
 * ScrollView's disallow-intercept flag, and up or cancel clears it. Events still go to the
 * children as usual.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Holds the map inside a ScrollView. While a finger is down on it, the ScrollView is told not to
 * intercept, so dragging moves the map and not the page.
 */
public class MapContainer extends RelativeLayout {
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a ScrollView this behaves as a plain RelativeLayout.
        if (scrollView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Set on down so the gesture is covered from its start, and again on each move
                    // so it stays set.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared when the finger lifts or the gesture is cancelled, so page scrolling
                    // works again for the next touch.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // The base result is returned, so this layout takes no events from the map itself.
        return super.onInterceptTouchEvent(ev);
    }
}
