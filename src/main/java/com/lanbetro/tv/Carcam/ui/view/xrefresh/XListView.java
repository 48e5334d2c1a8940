/*
 * Tracks each gesture in onTouchEvent before passing it to ListView. At the top of the list the
 * finger resizes the header text, and on release the header either starts a refresh or collapses.
 * At the end of the list the upward pull is summed and may start a load. The flags mPullRefreshing
 * and mPullLoading stop repeat requests until stopRefresh or stopLoadMore, and the footer is
 * attached on the first setAdapter.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

/**
 * ListView with pull-down refresh and a "load more" footer. The refresh header is always the
 * first header view, so list positions start at 1 for the adapter's first row. The footer is
 * shown only while pull-load is enabled; tapping it, or pulling up at the end of the list, asks
 * for more.
 */
public class XListView extends ListView {
    /**
     * The header grows this many times slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Upward finger travel in raw pixels at the end of the list needed to start a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListener;
    /**
     * The header's visible size comes from the height of its text child, not from the header
     * layout itself.
     */
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * 60dp in pixels: the height the header must pass to arm a refresh, and the height it holds
     * while refreshing.
     */
    private int mHeaderHeight;
    private TextView mFooterView;
    /**
     * Ensures the footer is added only once, whatever the number of setAdapter calls.
     */
    private boolean mFooterAdded = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 means no finger is being tracked.
     */
    private float mLastY = -1;
    /**
     * Summed upward travel while the last row is visible; cleared on each down and release.
     */
    private float mPullUpDistance = 0;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mHeaderView = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText(R.string.xrefreshview_header_hint_normal);
        // The text starts at height 0, so the header is collapsed until pulled.
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added here, before any adapter, and not selectable, so it is always position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mHeaderHeight);
        mFooterView.setText("Load more");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            // The footer is not selectable, and it is shown only if pull-load was enabled at the
            // time of the first adapter.
            addFooterView(mFooterView, null, false);
            mFooterView.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning refresh off also collapses the header at once.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling clears an ongoing load, so a later enable can load again.
            mPullLoading = false;
        }
        mFooterView.setText("Load more");
        // The footer text is reset and its visibility follows the flag, even before the footer is
        // attached.
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setText(R.string.xrefreshview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("Load more");
        }
    }

    private int getHeaderHeight() {
        // The height comes from the layout params, so it is the set height even before the next
        // layout.
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Heights below 0 are clamped, so pushing up never gives a negative header.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates each step: a 1.5-pixel move divided by 1.8 is 0.83 and adds nothing.
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!mPullRefreshing) {
            // The hint turns to ready only once the header exceeds mHeaderHeight; during a refresh
            // the loading text stays.
            mHeaderText.setText(getHeaderHeight() > mHeaderHeight
                    ? R.string.xrefreshview_header_hint_ready : R.string.xrefreshview_header_hint_normal);
        }
        // Keeps the list at the top so the growing header stays in view.
        setSelection(0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderText.setText(R.string.xrefreshview_header_hint_loading);
        // The header is held at exactly the threshold height while the refresh runs.
        setHeaderHeight(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while loading is off or a load is already running, so a tap and a pull cannot
        // both start one.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("Loading…");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used so the list's own scrolling and the header's growth do not
                // shift the reference.
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a tracked down starts tracking from here, giving a zero delta
                // this time.
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative here, so subtracting it adds the upward distance.
                    mPullUpDistance -= deltaY;
                }
                break;
            default:
                // Up, cancel and any other action end tracking and settle the header.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // Past the threshold the refresh starts; below it the header collapses.
                    if (getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Example: an upward pull of 60 pixels at the end exceeds 50 and starts a load,
                // subject to startLoadMore's checks.
                if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
        }
        // Every event still reaches ListView, so the list scrolls as usual while pulling.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
