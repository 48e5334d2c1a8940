/*
 * Scrolls the whole container downward by mOffsetY to reveal a header laid out above its top edge.
 * A drag starts in checkDragStart once the finger has moved down past the touch slop and the
 * content is at its top, from intercept or from onTouchEvent. moveHeader turns each move into a
 * new offset and a NORMAL or READY state, and release either settles into REFRESHING at header
 * height or slides back. Every offset change, dragged or animated, goes through setOffset, and
 * only one animator runs at a time.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container for one content view. An XRefreshViewHeader sits just above the top
 * edge; pulling down while the content is scrolled to its top scrolls the whole container and
 * shows the header. Releasing once the header is fully shown starts a refresh, which lasts until
 * stopRefresh. The Z* methods pass sync progress through to the header.
 */
public class XRefreshView extends FrameLayout {
    /**
     * NORMAL and READY occur while dragging, REFRESHING until stopRefresh, and FINISHED after it
     * until the next drag.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_FINISHED = 3;
    /**
     * The header moves this many times slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Length of the slide animations in milliseconds.
     */
    private static final int SCROLL_DURATION = 300;

    private XRefreshViewHeader mHeaderView;
    private XRefreshViewListener mListener;
    /**
     * Minimum downward travel in pixels before a drag starts, so taps and small moves stay with
     * the content.
     */
    private int mTouchSlop;
    /**
     * Y of the down event; the slop test measures from here, not from the last move.
     */
    private float mInitialY;
    private float mLastY;
    /**
     * Last per-move delta, passed to onRelease, so its sign shows the final direction.
     */
    private float mLastDeltaY;
    private boolean mDragging = false;
    private boolean mForbidRefresh = false;
    private int mState = STATE_NORMAL;
    /**
     * Current pull in pixels, never negative; the container is scrolled to -mOffsetY.
     */
    private int mOffsetY = 0;
    /**
     * 0 until a refresh ends or a time is restored.
     */
    private long mLastRefreshTime = 0;
    /**
     * Holds the running slide animation, cancelled before a new one starts or a drag takes over.
     */
    private ValueAnimator mAnimator;

    public XRefreshView(Context context) {
        super(context);
        init(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new XRefreshViewHeader(context);
        // The header is added first, so getContentView finds the content as the other child.
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /**
     * While forbidden, pulling does nothing; a refresh already running is left to finish.
     */
    public void setZForbidenRefresh(boolean forbid) {
        // Only canStartDrag reads this, which is why a running refresh is unaffected.
        mForbidRefresh = forbid;
    }

    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
        // The restored time is also shown by the header, without starting a refresh.
        mHeaderView.setRefreshTime(lastRefreshTime);
    }

    /**
     * Ends a running refresh: records the time and slides the header away. Does nothing when no
     * refresh is running.
     */
    public void stopRefresh() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        // FINISHED lasts until the next drag start resets it to NORMAL.
        mState = STATE_FINISHED;
        mLastRefreshTime = System.currentTimeMillis();
        mHeaderView.setRefreshTime(mLastRefreshTime);
        mHeaderView.onStateFinish();
        // If the offset is already 0, no animation runs.
        animateOffsetTo(0);
    }

    public void zUpdateHint(String hint) {
        mHeaderView.ZDymicSetHintText(hint);
    }

    public void ZUpdateProgress(int progress) {
        mHeaderView.ZDymicSetProgress(progress);
    }

    public void ZSetHideHintBar(boolean hide) {
        mHeaderView.ZSetHideHintBar(hide);
    }

    public void ZSetHintTextViewVisibility(boolean visible) {
        mHeaderView.ZSetHintTextViewVisibility(visible);
    }

