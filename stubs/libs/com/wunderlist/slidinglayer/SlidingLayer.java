// Stand-in for SlidingLayer, written for this project (not the library's code).
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer that stays where the layout puts it: nothing here drags it, so the listener is only kept.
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
}
