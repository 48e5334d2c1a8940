// Stand-in for AndroidSwipeLayout's SimpleSwipeListener, written for this project (not the
// library's code).
package com.daimajia.swipe;

/**
 * Unlike the library's class, this stub has no onUpdate or onHandRelease callbacks.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
