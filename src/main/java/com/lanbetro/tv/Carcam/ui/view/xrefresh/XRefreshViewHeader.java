/*
 * Pull-to-refresh header that pairs the arrow-and-hint display with a download strip holding a
 * progress text, a seek bar, a play/pause icon and a stop button. initView inflates the layout and
 * looks up each child view, so every other method relies on a constructor having run it. The
 * refresh view drives the arrow and hint through the IHeaderCallBack state methods, and download
 * code drives the strip through the Z-prefixed setters. Pressing stop posts an event on the
 * default EventBus instead of calling any object directly.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ui.tab.RxBusEvent;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.callback.IHeaderCallBack;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class XRefreshViewHeader extends LinearLayout implements IHeaderCallBack {
    private RelativeLayout mContent;

    private ImageView mArrowImageView;
    private ImageView mOkImageView;
    private TextView mHintTextView;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    /**
     * Both arrow rotations last this many milliseconds, so a flip between ready and normal takes
     * 180 ms.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    private RelativeLayout container_syncing;
    private ImageView iv_downloading_status;
    private TextView tv_progress_tabalbum;
    private SeekBar SeekBar_progress;
    private final String TAG = "TabAlbumBase";

    /**
     * False uses INVISIBLE rather than GONE, so the icon keeps its space and the strip does not
     * reflow.
     */
    public void ZShowHidePlayIcon(boolean flag) {
        iv_downloading_status.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    public void ZSetPlayBtnIcon(boolean stop_or_playing) {
        iv_downloading_status.setImageResource(R.drawable.video_pause);
    }

    /**
     * A true argument sets the download strip to VISIBLE and false sets it to INVISIBLE;
     * ZGetHideBarVisibility reads this state back.
     */
    public void ZSetHideHintBar(boolean hide) {
        Log.e(TAG, "ZSetHideHintBar : " + hide);
        container_syncing.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);

    }

    public int ZGetHideBarVisibility() {
        return container_syncing.getVisibility();
    }

    /**
     * The hint text and the arrow are switched together, so neither shows without the other.
     */
    public void ZSetHintTextViewVisibility(boolean varr) {
        Log.e(TAG, "ZSetHintTextViewVisibility : " + varr);
        mHintTextView.setVisibility(varr ? View.VISIBLE : View.INVISIBLE);
        mArrowImageView.setVisibility(varr ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * The first text update also reveals the strip and hides the pull hint, so the two never show
     * at once; later calls only replace the text.
     */
    public void ZDymicSetHintText(String text) {
        Log.e(TAG, "ZDymicSetHintText");
        if (container_syncing.getVisibility() != View.VISIBLE) {
            Log.e(TAG, "ZDymicSetHintText ：显示下载进度条");
            container_syncing.setVisibility(View.VISIBLE);
            mHintTextView.setVisibility(View.INVISIBLE);
        }
        tv_progress_tabalbum.setText(text);
    }

    public void ZDymicSetProgress(int progress) {
        int isdownloading = container_syncing.getVisibility();
        // findViewById yields null when the layout lacks this id, and in that case the call does
        // nothing.
        if (SeekBar_progress != null) {
            SeekBar_progress.setProgress(progress);
        }
    }


    public XRefreshViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // The layout is inflated without a parent and then added as a child; the later
        // findViewById calls on this work only because addView has already run.
        mContent = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xrefreshview_header, null);
        addView(mContent);
        RelativeLayout iv_stop_syncing = (RelativeLayout) mContent.findViewById(R.id.container_iv_stop);
        SeekBar_progress = (SeekBar) mContent.findViewById(R.id.SeekBar_progress);
        tv_progress_tabalbum = (TextView) mContent.findViewById(R.id.tv_progress_tabalbum);
        iv_downloading_status = (ImageView) mContent.findViewById(R.id.iv_xrefresh_play_pause);
        container_syncing = (RelativeLayout) mContent.findViewById(R.id.container_syncing);

        // The stop button changes no state here; it only broadcasts the string event, which an
        // EventBus subscriber must handle.
        iv_stop_syncing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "暂停相册下载");
                EventBus.getDefault().post(new RxBusEvent("info_image_stop_syncing"));
            }
        });

        this.setGravity(Gravity.BOTTOM);
        mArrowImageView = (ImageView) findViewById(R.id.xrefreshview_header_arrow);
        mOkImageView = (ImageView) findViewById(R.id.xrefreshview_header_ok);
        mHintTextView = (TextView) findViewById(R.id.xrefreshview_header_hint_textview);
        // Each rotation pivots on the arrow's centre (0.5 of its own width and height), and
        // fill-after holds the end angle, so the arrow stays at -180 degrees until the down turn
        // brings it back to 0.
        mRotateUpAnim = new RotateAnimation(0.0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    @Override
    public void setRefreshTime(long refreshTime) {
        String value;

        // Elapsed milliseconds are divided by 1000 and then by 60, which gives whole minutes: 90
        // minutes gives 5,400,000 ms, then 90, which lands in the hours branch as 90 / 60 = 1.
        int seconds = (int) ((Calendar.getInstance().getTimeInMillis() - refreshTime) / 1000 / 60);
        Resources res = getContext().getResources();
        // Under 1 reads as just now, under 60 as minutes, under 1440 as hours, and anything else
        // as whole days, each by integer division.
        if (seconds < 1) {
            value = res.getString(R.string.xrefreshview_refresh_justnow);
        } else if (seconds < 60) {
            value = Utils.format(res.getString(R.string.xrefreshview_refresh_minutes_ago), seconds);
        } else if (seconds < 60 * 24) {
            value = Utils.format(res.getString(R.string.xrefreshview_refresh_hours_ago), seconds / 60);
        } else {
            value = Utils.format(res.getString(R.string.xrefreshview_refresh_days_ago), seconds / 60 / 24);
        }
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }
    @Override
    public void onStateNormal() {
        mArrowImageView.setVisibility(View.VISIBLE);
        mOkImageView.setVisibility(View.GONE);
        mArrowImageView.startAnimation(mRotateDownAnim);
        mHintTextView.setText(R.string.xrefreshview_header_hint_normal);
    }
    @Override
    public void onStateReady() {
        mOkImageView.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.VISIBLE);
        // Clearing first drops a running or held down rotation, so the up turn starts from 0.
        mArrowImageView.clearAnimation();
        mArrowImageView.startAnimation(mRotateUpAnim);

        mHintTextView.setText(R.string.xrefreshview_header_hint_ready);
    }
    @Override
    public void onStateRefreshing() {
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.GONE);
        mOkImageView.setVisibility(View.GONE);
        Log.e("ZHZ", "onStateRefreshing : ");
        mHintTextView.setText(R.string.xrefreshview_header_hint_loading);
    }
    @Override
    public void onStateFinish() {
        mArrowImageView.setVisibility(View.GONE);
        mOkImageView.setVisibility(View.GONE);
        mHintTextView.setText(R.string.xrefreshview_header_hint_loaded);
    }
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public int getHeaderHeight() {
        // The measured height is 0 until the view has been through a measure pass.
        return this.getMeasuredHeight();
    }

}
