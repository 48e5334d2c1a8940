/*
 * Plays a video item passed in the intent through an IjkVideoView, with a play/pause button, a
 * seek bar, elapsed and total time labels, and a double-tap or button toggle between portrait and
 * fullscreen landscape. Playback starts from the play button: playsel loads the URL, and
 * handlerRecord shows the loading spinner until the player reports rendering start. That event
 * hides the spinner and starts the once-a-second run ticker that feeds showVideoTime. The static
 * nPlayState and bLive flags decide whether the play button pauses, resumes or reloads, and
 * completion or destruction releases the player.
 */
package com.lanbetro.tv.Carcam.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.view.RemoteImageView;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class activity_video_preview extends Activity implements View.OnClickListener {
    public final static String TAG = "activity_video_preview";
    /**
     * Last size passed to setSurfaceSize, reapplied by onConfigurationChanged after a rotation.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mSarNum = 0;
    private int mSarDen = 0;
    /**
     * Static, so this flag and nPlayState below are shared by every instance and outlive the
     * activity. While bLive is true, showVideoTime draws nothing.
     */
    static boolean bLive = false;
    /**
     * SURFACE_SIZE, SHOW_TIME_VIEW, HIDE_TIME_VIEW and OPENING are handlerRecord message codes;
     * OPENING, PAUSED and the two values between them also serve as play states in nPlayState.
     * Code 11, sent when rendering starts, has no named constant.
     */
    private static final int SURFACE_SIZE = 3;
    private static final int SHOW_TIME_VIEW = 4;
    private static final int HIDE_TIME_VIEW = 5;
    private static final int OPENING = 6;
    private static final int LIVING = 7;
    private static final int PLAYRECOEDED = 8;
    private static final int PAUSED = 9;
    static int nPlayState = OPENING;

    View mback;
    public TextView liveplay;
    private  ImageView fullscrImg;
    public TextView play_state;
    ImageView downorstop;
    Data item;

    private View rescan;
    private View mLayout;
    private View mainlv;


    private ImageView btnPlayPause;
    private TextView title;
    private View snapShot;
    private View del_localfile;

    ProgressBar progress;
    private TextView curtimetv;
    static private TextView mTextTime;
    static private TextView mTotalTime;
    public static SeekBar sBar;

    /**
     * True while the run ticker should keep reposting itself; cleared on pause, on completion and
     * in onPause.
     */
    private boolean startTime = false;
    View viewrange;
    ImageView prethumbnail;
    RemoteImageView preview;
    IjkVideoView videoView = null;

    /**
     * Progress ticker: reads position and duration, hands them to showVideoTime and reposts itself
     * every 1000 ms while startTime is true.
     */
    private Runnable run = new Runnable() {
        int currentPosition;//当前视频的播放位置
        int duration;//视频总时间
        int buffer;//缓冲进度

        @Override
        public void run() {
            //获取当前播放位置
            currentPosition = videoView.getCurrentPosition();
            //获取视频总时间
            duration = videoView.getDuration();
            // This percentage is used only in the log line. For example, 30000 of 120000 ms gives
            // 25, and an unknown duration gives 0 instead of dividing by zero.
            int time = duration > 0 ? currentPosition * 100 / duration : 0;
            Log.d("zwh", "播放进度=" + currentPosition + "/" + duration + "---time=" + time);
            showVideoTime(currentPosition, duration);
            if (startTime) {
                handlerRecord.postDelayed(run, 1000);//每隔一秒我们就去重新获取文件总时间
            }
        }
    };

    /**
     * Runs on the main thread and updates the views for each message code. Whatever the code, it
     * then also refreshes the time labels when a non-live video is playing.
     */
    Handler handlerRecord = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the info listener when the first video frame renders: the spinner and
                // thumbnail go away and the ticker starts at once.
                case 11: {
                    //隐藏进度条显示播放进度
                    HideProgressView();
                    startTime = true;
                    handlerRecord.postDelayed(run, 0);
                    prethumbnail.setVisibility(View.GONE);
                }
                break;

                case HIDE_TIME_VIEW: {
                    HideTimeView();
                }
                break;

                case OPENING: {
                    ShowProgressView();
                }
                break;
                case SHOW_TIME_VIEW: {
                    ShowTimeView();
                }
                break;

                case SURFACE_SIZE: {
                    changeSurfaceSize();
                }
                break;
            }

            // && binds tighter than ||, so this returns when there is no view, or when a live
            // stream is not playing.
            if (videoView == null || !videoView.isPlaying() && bLive) {
                return;
            }
            // Refreshes the labels between ticks for a playing non-live video.
            if (!bLive && bLive == false && videoView != null && videoView.isPlaying()) {
                int nTime = videoView.getCurrentPosition();
                int nDuration = videoView.getDuration();
                showVideoTime(nTime, nDuration);
            }
        }
    };

    //signal if new incoming event is dbclick
    class onDoubleClick implements View.OnTouchListener {
        /**
         * count tracks ACTION_DOWN events in the current pair; firClick and secClick hold their
         * times as int-truncated milliseconds.
         */
        int count = 0;
        int firClick = 0;
        int secClick = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    if (count == 1) {
                        firClick = (int) System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = (int) System.currentTimeMillis();
                        //双击间隔在1秒之内
                        if (secClick - firClick < 1000) {
                            ChangeOrientation();
                        }
                        // The pair is reset whether or not it was quick enough, so a slow second
                        // tap is dropped and the tap after it counts as a new first tap.
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                }
            } catch (Exception ex) {

            }
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_video_preview);

        // The media arrives as a serializable Data under the key item; it may be null, which
        // playsel checks before loading.
        item = (Data) getIntent().getSerializableExtra("item");

        // setupView binds the views and player listeners that the click handler, handlerRecord and
        // the ticker all rely on.
        setupView();


        mback = findViewById(R.id.back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered here and unregistered in onDestroy; BusEvent posts arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) return;
    }


    /**
     * Hides the spinner and, only when the spinner was showing, also hides the preview thumbnail.
     */
    private void HideProgressView() {
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
            if (prethumbnail != null)
                if (prethumbnail.getVisibility() == View.VISIBLE) {
                    prethumbnail.setVisibility(View.GONE);
                }
        }
    }

    private void ShowProgressView() {
        if (progress.getVisibility() != View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void HideTimeView() {
        if (curtimetv.getVisibility() == View.VISIBLE) {
            curtimetv.setVisibility(View.GONE);
            textframe.postInvalidate();
        }
    }

    private void ShowTimeView() {
        if (curtimetv.getVisibility() != View.VISIBLE) {
            curtimetv.setVisibility(View.VISIBLE);
            textframe.postInvalidate();
        }
    }

    private View textframe;

    /**
     * Finds the views and attaches the listeners; the player listeners handle completion and send
     * the rendering-start message.
     */
    private void setupView() {
        fullscrImg=(ImageView)findViewById(R.id.fullscrImg) ;
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        // The touch listener detects double taps and toggles orientation.
        videoView.setOnTouchListener(new onDoubleClick());
        videoView.setOnClickListener(this);
        // On completion the labels and seek bar go back to zero, the thumbnail returns and the
        // player is released. nPlayState stays unchanged, so the next play press falls through to
        // playsel and reloads the URL.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                Log.d("zwh", "播放结束");
                Log.i(TAG, "------MediaPlayerEndReached1");
                mTextTime.setText(millisToString((long) 0));
                mTextTime.setVisibility(View.VISIBLE);
                prethumbnail.setVisibility(View.VISIBLE);
                sBar.setProgress(0);
                btnPlayPause.setImageResource(R.drawable.gplaybtn);
                if (videoView != null) {
                    videoView.pause();
                    videoView.stopPlayback();
                    videoView.release(true);
                }
                startTime = false;
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Only the rendering-start event is acted on; returning false reports the event as
                // not handled here.
                if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    handlerRecord.sendEmptyMessage(11);
                }
                return false;
            }
        });

        viewrange = findViewById(R.id.viewrange);
        mLayout = findViewById(R.id.video_player_overlay);
        mainlv = findViewById(R.id.mainlv);
        btnPlayPause = (ImageView) findViewById(R.id.play_icon);
        mTextTime = (TextView) findViewById(R.id.video_player_time);
        btnPlayPause.setOnClickListener(this);

        snapShot = findViewById(R.id.snapShot);
        snapShot.setOnClickListener(this);
        del_localfile = findViewById(R.id.del_localfile);
        del_localfile.setOnClickListener(this);
        liveplay = (TextView) findViewById(R.id.liveplay);
        liveplay.setOnClickListener(this);
        play_state = (TextView) findViewById(R.id.play_state);

        mTextTime = (TextView) findViewById(R.id.video_player_time);
        mTotalTime = (TextView) findViewById(R.id.video_total_time);

        progress = (ProgressBar) findViewById(R.id.progress);

        sBar = (SeekBar) findViewById(R.id.seekbar);
        sBar.setProgress(0);
        sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the user lets go: the bar position is scaled to the duration. For
            // example, progress 25 of max 100 on a 120000 ms video seeks to 30000 ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                try {
                    long total;
                    if (videoView != null) {
                        total = videoView.getDuration();
                        // total is a long, so total times progress is computed in long before the
                        // division.
                        int progress = (int) (total * seekbar.getProgress() / sBar.getMax());
                        videoView.seekTo(progress);
                    } else {
                        sBar.setProgress(0);
                    }
                } catch (Exception e) {

                }
            }
        });
        textframe = findViewById(R.id.textframe);
        curtimetv = (TextView) findViewById(R.id.curtimetv);

        rescan = findViewById(R.id.rescan);
        rescan.setOnClickListener(this);
        title = (TextView) findViewById(android.support.v4.R.id.title);
        findViewById(R.id.setting);
        preview = (RemoteImageView) findViewById(R.id.preview);
        prethumbnail = (ImageView) findViewById(R.id.prethumbnail);
        downorstop = (ImageView) findViewById(R.id.downorstop);


    }

    /**
     * Play button: pauses when playing, resumes when nPlayState is PAUSED, and otherwise starts
     * playback from the item URL. The rescan button toggles orientation. Any exception is
     * swallowed.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.play_icon:
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            nPlayState = PAUSED;
                            startTime = false;
                            btnPlayPause.setImageResource(R.drawable.gplaybtn);
                            progress.setVisibility(View.GONE);
                        } else if (nPlayState == PAUSED) {
                            videoView.start();
                            startTime = true;
                            handlerRecord.postDelayed(run, 1000);
                            nPlayState = OPENING;
                            btnPlayPause.setImageResource(R.drawable.video_pause);
                            progress.setVisibility(View.GONE);

                        } else {
                            progress.setVisibility(View.GONE);
                            // Only video and gif items are played. Off Wi-Fi, the user first
                            // confirms in a dialog, where cancel closes the activity and continue
                            // calls playsel.
                            if (item.getType().equalsIgnoreCase("video") || item.getType().equalsIgnoreCase("gif")) {
                                if (!NetUtil.isWifi(this)) {
                                    final ErrorDialog errorDialog = new ErrorDialog(activity_video_preview.this,
                                            activity_video_preview.this.getString(R.string.network_tips), 1);
                                    errorDialog.show();
                                    errorDialog.getBtn_1().setText(activity_video_preview.this.getString(R.string.cancel));
                                    errorDialog.getBtn_2().setText(activity_video_preview.this.getString(R.string.continuedown));
                                    errorDialog.getBtn_2().setTextColor(getResources().getColor(R.color.frameActivityBlack));
                                    errorDialog.setBtn1Listener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            errorDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    errorDialog.setBtn2Listener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playsel();
                                            return;
                                        }
                                    });
                                } else {
                                    playsel();
                                    return;
                                }
                            }
                        }
                    }

                    break;
                case R.id.rescan:
                    ChangeOrientation();
                    break;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the item URL into the player and starts it, then queues HIDE_TIME_VIEW and OPENING so
     * the time label hides and the spinner shows until rendering starts. Returns without effect
     * for a null item or an empty URL.
     */
    public void playsel() {
        try {
            if (item == null) {
                return;
            }
            if (item.getUrl().equalsIgnoreCase("")) {
                return;
            }
            String strUrl = item.getUrl();
            if (videoView.isPlaying())
                videoView.pause();
            if (videoView != null) {
                videoView.setVideoPath(strUrl);
                videoView.start();
            }
            bLive = false;
            nPlayState = OPENING;
            handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
            handlerRecord.sendEmptyMessage(OPENING);
            btnPlayPause.setImageResource(R.drawable.video_pause);
        } catch (Exception e) {
            Log.e(TAG, "----" + e.toString());
        }
    }

    /**
     * Reapplies the last stored video size when the configuration changes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the video size and asks the handler to resize the surface.
     *
     * @param width   the visible video width
     * @param height  the visible video height
     * @param sar_num the sample aspect ratio numerator
     * @param sar_den the sample aspect ratio denominator
     */
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
        // A zero width or height leaves the stored size as it was and queues nothing.
        if (width * height == 0) {
            return;
        }
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        // The resize runs through handlerRecord, so it happens on the main thread.
        Message msg = handlerRecord.obtainMessage(SURFACE_SIZE);
        handlerRecord.sendMessage(msg);
    }

    /**
     * Resets the static counter and play state, which would otherwise carry into the next
     * instance. It then releases the player, unregisters from EventBus and finally drops all
     * queued handler messages and posted ticks.
     */
    protected void onDestroy() {
        run = null;
        nTimeCurrent = 0;
        nPlayState = 0;
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.release(true);
        }
        StringUtil.SetLanguageLocale(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        handlerRecord.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    nPlayState = PAUSED;
                    startTime = false;
                }
                videoView.pause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Formats milliseconds as m:ss, or as h:mm:ss from one hour up, with a leading minus for
     * negatives. For example, 65000 gives 1:05 and 3725000 gives 1:02:05; leftover milliseconds
     * are dropped.
     */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        // A US-locale DecimalFormat with pattern 00 pads minutes and seconds to two ASCII digits.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        // millis now holds whole hours, so the long form is chosen from 3600000 ms up.
        if (millis > 0) {
            time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":"
                    + format.format(sec);
        } else {
            time = (negative ? "-" : "") + min + ":" + format.format(sec);
        }
        return time;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.e(TAG, "----KEYCODE_BACK ");
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Estimated playing time in ms, used while the player still reports position 0; static, and
     * reset in onDestroy.
     */
    static int nTimeCurrent = 0;


    /**
     * Shows elapsed and total time and moves the seek bar for non-live playback with a known
     * duration. While the player reports position 0, each call adds 500 ms to nTimeCurrent and
     * nothing is shown until it reaches 5000. From then on, the estimate minus 5000 is shown, so
     * the first value is 0:00. Any other case resets the estimate.
     */
    private void showVideoTime(int nTime, int nDuration) {
        if (!bLive && nTime > 0 && nDuration > 0) {
            nTimeCurrent = 0;
            mTextTime.setText(millisToString((long) nTime));
            mTextTime.setVisibility(View.VISIBLE);
            mTotalTime.setText(millisToString((long) nDuration));
            mTotalTime.setVisibility(View.VISIBLE);
            SetProgressBar(nTime, nDuration);
            sBar.setVisibility(View.VISIBLE);
        } else if (!bLive && nTime <= 0 && nDuration > 0) {
            //位置为0时用计时器估算，5秒后才开始显示
            nTimeCurrent = nTimeCurrent + 500;
            if (nTimeCurrent < 5000) {
                return;
            }
            nTime = (int) (nTimeCurrent - 5000);
            mTextTime.setText(millisToString((long) nTime));
            mTextTime.setVisibility(View.VISIBLE);
            mTotalTime.setText(millisToString((long) nDuration));
            mTotalTime.setVisibility(View.VISIBLE);
            SetProgressBar(nTime, nDuration);
            sBar.setVisibility(View.VISIBLE);
        } else {
            nTimeCurrent = 0;
        }
    }


    /**
     * Maps the position onto the bar's range; for example, 30000 of 120000 ms with max 100 gives
     * 25. A missing view or a zero duration puts the bar at 0.
     */
    void SetProgressBar(int nTime, int nDuration) {
        if (videoView == null) {
            sBar.setProgress(0);
            return;
        }
        try {
            if (nDuration == 0) {
                sBar.setProgress(0);
                return;
            }
            int max = sBar.getMax();
            sBar.setProgress(nTime * max / nDuration);
        } catch (IllegalStateException e) {
            sBar.setProgress(0);
        }
    }

    /**
     * Queues message 0 after one second. It matches no case, so handlerRecord only runs its
     * trailing time refresh. The play icon is reset to the play image.
     */
    void resumeListen() {
        try {
            if (videoView != null) {
                handlerRecord.sendEmptyMessageDelayed(0, 1000);
            }
            if (btnPlayPause != null)
                btnPlayPause.setImageResource(R.drawable.gplaybtn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        resumeListen();
        super.onResume();
    }

    /**
     * Toggles between portrait, with the overlay and list visible, and fullscreen landscape, with
     * both hidden, and swaps the fullscreen icon. It acts only when portrait or landscape is
     * already requested; for SCREEN_ORIENTATION_UNSPECIFIED or any other value it does nothing.
     */
    public void ChangeOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            return;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLayout.setVisibility(View.VISIBLE);
            mainlv.setVisibility(View.VISIBLE);
            fullscrImg.setImageResource(R.drawable.fullsrceen);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mLayout.setVisibility(View.GONE);
            mainlv.setVisibility(View.GONE);
            fullscrImg.setImageResource(R.drawable.smallscreen);
        }
    }

    /**
     * Reads the decor view size, orders it so dw is the longer side, and returns when either side
     * is 0.
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = getWindow().getDecorView().getWidth();
        int dh = getWindow().getDecorView().getHeight();

        if (dw < dh) {
            // Swaps without a temporary: dw 720 and dh 1280 give dw -560, then dh 720, then dw
            // 1280.
            dw = dw - dh;
            dh = dw + dh;
            dw = dh - dw;
        }
        if (dw * dh == 0) {
            return;
        }
    }

    /**
     * EventBus delivers posted BusEvent objects here on the main thread; the body is empty, so
     * they are ignored.
     */
    public void onEventMainThread(BusEvent busEvent) {
    }

}
