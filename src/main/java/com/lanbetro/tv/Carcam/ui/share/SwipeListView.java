/*
 * A ListView whose rows slide left with the finger to reveal a right-hand panel mRightViewWidth
 * pixels wide, with one shared mIsShown flag for the open row. onInterceptTouchEvent records each
 * press point and the row under it, keeps the earlier row in mPreItemView, and closes an open row
 * when a release lands elsewhere. onTouchEvent then fixes the drag direction, scrolls the row
 * during the drag, and on release opens or closes it. Opening and closing are stepped animations
 * run by MoveHandler, and the shared Constant flags for pull-to-refresh and the view pager are
 * switched as gestures and animations proceed.
 */
package com.lanbetro.tv.Carcam.ui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanbetro.tv.Carcam.common.constants.Constant;

public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
    private final String TAG = "SwipeListView";

    private float mFirstX;
    private float mFirstY;
    private View mCurrentItemView;
    /**
     * Null from each press until judgeScrollDirection decides; after that, true for horizontal and
     * false for vertical for the rest of the gesture.
     */
    private Boolean mIsHorizontal;
    /**
     * Panel width in pixels, 300 unless set. Half of it by integer division, 150 by default, is
     * the leftward drag needed to open a row on release.
     */
    private int mRightViewWidth = 300;
    private final int mDuration = 100;
    private final int mDurationStep = 10;
    private boolean mIsFooterCanSwipe = false;
    private boolean mIsHeaderCanSwipe = false;

    private ZOnScrollStateChangedListener zOnScrollStateChangedListener;


    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context) {
        super(context);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG,"onInterceptTouchEvent : ACTION_DOWN");
                mIsHorizontal = null;
                mFirstX = x;
                mFirstY = y;

                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index; a press on no row (-1) leaves both row fields
                // unchanged.
                int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
                if (motionPosition >= 0) {
                    View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());

                    mPreItemView = mCurrentItemView;
                    mCurrentItemView = currentItemView;
                }
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG,"onInterceptTouchEvent : ACTION_UP ：ACTION_CANCEL");

                // Closes the open row if the press moved to another row or hit the same row left
                // of its panel. With a 1080 px list and a 300 px panel, a release at x = 500
                // (below 780) closes it.
                if (mIsShown && (mPreItemView != mCurrentItemView || isHitCurItemLeft(x))) {
                    System.out.println("1---> hiddenRight");
                    Log.e(TAG,"情况一");
                    hiddenRight(mPreItemView);
                    break;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e(TAG,"onInterceptTouchEvent : ACTION_MOVE");
                float moveX = x - mFirstX;
                float moveY = y - mFirstY;
                // Take over the gesture once it moves diagonally enough
                if (Math.abs(moveX) >= 5 && Math.abs(moveY) >= 5) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    private boolean isHitCurItemLeft(float x) {
        return x < getWidth() - mRightViewWidth;
    }
    private boolean mIsShown;
    private View mPreItemView;
    /**
     * One axis must pass 30 px and exceed twice the other. moveX = -60, moveY = 20 is horizontal,
     * while moveX = 40, moveY = 25 decides nothing (40 is not over 50) and leaves mIsHorizontal
     * null.
     */
    private boolean judgeScrollDirection(float moveX, float moveY) {
        if (Math.abs(moveX) > 30 && Math.abs(moveX) > Math.abs(moveY) * 2) {
            mIsHorizontal = true;
        } else if (Math.abs(moveY) > 30 && Math.abs(moveY) > Math.abs(moveX) * 2) {
            mIsHorizontal = false;
        } else {
            return false;
        }
        return true;
    }



    /**
     * Refuses a start on a footer row unless footers may swipe. With 12 rows and one footer,
     * position 11 is refused, while a start on no row (-1) is accepted.
     */
    private boolean judgeFooterView(float firstX, float firstY) {

        if (!mIsFooterCanSwipe) {
            int position = pointToPosition((int) firstX, (int) firstY);

            if (position >= getCount() - getFooterViewsCount()) {
                return false;
            }
        }

        return true;
    }


    private boolean judgeHeaderView(float firstX, float firstY){
        if (!mIsHeaderCanSwipe) {
            int position = pointToPosition((int) firstX, (int) firstY);

            if (position >= 0  && position < getHeaderViewsCount()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        if (judgeFooterView(mFirstX, mFirstY) && judgeHeaderView(mFirstX, mFirstY)) {


            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG,"onTouch : ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.e(TAG,"onTouch : ACTION_UP : ACTION_CANCEL");
                    Constant.allowPullToRefresh = true;
                    Constant.allowViewpager = true;
                    clearPressedState();
                    // Closes the open row unless this release ends a horizontal drag on that same
                    // row of more than half the panel; in that case the check below opens it
                    // again.
                    if (mIsShown && !(mIsHorizontal != null && mIsHorizontal
                            && mPreItemView == mCurrentItemView && mFirstX - x > mRightViewWidth / 2)) {
                        Log.e(TAG,"情况四");
                        hiddenRight(mPreItemView);
                    }
                    if (mIsHorizontal != null && mIsHorizontal) {
                        float dis = mFirstX - x;
                        // For example, a 200 px leftward drag with a 300 px panel passes 150 and
                        // opens the row.
                        if (dis > mRightViewWidth / 2) {
                            showRight(mCurrentItemView);
                        } else {
                            Log.e(TAG,"情况五");
                        }
                        // Handing ListView a cancel instead of the release keeps the horizontal
                        // drag from being taken as a click on the row.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Constant.allowPullToRefresh = false;
                    float moveX = x - mFirstX;
                    float moveY = y - mFirstY;

                    // allowViewpager is set only for a rightward move while no row is open; a
                    // downward move over 30 px sets allowPullToRefresh again.
                    if(moveX > 0 && !mIsShown){
                        Constant.allowViewpager =true;
                    }else{
                        Constant.allowViewpager =false;
                    }

                    if(moveY > 30 ){
                        Constant.allowPullToRefresh = true;
                    }


                    if (mIsHorizontal != null || judgeScrollDirection(moveX, moveY)) {
                        if (mIsHorizontal) {
                            if (mIsShown && mPreItemView != mCurrentItemView) {
                                Log.e(TAG,"情况二");
                                hiddenRight(mPreItemView);
                            }
                            // For a row already open, the offset is shifted by the panel width so
                            // the drag continues from the open position. With 300 px, a 100 px
                            // move right gives moveX = -200 and scrollTo(200).
                            if (mIsShown && mPreItemView == mCurrentItemView) {
                                moveX -= mRightViewWidth;
                            }
                            // Only offsets strictly inside the panel width are applied, so the row
                            // never slides right of rest or past its panel; returning true keeps
                            // ListView from scrolling meanwhile.
                            if (moveX < 0 && moveX > -mRightViewWidth) {
                                if (mCurrentItemView != null) {
                                    mCurrentItemView.scrollTo((int) -moveX, 0);
                                }
                            }
                            return true;
                        } else if (mIsShown) {
                            Log.e(TAG,"情况三");
                            hiddenRight(mPreItemView);
                        }
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }



    private  void clearPressedState() {
        if (mCurrentItemView == null) return;
        mCurrentItemView.setPressed(false);
        setPressed(false);
        refreshDrawableState();
    }
    /**
     * Slides from the current scroll offset to the full panel width; mIsShown is set at once,
     * before the animation ends.
     */
    private void showRight(View view) {

        if (view == null) {
            return;
        }
        Message msg = new MoveHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = mRightViewWidth;
        msg.sendToTarget();
        mIsShown = true;
    }



    public View getmCurrentItemView() {
        return mCurrentItemView;
    }

    /**
     * Slides the view back to offset 0 and clears mIsShown; calls in this class pass mPreItemView.
     */
    public void hiddenRight(View view) {
        Log.e(TAG,"hiddenRight");
        // Skipped when there is no view to scroll, as before any row has been touched. The scroll
        // itself applies to the view passed in.
        if (view == null) return;

        Message msg = new MoveHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = 0;
        msg.sendToTarget();
        mIsShown = false;
    }

    // Scrolls the item view step by step from fromX to toX
    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {
        /**
         * The first message carries the view and both offsets; later delayed messages are empty
         * and continue from these fields.
         */
        View view;
        int fromX;
        int toX;
        int stepX = 0;
        private boolean mIsInAnimation = false;

        private void animatioOver() {
            mIsInAnimation = false;
            stepX = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Constant.allowPullToRefresh = false;
            // stepX == 0 marks a slide's first message. Each step is a tenth of the distance, so 0
            // to 300 moves 30 every 10 ms, and a distance under 10 px is jumped at once.
            if (stepX == 0) {
                if (mIsInAnimation) {
                    return;
                }
                mIsInAnimation = true;
                view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;
                stepX = (int) (mDurationStep * (toX - fromX) * 1.0 / mDuration);
                if (stepX < 0 && stepX > -1) {
                    stepX = -1;
                } else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                }
                if (Math.abs(toX - fromX) < 10) {

                    Log.e(TAG,"Just Scroll");
                    view.scrollTo(toX, 0);
                    animatioOver();
                    return;
                }
            }
            fromX += stepX;
            // The end is found by overshoot. From 0 to 300, the tenth step lands on 300 and the
            // eleventh passes it and is clamped back, about 100 ms in all.
            boolean isLastStep = (stepX > 0 && fromX > toX)
                    || (stepX < 0 && fromX < toX);
            if (isLastStep) {
                fromX = toX;
            }
            view.scrollTo(fromX, 0);
            invalidate();
            if (!isLastStep) {
                sendEmptyMessageDelayed(0, mDurationStep);
            } else {
                animatioOver();
            }

            Constant.allowPullToRefresh = true;

        }
    }


    public void setzOnScrollStateChangedListener(ZOnScrollStateChangedListener zOnScrollStateChangedListener) {
        this.zOnScrollStateChangedListener = zOnScrollStateChangedListener;
    }

    /**
     * The argument is ignored and this view registers itself, so scroll states reach
     * onScrollStateChanged here only once some caller has invoked this method.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only the idle state is forwarded to the listener set with
        // setzOnScrollStateChangedListener.
        switch(scrollState){
            case SCROLL_STATE_IDLE://滚动停止后


                if(zOnScrollStateChangedListener != null){
                    zOnScrollStateChangedListener.onScrollStateChanged(view,scrollState);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface ZOnScrollStateChangedListener{
        void onScrollStateChanged(final AbsListView view, final int scrollState);
    }


    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * Changes both the open width and the half-width release threshold; the adapter's right part
     * width is a separate value.
     */
    public void setRightViewWidth(int mRightWidth) {
        this.mRightViewWidth = mRightWidth;
    }

    public void setFooterViewCanSwipe(boolean isFooterCanSwipe) {
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }

    public void setHeaderViewCanSwipe(boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
    }

    public void setFooterAndHeaderCanSwipe(boolean isFooterCanSwipe, boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }

}
