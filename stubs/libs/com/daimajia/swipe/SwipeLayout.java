// Stand-in for AndroidSwipeLayout's SwipeLayout, written for this project (not the library's code).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose bottom view is shown (open) or hidden (closed). Changes are reported to the
 * listeners, without animation.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean opened;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The mode is stored but never read, unlike the library, which lays out the bottom view by it.
     */
    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
    }

    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        swipeListeners.remove(l);
    }

    /**
     * Only flips a flag and notifies listeners; smooth is ignored and nothing moves, unlike the
     * library, which slides the surface view.
     */
    public void open(boolean smooth) {
        if (opened) {
            return;
        }
        opened = true;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onStartOpen(this);
            l.onOpen(this);
        }
    }

    public void close(boolean smooth) {
        if (!opened) {
            return;
        }
        opened = false;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onStartClose(this);
            l.onClose(this);
        }
    }
}
