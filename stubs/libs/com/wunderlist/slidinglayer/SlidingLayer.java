// Stand-in for SlidingLayer, written for this project (not the library's code).
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer that is open or closed; changes are reported to the listener, without animation.
 */
public class SlidingLayer extends FrameLayout {

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }

    private OnInteractListener onInteractListener;
    private boolean opened;

    public SlidingLayer(Context context) {
        super(context);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        onInteractListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnimation) {
        if (opened) {
            return;
        }
        opened = true;
        if (onInteractListener != null) {
            onInteractListener.onOpen();
            onInteractListener.onOpened();
        }
    }

    public void closeLayer(boolean smoothAnimation) {
        if (!opened) {
            return;
        }
        opened = false;
        if (onInteractListener != null) {
            onInteractListener.onClose();
            onInteractListener.onClosed();
        }
    }
}