    /**
     * Returns the first child that is not the header, or null when only the header is present.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // A list with no children counts as at its top; otherwise it can scroll up if the
            // first visible row is not row 0 or that row's top sits above the top padding.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        // Other views report through canScrollVertically, where -1 asks about scrolling up.
        return content.canScrollVertically(-1);
    }

    private boolean canStartDrag() {
        // A drag cannot start while refreshing, while forbidden, or while the content can still
        // scroll up.
        return !mForbidRefresh && mState != STATE_REFRESHING && !canContentScrollUp();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits right above the visible area and comes into view as the container
        // scrolls up by the pulled distance.
        int headerHeight = mHeaderView.getMeasuredHeight();
        // The header occupies -height to 0, above the visible area, and is revealed as the
        // container scrolls to -mOffsetY.
        mHeaderView.layout(0, -headerHeight, mHeaderView.getMeasuredWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both references are reset so each gesture's slop test starts from its own down
                // point.
                mInitialY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Once dragging, returning true takes the gesture from the child, which gets a cancel, and
        // the rest comes to onTouchEvent.
        return mDragging;
    }

    private void checkDragStart(float y) {
        // Only downward travel counts: with a slop of 24, a down at 100 and a move to 125 starts a
        // drag.
        if (!mDragging && y - mInitialY > mTouchSlop && canStartDrag()) {
            mDragging = true;
            // Restarting from the current point keeps the slop distance out of the header offset.
            mLastY = y;
            if (mAnimator != null) {
                // Stops any slide in progress, such as the header sliding away after a refresh, so
                // it does not fight the finger.
                mAnimator.cancel();
            }
            if (mState != STATE_NORMAL) {
                // A READY or FINISHED state left from before goes back to NORMAL for the new drag.
                mState = STATE_NORMAL;
                mHeaderView.onStateNormal();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                // Claiming the down means the rest of the gesture comes here when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, intercept is not called for later moves, so the
                // drag start is checked here as well.
                checkDragStart(ev.getY());
                if (mDragging) {
                    float y = ev.getY();
                    mLastDeltaY = y - mLastY;
                    mLastY = y;
                    // The step is divided and truncated: a 9-pixel move gives 5, and a 1-pixel
                    // move gives 0.
                    moveHeader((int) (mLastDeltaY / OFFSET_RADIO));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a drag leaves the offset and state alone.
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveHeader(int deltaY) {
        int headerHeight = mHeaderView.getHeaderHeight();
        // Clamped at 0, so pushing up collapses the header but never scrolls past it.
        setOffset(Math.max(0, mOffsetY + deltaY));
        // Example: an offset of 90 with a 120-pixel header gives 0.75; pulling further gives
        // values above 1.
        double percent = headerHeight > 0 ? (double) mOffsetY / headerHeight : 0;
        mHeaderView.onHeaderMove(percent, mOffsetY, deltaY);
        if (mListener != null) {
            mListener.onHeaderMove(percent, mOffsetY);
        }
        // Reaching the full header height arms the refresh; dropping back below it returns to
        // NORMAL, each header callback firing only on a real change.
        if (headerHeight > 0 && mOffsetY >= headerHeight) {
            if (mState != STATE_READY) {
                mState = STATE_READY;
                mHeaderView.onStateReady();
            }
        } else if (mState != STATE_NORMAL) {
            mState = STATE_NORMAL;
            mHeaderView.onStateNormal();
        }
    }

    private void release() {
        if (mListener != null) {
            // The listener hears every release, whether or not a refresh follows.
            mListener.onRelease(mLastDeltaY);
        }
        if (mState == STATE_READY) {
            mState = STATE_REFRESHING;
            mHeaderView.onStateRefreshing();
            // The header slides to exactly its own height so it stays fully visible during the
            // refresh.
            animateOffsetTo(mHeaderView.getHeaderHeight());
            // The listener may stop the refresh right away, which replaces the animation above.
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            // A release short of READY slides the header back out of view.
            animateOffsetTo(0);
        }
    }

    private void setOffset(int offset) {
        mOffsetY = offset;
        // A negative scroll moves the content down, exposing the header above the top.
        scrollTo(0, -offset);
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // When already at the target no animation starts, and the old, cancelled animator is kept.
        if (mOffsetY == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffsetY, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so mOffsetY always matches the scroll.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Stops the animator so it no longer scrolls the view after it is detached.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}
