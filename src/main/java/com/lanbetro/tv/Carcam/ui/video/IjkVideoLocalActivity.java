/*
 * Plays one video in an IjkVideoView and follows its GPS track on a Google MapView. The video is
 * either a local file from the launching intent (type -1) or the stream in
 * CarRecordContant.strUrlPlay. initData reads the intent and wires the views, and the play button
 * calls playlocal or playsel. When rendering starts, handlerRecord starts the run ticker, which
 * each second updates the time labels and seek bar and sends the position to zHandler to move the
 * map marker. initGps, run on the IO scheduler, fills LatLngList from a GPS log stored in
 * preferences, and EventBus events with CarRecordContant.mVideoInfo link playback to downloads.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.iknow.android.features.trim.VideoTrimmerActivity;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.constants.Constant.CarRecordContant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.IntentUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.lanbetro.tv.Carcam.ui.view.CustomTitleView;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * 视频播放界面
 *
 */
public class IjkVideoLocalActivity extends BaseActivity implements View.OnClickListener {
    // WindowManager.LayoutParams.FLAG_NOT_FULLSCREEN, no longer in the SDK 35 stubs.
    private static final int FLAG_NOT_FULLSCREEN = 0x00000800;


    public static final String TAG = "IjkVideoLocalActivity";

    /**
     * SURFACE_SIZE, SHOW_TIME_VIEW and HIDE_TIME_VIEW are message codes for handlerRecord. OPENING
     * and PAUSED are the values the play button stores in nPlayState.
     */
    private static final int SURFACE_SIZE = 3;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SHOW_TIME_VIEW = 4;
    private static final int OPENING = 6;
    private static final int LIVING = 7;
    private static final int PLAYRECOEDED = 8;
    private static final int PAUSED = 9;
    private static final int HIDE_TIME_VIEW = 5;

    @BindView(id = R.id.back2)
    View mback2;

    @BindView(id = R.id.tohertooly)
    private LinearLayout tohertooly;
    @BindView(id = R.id.video_view)
    private IjkVideoView videoView;
    View mback;
    CustomTitleView myView;

    private View mLayout;

    public TextView play_state;
    private RelativeLayout mainlv;
    @BindView(id = R.id.mainlv2)
    private RelativeLayout mainlv2;
    @BindView(id = R.id.textframe)
    private RelativeLayout textframe;
    private View del_localfile;
    @BindView(id = R.id.cut_btn)
    ImageView cutBtn;
    @BindView(id = R.id.share_btn)
    private ImageView share_btn;
    @BindView(id = R.id.shareBtn)
    private LinearLayout shareBtn;
    @BindView(id = R.id.wei_btn)
    private ImageView wei_btn;
    @BindView(id = R.id.downloadBtn)
    private LinearLayout downloadBtn;
    @BindView(id = R.id.all_screen_capturet)
    TextView captureText;
    @BindView(id = R.id.all_screen_sharet)
    TextView shareText;
    @BindView(id = R.id.all_screen_downt)
    TextView downloadText;

    private ImageView btnPlayPause;
    private ImageView play_icon_big;
    private LinearLayout play_iconBtn;    // 播放按钮的父布局
    private LinearLayout play_iconLy;    // 播放按钮的父布局
    @BindView(id = R.id.snapShotBig)
    private LinearLayout snapShotBig;// 截屏按钮的父布局
    private View snapShot;
    /**
     * These labels are static, so they point at the views of the most recently set-up instance;
     * the completion listener reaches them through the class name.
     */
    private static  TextView mTextTime;//当前时间
    private static  TextView mTotalTime;
    private int mSarDen;
    private int mSarNum;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Holds one map point per second of video, so whole seconds of playback index it directly.
     * initGps writes it on the IO scheduler and zHandler reads it on the main thread.
     */
    private List<LatLng> LatLngList = new ArrayList<>();
    /**
     * MESSAGE_REFRESH_GAODE carries the playback position in milliseconds as msg.obj; zHandler
     * turns it into an index into LatLngList.
     */
    private final int MESSAGE_REFRESH_GAODE = 12347;
    private final int MESSAGE_NO_GPS = 12348;
    private final int MESSAGE_NO_OFFLINE_MAP = 12349;

    /**
     * Counter in milliseconds that showVideoTime advances by 500 per call while the player still
     * reports no position. It is reset when a positive position arrives and in onDestroy.
     */
    static int nTimeCurrent = 0;

    /**
     * Both play paths set this to false, and the time refresh in handlerRecord and showVideoTime
     * runs only while it is false.
     */
    static boolean bLive = false;
    @BindView(id = R.id.downloadIcon)
    ImageView downloadIcon;
    public static int nGalleryCur = 0;

    public static  SeekBar  sBar= null;

    /**
     * Static, so it is shared across instances. The play button stores PAUSED when pausing and
     * OPENING when playback starts or resumes, and only PAUSED makes the next press resume instead
     * of reloading the source. onDestroy sets it to 0 so a new screen does not open as paused.
     */
    static int nPlayState = OPENING;
    private TextView title;

    /**
     * Set true by ListenRecording and cleared on pause, back, destroy and when a wifistatechange
     * event arrives while disconnected.
     */
    private boolean isRunRecording;
    private ImageView fullscrImg;
    @BindView(id = R.id.tv_location)
    private TextView tv_location;
    private GoogleMap gMap;
    private MapView GMapView;
    /**
     * A single MarkerOptions is reused for every marker; position() changes it in place and
     * returns it, so each addMarker call uses the latest point.
     */
    private MarkerOptions gmarkerOptions;      // 页面坐标点标记
    @BindView(id = R.id.container_map)
    private RelativeLayout container_map;
    @BindView(id = R.id.camera_icon)
    private ImageView camera_icon;

    private static final LatLng SYDNEY = new LatLng(-33.86759, 151.2088);



    private TextView curtimetv;

    private View rescan;

    ImageView prethumbnail;
    ProgressBar progress;

    ImageView downorstop;
    private TextView tv_resolution;

    private PreferencesUtil preferencesUtil;

    // 视频地址
    String strVideoUrl;
    /**
     * -1 is the intent default and means local playback of strVideoUrl. Any other value plays
     * CarRecordContant.strUrlPlay and switches the buttons to snapshot and download mode.
     */
    int type = -1;
    private final int MESSAGE_SET_RESOLUTION = 999;

    boolean bPlayEvent = false;
    public String address = "";
    public LatLng currentlatLng = null;
    public boolean volume = true;

    /**
     * Gates the run loop, which reposts itself only while this is true. Rendering start and resume
     * set it; pause and completion clear it.
     */
    private boolean startTime = false;
    /**
     * Repeating task on handlerRecord. Each run reads position and duration from the player and
     * hands them to showVideoTime; its three fields are reused across runs.
     */
    private Runnable run = new Runnable() {

        int currentPosition;
        int duration;
        int buffer;

        @Override
        public void run() {
            currentPosition = videoView.getCurrentPosition(); // 获取当前播放时间
            duration = videoView.getDuration();

            // 更新 刷新播放进度
            int time = duration != 0 ? currentPosition * 100 / duration : 0;
            // time is only logged. For example, 30000 ms of 60000 ms gives 30000*100/60000 = 50,
            // and a zero duration gives 0 rather than dividing by zero.
            Log.d("zwh","播放进度="+currentPosition+"/"+duration+"---time="+time);
            showVideoTime(currentPosition,duration);
            // 设置一秒后这个Runable会再次调用自己，也就是再过一秒后会再次更新进度

            if (startTime) {
                handlerRecord.postDelayed(run, 1000);
            }
        }
    };

    @Override
    public void setRootView() {
        super.setContentView(R.layout.activity_ijk_localplayer);
    }

    @SuppressLint("NewApi")
    @Override
    public void initWithSavedInstanceState(Bundle savedInstanceState) {
        super.initWithSavedInstanceState(savedInstanceState);
        // an_vanish hides the map container only when its animation ends, and an_display shows it
        // when its animation starts, so the container stays visible while either animation plays.
        final Animation an_vanish = AnimationUtils.loadAnimation(this, R.anim.map_vanish);
        final Animation an_display = AnimationUtils.loadAnimation(this,R.anim.map_showup);

        an_vanish.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("IjkVideoLocalActivity","地图隐藏动画结束");
                container_map.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        an_display.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("IjkVideoLocalActivity","地图显示动画结束");
                container_map.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each tap toggles the map container, and the animation is chosen from the container's
        // current visibility.
        tv_location.setOnClickListener(new View.OnClickListener() {// 地图专用
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if(container_map.getVisibility() != View.VISIBLE){
                    container_map.startAnimation(an_display);
                }else{
                    container_map.startAnimation(an_vanish);
                }
            }
        });

        try {
            // Initialising the maps library here comes before BitmapDescriptorFactory builds the
            // marker icon below; a failure is ignored.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) { }

        try {
            gmarkerOptions = new MarkerOptions();
            gmarkerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.realtime_marker));
            gmarkerOptions.draggable(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // initGaoDeMap also starts the background GPS parse, so strVideoUrl, type and
        // CarRecordContant.strUrlPlay must already hold the clip to play when this runs.
        initGaoDeMap(savedInstanceState);

        // The map view is hidden when SomeUtils.isZh returns true; the GPS parse and marker
        // updates still run.
        if (SomeUtils.isZh(this))
            GMapView.setVisibility(View.GONE);
        else
        {
            GMapView.setVisibility(View.VISIBLE);
        }

    }

    private void initGaoDeMap(Bundle savedInstance){
        Log.e("IjkVideoLocalActivity","gps数据开始初始化");
        GMapView = (MapView) findViewById(R.id.map_en);
        // MapView must get onCreate with the saved state before its other lifecycle calls.
        // onResume, onPause, onDestroy and onSaveInstanceState are forwarded further down.
        GMapView.onCreate(savedInstance);

        GMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                gMap = googleMap;
                // The map starts at 0,0 and is recentered by message 12 once GPS points are
                // parsed; points parsed before the map was ready are shown now.
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 17));
                gMap.getUiSettings().setZoomControlsEnabled(false);
                handlerRecord.sendEmptyMessage(12);
            }
        });

        String targetUrl;
        // Picks the same source the play button will use: the intent path for local playback, the
        // stream URL otherwise.
        if(type  == -1) {
            targetUrl = strVideoUrl;
        }else{
            targetUrl = CarRecordContant.strUrlPlay;
        }

        Log.e("IjkVideoLocalActivity","视频路径  :" + targetUrl);
         final String resultVideo = targetUrl;
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                String vUrl = CarRecordContant.strUrlPlay;
                // The file name is the last path segment, and the part after the first underscore
                // holds the length in seconds. Example: ".../AAAA_60.MP4" gives the name
                // AAAA_60.MP4, nTargets [AAAA, 60.MP4], nDura 60 and a duration of 60000 ms, and
                // AAAA is passed to initGps.
                String[] rawPats = resultVideo.split("/");
                String name = rawPats[rawPats.length - 1];
                Log.e("IjkVideoLocalActivity","多媒体文件名 : " + name);

                String[] nTargets = name.split("_");                 //分割目的日志文件名
                String nDura = nTargets[1];                          //获取时长
                // The suffix check is case-sensitive: only ".MP4" is cut, and any other remaining
                // text makes parseInt throw below.
                boolean bEnd = nDura.endsWith(".MP4");               //判断后缀
                if(bEnd){
                    nDura = nDura.substring(0,nDura.indexOf("."));
                }


                // A name without an underscore, or with a non-numeric length, throws here and ends
                // the background work before any GPS data is read.
                int duration = Integer.parseInt(nDura) * 1000;
                Log.e("IjkVideoLocalActivity","duration : " + duration);

                initGps(duration,nTargets[0]);   // nTargets[0]为目的文件日期

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    private void initGps(int duration,String targetFileName){
        Log.e("IjkVideoLocalActivity","initGps函数启动");
        // Cleared first so that a repeated call does not append a second track to the old one.
        LatLngList.clear();
        NotesDataHelper notesDataHelper = new NotesDataHelper(IjkVideoLocalActivity.this);
        // NotesDataHelper derives the preferences key for the log from the name part. When no log
        // is stored under it, there is no map track and currentlatLng stays null.
        String target = notesDataHelper.getDateLowerTargetDateRaw(targetFileName);
        PreferencesUtil preferencesUtil = new PreferencesUtil(IjkVideoLocalActivity.this);
        String record = preferencesUtil.getString(target,null);

        if (record == null) {
            // 没有找到gps数据
            Log.e("IjkVideoLocalActivity","没有找到gps数据");
            return;
        }
        //把字符串数据转换成字节数组
        byte[] read = record.getBytes();

        Log.e("IjkVideoLocalActivity","确认叹号的坐标 ");
        // list collects the byte position of every '!', and each '!' marks the start of a record.
        // For example, the bytes "X!ab!cd" give [1, 4].
        List<Integer> list = new ArrayList<Integer>();

        for(int i = 0 ; i < read.length ; i ++) {
            char c = (char) read[i];
            if(c == '!'){
                list.add(i);
            }
        }

        Log.e("IjkVideoLocalActivity","共找到 " + list.size() + "个叹号");
        Log.e("IjkVideoLocalActivity","开始寻找当前视频对应的数据");

        //读取出文件日志开头名称

        int startIndex = -1;
        // The log opens with a 14-byte name that has no leading '!', so it is compared on its own,
        // and a match there gives startIndex 0. Otherwise startIndex becomes the position in list
        // of the first '!' followed by a matching name, compared ignoring case. subBytes throws
        // when fewer than 14 bytes follow, and the loop logs that and moves on.
        String fileName = new String(subBytes(read,0,14));
        if(fileName.equalsIgnoreCase(targetFileName)){
             startIndex = 0;
        }else {
            for (int i = 0; i < list.size(); i++) {
                try {
                    int index = list.get(i);
                    index +=1;
                    String lineName = new String(subBytes(read, index, 14));
                    if (lineName.equalsIgnoreCase(targetFileName)) {
                        Log.e("IjkVideoLocalActivity", "匹配到目的日期 : " + lineName);
                        startIndex = i;
                        break;
                    }
                } catch (Exception e) {
                    Log.e("IjkVideoLocalActivity", e.toString());

                }
            }
        }
        if(startIndex == -1){
          return;
        }
        Log.e("IjkVideoLocalActivity","开始提取对应的gps数据");
        int cnt = 0;
        List<String> gpsList = new ArrayList<String>();
        // Reads one 41-byte record after each '!' from startIndex on, and stops after
        // duration/1000 records, so a 60000 ms clip takes at most 60. A record cut off by the end
        // of the log throws in subBytes and is logged and skipped.
        for(int j = startIndex ; j < list.size() ; j++){
            cnt++;
            if(cnt > duration / 1000){
                break;
            }
            try {
                int cur = list.get(j) +1;
                String readline = new String(subBytes(read,cur,41));
                gpsList.add(readline);
                Log.e("IjkVideoLocalActivity", readline);
            }catch (Exception e2){
                Log.e("IjkVideoLocalActivity",e2.toString());
            }
        }
        if(gpsList.size() == 0){
            return;
        }
        int gpsCnt = 0 ;
        // parseDateFromReadLine is called so that a malformed line throws and is skipped. Each
        // good line becomes one LatLng, and the first becomes currentlatLng, the camera target for
        // message 12.
        for(String singleLine : gpsList){
             // 对每一条gps日志的格式进行简单的校验
            try {
                GpsUtils.parseDateFromReadLine(singleLine);

                LatLng latLng = GpsUtils.turnRawToGaodeLatLngEx(GpsUtils.parseLatiGPSFromReadLine(singleLine),GpsUtils.parseLontiGPSFromReadLine(singleLine),GpsUtils.getLatiSymbol(singleLine),GpsUtils.getLontiSymbol(singleLine));
                if(gpsCnt == 0){
                    currentlatLng = latLng;   //录制视频的初始点坐标
                }
                LatLngList.add(latLng);
                gpsCnt ++;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Log.e("IjkVideoLocalActivity","gps数据提取完毕");
        Log.e("IjkVideoLocalActivity","第一个点的坐标是：" + currentlatLng.latitude + "----------" + currentlatLng.longitude);

        // Asks the main thread to centre the map on the first point. If gMap is not ready yet, the
        // same message comes again from onMapReady.
        handlerRecord.sendEmptyMessage(12);

        // fileName still holds the log's first 14 bytes, and the text before its first comma is
        // the key passed to getCitiesByDateRaw.
        String[] infos = fileName.split(",");
        // citys[0] is the start city and citys[1] the end city. The start city is preferred for
        // the label, which is set on the main thread, as this runs on the IO scheduler.
        String[] citys = notesDataHelper.getCitiesByDateRaw(infos[0]);     // citys[0 , 1] = start_city , end_city
        if (citys != null) {
            if (citys[0] != null) {
                tv_location.post(() -> tv_location.setText(citys[0]));
            } else if (citys[1] != null) {
                tv_location.post(() -> tv_location.setText(citys[1]));
            }
        }
        // The network checks below only decide what gets logged; no other work follows them.
        if(citys == null  &&  (! NetUtil.hasNet(this))){
            Log.e("IjkVideoLocalActivity","起点终点城市是null");
            return;
        }else if(! NetUtil.hasNetEx(this)){
            if(citys == null){
                Log.e("IjkVideoLocalActivity","城市是null");
                return;
            }
            try {
                Log.e("IjkVideoLocalActivity", citys[0] + " : " + citys[1]);
            }catch (Exception e){
                Log.e("IjkVideoLocalActivity",e.toString());
            }
        }
    }

    /**
     * Copies count bytes starting at begin into a new array; for example, begin 5 and count 14
     * copy src[5] through src[18]. It throws ArrayIndexOutOfBoundsException when begin + count
     * exceeds src.length, and initGps catches that.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];
        return bs;
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        super.initData();
        cutBtn.setOnClickListener(this);
        camera_icon.setOnClickListener(this);
        snapShotBig.setOnClickListener(this);
        Intent ownIntent = this.getIntent();
        // Intent extras: "videourl" is the local path, "type" defaults to -1 for local playback,
        // and "bean" is the OnlineVideoBean that the snapshot and download buttons post on
        // EventBus.
        strVideoUrl = ownIntent.getStringExtra("videourl");
        type = ownIntent.getIntExtra("type", -1);
        bean = (OnlineVideoBean) ownIntent.getSerializableExtra("bean");

        Log.d("zwh","播放地址"+strVideoUrl);

        // 初始化Ijkmediaplayer库
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // setupView must run before the branch below, because it looks up snapShot, which that
        // branch uses.
        setupView();

        // Local files get the share and trim buttons; streams get the snapshot button and hide
        // share, wei_btn and trim.
        if (type == -1) {
            snapShot.setVisibility(View.GONE);
            share_btn.setVisibility(View.VISIBLE);
        } else {
            snapShot.setVisibility(View.VISIBLE);
            share_btn.setVisibility(View.INVISIBLE);
            wei_btn.setVisibility(View.GONE);
            cutBtn.setVisibility(View.GONE);
        }
        share_btn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        // CuteList must be non-null because ProEvent iterates it on every finished download.
        if (CarRecordContant.CuteList == null)
            CarRecordContant.CuteList = new ArrayList<Integer>();


        mback = findViewById(R.id.back);
        mback.setOnClickListener(this);
        mback2.setOnClickListener(this);
        // Matched by unregister in onDestroy; onEventMainThread then receives posted BusEvents on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Dispatches by event text: "persent:..." progress goes to ProEvent, and "wifistatechange"
     * clears isRunRecording when CarRecordContant.bConnected is false.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("play")) {
            // "play" 事件在此不处理
        } else if (event.getText().startsWith("persent:")) {
            ProEvent(event);
        } else if (event.getText().equalsIgnoreCase("wifistatechange")) {
            if (!CarRecordContant.bConnected) {
                isRunRecording = false;
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            if (strVideoUrl != null && !strVideoUrl.equalsIgnoreCase("")) {

            }
        }
    }

    protected void ListenRecording() {
        isRunRecording = true;
    }




    /**
     * Hides the spinner and the preview thumbnail together, but only when the spinner was showing;
     * an already hidden spinner leaves the thumbnail as it is.
     */
    private void HideProgressView() {
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
            if (prethumbnail != null) {
                if (prethumbnail.getVisibility() == View.VISIBLE) {
                    prethumbnail.setVisibility(View.GONE);
                }
            }
        }
    }

    private void ShowProgressView() {
        if (progress.getVisibility() != View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void setupView() {

        tv_resolution = (TextView) findViewById(R.id.tv_resolution);

        videoView.setOnClickListener(IjkVideoLocalActivity.this);

        // On completion the player is released and the ticker stopped. nPlayState is not PAUSED
        // here, so the next play press reloads the source through playlocal or playsel instead of
        // resuming.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.d("zwh","播放结束");
                Log.i("IjkVideoLocalActivity", "------" + "MediaPlayerEndReached1");
                // Resets the shown time to "0:00" and the seek bar to zero, and puts the preview
                // thumbnail and play icons back.
                IjkVideoLocalActivity.mTextTime.setText(millisToString(0));
                IjkVideoLocalActivity.mTextTime.setVisibility(View.VISIBLE);
                prethumbnail.setVisibility(View.VISIBLE);
                tv_resolution.setVisibility(View.INVISIBLE);
                IjkVideoLocalActivity.sBar.setProgress(0);
                btnPlayPause.setImageResource(R.drawable.gplaybtn);
                play_icon_big.setImageResource(R.drawable.gplaybtn_big);
                if (videoView != null){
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
                // The rendering-start notice becomes message 11, which hides the spinner and
                // starts the ticker.
                if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    handlerRecord.sendEmptyMessage(11);
                }

                return false;
            }
        });

        mLayout = findViewById(R.id.video_player_overlay);
        mainlv = (RelativeLayout) findViewById(R.id.mainlv);
        btnPlayPause = (ImageView) findViewById(R.id.play_icon);
        play_iconBtn = (LinearLayout) findViewById(R.id.play_iconBtn);
        play_icon_big = (ImageView) findViewById(R.id.play_icon_big);
        play_iconLy = (LinearLayout) findViewById(R.id.play_iconLy);
        mTextTime = (TextView) findViewById(R.id.video_player_time);
        play_iconLy.setOnClickListener(this);

        snapShot = findViewById(R.id.snapShot);
        snapShot.setOnClickListener(this);

        downloadBtn.setOnClickListener(this);
        del_localfile = findViewById(R.id.del_localfile);
        del_localfile.setOnClickListener(this);
        play_state = (TextView) findViewById(R.id.play_state);

        mTotalTime = (TextView) findViewById(R.id.video_total_time);

        progress = (ProgressBar) findViewById(R.id.progress);
        sBar = (SeekBar) findViewById(R.id.seekbar);
        sBar.setProgress(0);

        sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                try {
                    if (videoView != null) {
                        // Converts the bar position to milliseconds only when the thumb is
                        // released: duration * progress / max, computed in long. For example, 25
                        // of 100 on an 80000 ms clip seeks to 20000. Errors such as a zero max are
                        // swallowed.
                        long nPro = seekBar.getProgress();
                        long allLen = videoView.getDuration();// get total milliseconds
                        long nMax = sBar.getMax();
                        allLen = allLen * nPro / nMax; // change persent to milliseconds
                        videoView.seekTo((int) allLen);
                    } else {
                        sBar.setProgress(0);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        curtimetv = (TextView) findViewById(R.id.curtimetv);
        rescan = (View) findViewById(R.id.rescan);//横竖屏切换按钮
        rescan.setOnClickListener(this);

        title = (TextView) findViewById(android.support.v4.R.id.title);

        // Makes sure the capture and video folders exist before any snapshot is taken.
        pathIsExist();
        myView = (CustomTitleView) findViewById(R.id.myView);

        prethumbnail = (ImageView) findViewById(R.id.prethumbnail);
        downorstop = (ImageView) findViewById(R.id.downorstop);

        // This listener returns true for every touch event, so taps on the video are handled as
        // single or double taps by onDoubleClick.
        videoView.setOnTouchListener(new onDoubleClick());
    }


    @Override
    public void onClick(View v) {
        int nIndex = -1;
        switch (v.getId()) {

            case R.id.back:
            case R.id.back2:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 横屏时先退出全屏
                    try {
                        ChangeOrientation();
                    } catch (Exception e) {}
                    break;
                }
                isRunRecording = false;
                finish();
                break;

            case R.id.camera_icon:
            case R.id.snapShotBig:
                // Snapshots are taken only while playing. The capture is posted to handlerRecord,
                // which runs on the main thread, and is reported through message 10: arg1 is 1 for
                // success and 0 for failure, and obj is the path.
                if (!videoView.isPlaying()) {
                    break;
                }
                handlerRecord.post(new Runnable() {
                    @Override
                    public void run() {
                        String path = Constant.SDPath.IMAGE_CAPTURE_SD_PATH + "CAPTURE"
                                + DateUtil.getPhotoTime("" + System.currentTimeMillis()) + ".JPG";
                        FileUtils.makeDir(Constant.SDPath.IMAGE_CAPTURE_SD_PATH);
                        boolean captured = videoView.captureBitmap(path);
                        Message msg = new Message();
                        msg.obj = path;
                        if (captured) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        // The media scan runs for the path even when the capture failed.
                        SomeUtils.fileScan(IjkVideoLocalActivity.this, path);
                        msg.what = 10;
                        handlerRecord.sendMessage(msg);
                    }
                });
                break;

            case R.id.cut_btn:
                VideoTrimmerActivity.call(this, strVideoUrl);
                break;


            case R.id.del_localfile:
                // Deletes the local copy of the entry matching strUrlPlay and marks that entry
                // "nomal". If no entry matches, get(-1) throws and the catch ends the action
                // silently.
                try {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setImageResource(R.drawable.gplaybtn);
                        play_icon_big.setImageResource(R.drawable.gplaybtn_big);
                    }
                    nIndex = FindVideoIndex();
                    String pathset = CarRecordContant.mVideoInfo.get(nIndex).getstrLocalPath();
                    File file = new File(pathset);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.d("name", "删除成功");
                            CarRecordContant.mVideoInfo.get(nIndex).setstate("nomal");
                        } else {
                            Log.d("name", "删除失败！");
                        }
                    }
                } catch (Exception e) {
                }

                break;

            case R.id.snapShot:
            case R.id.downloadBtn:
                // Pauses, posts the launching bean and a second BusEvent with a fixed text for
                // other EventBus subscribers, then closes the screen; the download itself is left
                // to those subscribers.
                try {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setImageResource(R.drawable.gplaybtn);
                        play_icon_big.setImageResource(R.drawable.gplaybtn_big);
                    }
                    EventBus.getDefault().post(bean);
                    EventBus.getDefault().post(new BusEvent("wo_qu_ni_ma"));
                    Log.d("zwh" , "發送了嗎");
                    finish();
                } catch (Exception e) {
                }

                break;

            case R.id.play_iconBtn:
            case R.id.play_iconLy: // 播放按钮中被点击
            case R.id.play_icon_big://播放按钮大屏

                // Three cases. If playing, it pauses and stops the ticker. If paused, it resumes
                // only when MeHomeService.Downning() is false, and otherwise NoticePlay(true) asks
                // first. In any other state the source is loaded afresh: local files directly,
                // streams after the same download check.
                try {
                    if(videoView == null){
                        break;
                    }
                    if (videoView.isPlaying()) {
                        //播放保持

                        videoView.pause();
                        nPlayState = PAUSED;
                        startTime = false;
                        btnPlayPause.setImageResource(R.drawable.gplaybtn);
                        play_icon_big.setImageResource(R.drawable.gplaybtn_big);
                        progress.setVisibility(View.GONE);

                    } else {
                        //播放暂停
                        if (nPlayState == PAUSED) {

                            // Resuming pauses the download of the current clip, marks all
                            // downloads as stopped, starts the player and restarts the ticker one
                            // second later.
                            if (!MeHomeService.Downning()) {
                                PauseDown(FindVideoIndex());
                                PauseDownAll();
                                videoView.start();
                                startTime = true;
                                handlerRecord.postDelayed(run, 1000);
                                nPlayState = OPENING;
                                btnPlayPause.setImageResource(R.drawable.video_pause);
                                play_icon_big.setImageResource(R.drawable.video_pause_big);
                            } else {
                                NoticePlay(true);
                            }
                            progress.setVisibility(View.GONE);
                        } else {
                            progress.setVisibility(View.GONE);
                            //播放刚停止
                            if (type == -1) {
                                playlocal();
                            } else {
                                if (!MeHomeService.Downning()) {
                                    PauseDownAll();
                                    playsel();
                                } else {
                                    NoticePlay(false);
                                }
                            }
                        }
                    }
                }catch (Exception e){}
                break;

            case R.id.rescan:
                try{
                    ChangeOrientation();
                }catch (Exception e){}
                break;

            case R.id.share_btn:
            case R.id.shareBtn:
                IntentUtils.shareVideo(IjkVideoLocalActivity.this, new File(strVideoUrl), "");
                break;

            case R.id.video_view:
                // Computes a trim range in seconds from the CustomTitleView handle positions and
                // only logs it; indexes 0 and -1 are skipped. Example: the short name X_60.MP4
                // gives 60 s, and with nDrawLeft 100 and nMeasuredWidth 320, nStartSec = (60*100 -
                // 10)/(320 - 20), about 19.97.
                try{
                    Log.e("IjkVideoLocalActivity","--------" + "myView.nMeasuredWidth = " + myView.nMeasuredWidth);
                    Log.e("IjkVideoLocalActivity","--------" + "myView.nDrawLeft = " + myView.nDrawLeft);
                    Log.e("IjkVideoLocalActivity","--------" +  "myView.nDrawRight = " + myView.nDrawRight);
                    int index = FindVideoIndex();
                    if(index > 0){

                        String fileName = CarRecordContant.mVideoInfo.get(index).getFileShortName();
                        int netxid = fileName.indexOf("_");
                        int endid = fileName.indexOf(".");
                        if(netxid > 0  && netxid < fileName.length() - 1){

                            if(endid > 0  && endid < fileName.length() - 1){
                                String VideoTotalTime = fileName.substring(netxid + 1,endid);
                                if( (VideoTotalTime == null)  || (fileName.length() < 0)){
                                    return;
                                }
                                Log.e("IjkVideoLocalActivity","--------" +  "VideoTotalTime: " +  VideoTotalTime);
                                float nTotalSec = Integer.valueOf(VideoTotalTime);
                                float nStartSec = 0 ;

                                nStartSec = (nTotalSec * myView.nDrawLeft - 10.0F) / (myView.nMeasuredWidth - 10.0F - 10.0F);
                                Log.e("IjkVideoLocalActivity","--------" +  "nStartSec = " +  nStartSec);
                                float nEndSec = 0;
                                nEndSec = (nTotalSec * myView.nDrawRight - 10.0F) / (myView.nMeasuredWidth - 10.0F - 10.0F);
                                Log.e("IjkVideoLocalActivity","--------" +  "nEndSec = " +  nEndSec);

                            }else {
                                return;
                            }
                        }else {
                            return;
                        }
                    }

                }catch (Exception e){}

                break;

            default:
                break;
        }
    }

    public void playlocal() {

        try {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (videoView != null) {
                videoView.setVideoPath("file://" + strVideoUrl);
                videoView.start();
                Log.e(TAG, "播放本地视频 : " + strVideoUrl);

                if (strVideoUrl.contains("720p")) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_SET_RESOLUTION;
                    msg.obj = 0;
                    handlerRecord.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_SET_RESOLUTION;
                    msg.obj = 1;
                    handlerRecord.sendMessage(msg);
                }
            }
            bLive = false;
            nPlayState = OPENING;
            // Message 6 shows the spinner, which message 11 hides once frames render; the pause
            // icons are shown right away.
            handlerRecord.sendEmptyMessage(SHOW_TIME_VIEW);
            handlerRecord.sendEmptyMessage(6); // 显示加载进度

            btnPlayPause.setImageResource(R.drawable.video_pause);
            play_icon_big.setImageResource(R.drawable.video_pause_big);
        } catch (Exception e) {
            Log.e(TAG, "----" + e.toString());
        }
    }

    public void playsel() {

        try {
            // An empty stream URL ends here with nothing changed.
            if (CarRecordContant.strUrlPlay.equalsIgnoreCase(""))
                return;

            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (videoView != null) {
                FindVideoIndex();
                Log.e("IjkVideoLocalActivity","播放在线流 : " + CarRecordContant.strUrlPlay);
                videoView.setVideoPath(CarRecordContant.strUrlPlay);
                videoView.start();
                if(CarRecordContant.strUrlPlay.contains("720p")){
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_SET_RESOLUTION;
                    msg.obj = 0;
                    handlerRecord.sendMessage(msg);
                }else {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_SET_RESOLUTION;
                    msg.obj = 1;
                    handlerRecord.sendMessage(msg);
                }
            }

            bLive = false;
            nPlayState = OPENING;

            // Unlike playlocal, this also posts VideoDownloadStart before showing the spinner; the
            // other steps match.
            EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
            handlerRecord.sendEmptyMessage(SHOW_TIME_VIEW);
            handlerRecord.sendEmptyMessage(6); // 显示加载进度

            btnPlayPause.setImageResource(R.drawable.video_pause);
            play_icon_big.setImageResource(R.drawable.video_pause_big);
        } catch (Exception e) {
            Log.e(TAG, "----" + e.toString());
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handlerRecord = new Handler() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            String message = null;
            switch (msg.what) {
                case SURFACE_SIZE:
                    changeSurfaceSize();
                    break;
                case SHOW_TIME_VIEW:
                    ShowTimeView();
                     break;
                case HIDE_TIME_VIEW:
                    HideTimeView();
                    break;
                case 6: // 显示加载进度
                    ShowProgressView();
                    break;

                case 10: // 截图结果
                    if ((int) msg.arg1 == 1) {
                        message = getResources()
                                .getString(R.string.operation_success) + "-" + (String) msg.obj;
                        Toast.makeText(IjkVideoLocalActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(IjkVideoLocalActivity.this, R.string.jietushibai, Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;

                case 11: // 视频开始渲染
                    // Rendering has started: the track info is only logged, the resolution label
                    // shows, the spinner and thumbnail hide, and run starts with no delay.
                    if ( videoView.getTrackInfo() != null && videoView.getTrackInfo().length > 0) {
                        ITrackInfo[] trackinfos = videoView.getTrackInfo();
                        for (ITrackInfo s : trackinfos) {
                            Log.d("zwh","---" + s.getInfoInline() +"----");
                        }
                    }
                    tv_resolution.setVisibility(View.VISIBLE);

                    HideProgressView();
                    // 视频预览加载成功，开启进度事件
                    startTime = true;
                    handlerRecord.postDelayed(run, 0);

                    prethumbnail.setVisibility(View.GONE);
                    break;
                case 12:           // 显示第一个坐标点

                    try {
                        // currentlatLng or gMap may still be null if the map or the GPS data is
                        // not ready. The catch then drops this update, and onMapReady sends it
                        // again.
                        LatLng latLng = new LatLng(currentlatLng.latitude,currentlatLng.longitude);
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,17f));
                        gNowMarker = gMap.addMarker(gmarkerOptions.position(latLng));
                    }catch (Exception e){}

                    break;

                case MESSAGE_SET_RESOLUTION:           // 设置 高低清晰度
                    // obj 0 shows lowResolution and any other value shows highResolution.
                    int resMode = (int)msg.obj;
                    TextView resMessage = tv_resolution;
                    resMessage.setText(resMode == 0 ? IjkVideoLocalActivity.this.getString(R.string.lowResolution):IjkVideoLocalActivity.this.getString(R.string.highResolution));
                    resMessage.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }

            // 播放中则刷新当前播放进度
            if (videoView != null && videoView.isPlaying()) {
                if (!bLive) {
                    showVideoTime(videoView.getCurrentPosition(), videoView.getDuration());
                }
            }
        }
    };

    // 刷新当前播放时间、总时长和进度条
    private void showVideoTime(int l,int time) {
        Log.e("IjkVideoLocalActivity","--------" + "t = " + String.valueOf(l) + ", l = " + String.valueOf(time));
        // Every call first sends the position to zHandler, even when no time is shown, so the
        // marker follows playback.
        Message msg = Message.obtain();
        msg.what = MESSAGE_REFRESH_GAODE;
        msg.obj = l;
        zHandler.sendMessage(msg);
        // A positive position is shown directly and resets the counter. With no position yet, each
        // call adds 500 to nTimeCurrent and nothing shows until it reaches 5000. After that the
        // shown time is nTimeCurrent minus 5000; for example, the twelfth such call shows 6000 -
        // 5000 = 1000 ms, "0:01". Any other case resets the counter.
        if (!bLive && l > 0 && time > 0) {
            nTimeCurrent = 0;
            mTextTime.setText(millisToString(l));
            mTextTime.setVisibility(View.VISIBLE);

            mTotalTime.setText(millisToString(time));
            mTotalTime.setVisibility(View.VISIBLE);

            SetProgressBar(l, time);
            sBar.setVisibility(View.VISIBLE);
        } else if (!bLive && l <= 0 && time > 0) {

            nTimeCurrent += 500;
            if (nTimeCurrent >= 5000)
                l = nTimeCurrent - 5000;
            else
                return; // 计数未到5000前不显示

            mTextTime.setText(millisToString(l));
            mTextTime.setVisibility(View.VISIBLE);

            mTotalTime.setText(millisToString(time));
            mTotalTime.setVisibility(View.VISIBLE);

            SetProgressBar(l, time);
            sBar.setVisibility(View.VISIBLE);
        } else {
            nTimeCurrent = 0;
        }

    }

    /**
     * Scales position j of total p to the bar as j * nMax / p in int; for example, 30000 of 60000
     * ms with max 100 gives 50. The product must fit in an int, which with max 100 holds up to
     * about 21.4 million ms. A zero total or a missing view gives 0.
     */
    void SetProgressBar(int j, int p) {

        if (videoView == null) {
            sBar.setProgress(0);
            return;
        }
        try {
            if (p == 0) {
                sBar.setProgress(0);
                return;
            }

            int nMax = sBar.getMax();
            int nProgress = j * nMax / p;
            sBar.setProgress(nProgress);
        } catch (IllegalStateException ex) {
            sBar.setProgress(0);
            return;
        }
    }

    private void HideTimeView() {
    }

    private void ShowTimeView() {
    }

    /**
     * Queues message 0, which only triggers handlerRecord's trailing time refresh. It also sets
     * isRunRecording and shows the play icons, since onPause paused the player.
     */
    void resumeListen() {
        try {
            if (videoView != null) {
                handlerRecord.sendEmptyMessageDelayed(0, 1000);
                ListenRecording();
            }
            if (btnPlayPause != null) {
                btnPlayPause.setImageResource(R.drawable.gplaybtn);
                play_icon_big.setImageResource(R.drawable.gplaybtn_big);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        resumeListen();
        super.onResume();
        // Forwards the resume to the MapView, as its lifecycle requires.
        GMapView.onResume();
    }

    /**
     * Orders the decor size so that dw is the longer side and returns when either side is zero; it
     * changes no view.
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = getWindow().getDecorView().getWidth();
        int dh = getWindow().getDecorView().getHeight();

        // 保证宽为长边
        if (dw < dh) {
            int tmp = dh;
            dh = dw;
            dw = tmp;
        }
        if (dw * dh == 0) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        GMapView.onDestroy();
        run = null;
        isRunRecording = false;
        // nTimeCurrent and nPlayState are static and outlive this screen, so they are reset here.
        IjkVideoLocalActivity.nTimeCurrent = 0;

        isRunRecording = false;
        IjkVideoLocalActivity.nPlayState = 0;
        // Same pause, stop and release(true) order as the completion listener.
        if (videoView != null){
            videoView.pause();
            videoView.stopPlayback();
            videoView.release(true);
        }
        StringUtil.SetLanguageLocale(IjkVideoLocalActivity.this);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Drops pending ticker runs and queued messages so that none reach the released player.
        handlerRecord.removeCallbacksAndMessages(null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // Pauses playback without changing nPlayState or the icons; resumeListen sets the play
        // icons when the screen returns.
        try {
            if (videoView != null)
                videoView.pause();
            isRunRecording = false;
        } catch (Exception e) {

        }
        GMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{GMapView.onSaveInstanceState(outState);}catch (Exception e){}
    }

    private void pathIsExist() {

        File pathFile = new File(BitmapUtil.getSDPath() + "/autovox/capture/");
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File pathFilet = new File(BitmapUtil.getSDPath() + "/autovox/video/");
        if (!pathFilet.exists()) {
            pathFilet.mkdirs();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reposts the stored video size; while it is still zero, setSurfaceSize returns at once.
        // When SomeUtils.isZh returns true, StringUtil.SetLanguageLocale is applied again after
        // the change.
        setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
        super.onConfigurationChanged(newConfig);

        if (SomeUtils.isZh(this))
            StringUtil.SetLanguageLocale(this);
    }

    /**
     * Posted on EventBus by the snapshot and download buttons; null when the intent has no "bean"
     * extra.
     */
    private OnlineVideoBean bean = null;// 由启动Intent传入

    /**
     * Formats milliseconds as h:mm:ss from one hour up and as m:ss below, dropping fractions of a
     * second. For example, 3723000 gives "1:02:03", 65000 gives "1:05" and -65000 gives "-1:05".
     * Locale.US keeps the two-digit parts in ASCII digits.
     */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (hours > 0)
            return (negative ? "-" : "") + hours + ":" + format.format(min) + ":"
                    + format.format(sec);
        else
            return (negative ? "-" : "") + min + ":" + format.format(sec);
    }

    /**
     * A zero width or height is ignored; otherwise the size and aspect values are stored and
     * SURFACE_SIZE is queued.
     */
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
        if (width * height == 0) {
            return;
        }
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        Message msg = handlerRecord.obtainMessage(SURFACE_SIZE);
        handlerRecord.sendMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void ProEvent(BusEvent event) {
        try {
            // Event text has the form "persent:<percent>:<index>". For example, "persent:100:3"
            // sets entry 3 to 100 percent and, being complete, marks it finish, unchecked and not
            // running. Indexes at or past the list size are ignored, and parse errors are
            // swallowed.
            String[] strinfos = event.getText().split(":");
            int persent = java.lang.Integer.valueOf(strinfos[1]);
            if (java.lang.Integer.valueOf(strinfos[2]) < CarRecordContant.mVideoInfo
                    .size()) {

                CarRecordContant.mVideoInfo.get(java.lang.Integer
                        .valueOf(strinfos[2])).nPercent = persent;
                if (persent == 100) {
                    CarRecordContant.mVideoInfo.get(
                            java.lang.Integer.valueOf(strinfos[2]))
                            .setstate("finish"); // 下载完成重置此值
                    CarRecordContant.mVideoInfo.get(java.lang
                            .Integer.valueOf(strinfos[2]))
                            .setCheckBox(false);
                    CarRecordContant.mVideoInfo.get(
                            java.lang.Integer.valueOf(strinfos[2])).isRunning = false;

                    // Scans CuteList. An entry still running, or present locally with a size
                    // different from its remote size, sets bCuted and stops the scan. A fully
                    // sized entry in state finish sets bCute, and entries not present locally are
                    // passed over. CuteVideo and CombineVideo run only when some entry is finished
                    // and none blocks.
                    boolean bCuted = false;
                    boolean bCute = false;
                    for (int i = 0; i < CarRecordContant.CuteList
                            .size(); i++) {

                        if (!CarRecordContant.mVideoInfo.get(CarRecordContant.CuteList.get(i)).isRunning) {
                            if (CarRecordContant.mVideoInfo.get(CarRecordContant.CuteList.get(i)).getbExistLocal()) {
                                if ((CarRecordContant.mVideoInfo
                                        .get(CarRecordContant.CuteList.get(i))
                                        .getSize() != CarRecordContant.mVideoInfo
                                        .get(CarRecordContant.CuteList.get(i))
                                        .getlocalsize())) {
                                    bCuted = true;
                                    break;
                                } else {

                                    String oldstate = CarRecordContant.mVideoInfo
                                            .get(CarRecordContant.CuteList.get(i)).getstate();
                                    if (oldstate.equals("finish")) {
                                        bCute = true;
                                    }
                                }
                            }
                        } else {
                            bCuted = true;
                            break;
                        }
                    }
                    if (bCute && !bCuted) {
                        CuteVideo();
                        CombineVideo();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key closes the screen at once, even in landscape, unlike the on-screen
        // back buttons in onClick, which first leave fullscreen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isRunRecording = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void CuteVideo() {
    }

    void CombineVideo() {
    }

    class onDoubleClick implements View.OnTouchListener {

        /**
         * Counts ACTION_DOWN events in pairs. The first tap acts at once through oneClick. A
         * second tap within 300 ms rotates; a later one counts as another single tap. Either way
         * the pair resets. Example: downs at 1000 and 1200 ms give 200 < 300, so ChangeOrientation
         * runs after oneClick has already toggled the controls once.
         */
        int count = 0;
        // 第一次点击时间毫秒数
        int firClick = 0;
        // 第二次点击时间毫秒数
        int secClick = 0;

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            try {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    if (count == 1) {
                        // 获取第一次点击的时间毫秒数
                        firClick = (int) System.currentTimeMillis();
                       oneClick();
                    } else if (count == 2) {
                        // 获取第二次点击的时间毫秒数
                        secClick = (int) System.currentTimeMillis();
                        // The int casts truncate the times, but the difference of two close times
                        // is still right because int subtraction wraps the same way for both.
                        if (secClick - firClick < 300) { // 双击时间间隔300毫秒
                            // 双击事件---横竖屏切换
                            ChangeOrientation();
                        } else {
                            //超过最大连击间隔时间，则单击事件---隐藏底部控制
                            oneClick();
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    public void oneClick() {
        // Acts only in landscape: it toggles the fullscreen controls as a group, judged by whether
        // mainlv2 is shown, with share for local files and download for streams. In portrait a
        // single tap changes nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //全屏模式下的单击
            if(mainlv2.isShown()){
                mainlv2.setVisibility(View.GONE);
                snapShotBig.setVisibility(View.GONE);
                textframe.setVisibility(View.GONE);
                play_icon_big.setVisibility(View.GONE);
                if(type == -1){
                    shareBtn.setVisibility(View.GONE);
                }else{
                    downloadBtn.setVisibility(View.GONE);
                }
            }else {
                mainlv2.setVisibility(View.VISIBLE);
                snapShotBig.setVisibility(View.VISIBLE);
                play_icon_big.setVisibility(View.VISIBLE);
                textframe.setVisibility(View.VISIBLE);
                if(type == -1){
                    shareBtn.setVisibility(View.VISIBLE);
                }else{
                    downloadBtn.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public void ChangeOrientation(){
        // Works from the requested orientation, not the device's, and does nothing while it is
        // unspecified. Landscape returns to portrait and restores the window flags, the regular
        // controls and the map. Portrait goes to fullscreen landscape with the big controls and
        // the map hidden.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
            return;
        }
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //切换成竖屏模式
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(FLAG_NOT_FULLSCREEN, FLAG_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            textframe.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.VISIBLE);
            mainlv.setVisibility(View.VISIBLE);
            rescan.setVisibility(View.VISIBLE);
            tohertooly.setVisibility(View.VISIBLE);
            play_icon_big.setVisibility(View.GONE);
            btnPlayPause.setVisibility(View.VISIBLE);
            snapShotBig.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            mainlv2.setVisibility(View.GONE);
            container_map.setVisibility(View.VISIBLE);

        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            getWindow().clearFlags(FLAG_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mainlv.setVisibility(View.GONE);
            mainlv2.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
            rescan.setVisibility(View.INVISIBLE);
            tohertooly.setVisibility(View.GONE);
            play_icon_big.setVisibility(View.VISIBLE);
            btnPlayPause.setVisibility(View.GONE);
            snapShotBig.setVisibility(View.VISIBLE);
            // Captions under the fullscreen buttons show only when SomeUtils.isZh returns true.
            if (SomeUtils.isZh(IjkVideoLocalActivity.this)) {
                captureText.setVisibility(View.VISIBLE);
            } else {
                captureText.setVisibility(View.GONE);
            }
            container_map.setVisibility(View.GONE);
            if (type == -1) {
                shareBtn.setVisibility(View.VISIBLE);
                if (SomeUtils.isZh(IjkVideoLocalActivity.this)) {
                    shareText.setVisibility(View.VISIBLE);
                } else {
                    shareText.setVisibility(View.GONE);
                }
            } else {
                downloadBtn.setVisibility(View.VISIBLE);
                if (SomeUtils.isZh(IjkVideoLocalActivity.this)) {
                    downloadText.setVisibility(View.VISIBLE);
                } else {
                    downloadText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the index of the entry in mVideoInfo whose local path or file name matches
     * strUrlPlay, ignoring case. When nothing matches, or the list is missing, it returns -1, so
     * callers act on no entry.
     */
    int FindVideoIndex() {
        try {
            for (int i = 0; i < CarRecordContant.mVideoInfo.size(); i++) {
                if (CarRecordContant.strUrlPlay.equalsIgnoreCase(CarRecordContant.mVideoInfo.get(i).getstrLocalPath())) {
                    return i;
                }else if(CarRecordContant.strUrlPlay.equalsIgnoreCase(CarRecordContant.mVideoInfo.get(i).getfilename())){
                    return i;
                }
            }

        } catch (Exception e) {

        }
        return -1;
    }

    void DownLoadVideo2(int nIndex) {
        try {
            // Posts VideoDownloadStart even when the entry is already running, then starts it
            // through VideoInfo.DownloadFile unless it is running; a bad index is swallowed.
            EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
            if (CarRecordContant.mVideoInfo.get(nIndex).isRunning) {
                return;
            }
            CarRecordContant.mVideoInfo.get(nIndex).DownloadFile(this, nIndex);
        } catch (Exception ex) {
        }
    }

    public void setVolume(){
    }

    public void PauseDown(int nIndex) {
        try {
            // An index of -1 from FindVideoIndex throws here and is ignored, so nothing is paused.
            CarRecordContant.mVideoInfo.get(nIndex).PauseDown(nIndex);
        } catch (Exception ex) {

        }
    }

    public void PauseDownAll() {
        try {
            // A null list is replaced by an empty one and the method returns without posting.
            // Otherwise every entry's isRunning is cleared and PauseDownAll is posted for the
            // download side.
            if(CarRecordContant.mVideoInfo == null){
                CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
                CarRecordContant.mVideoInfo.clear();
                return;
            }else {
                for (int i = 0; i < CarRecordContant.mVideoInfo.size(); i++) {
                    CarRecordContant.mVideoInfo.get(i).isRunning = false;
                }
            }
            EventBus.getDefault().post(new BusEvent("PauseDownAll"));
        } catch (Exception ex) {

        }
    }

    void NoticePlay(final boolean bPause) {
        // Asks before stopping downloads; cancel dismisses the dialog. Confirm either resumes the
        // paused clip when bPause is true, like the play button's resume path, or stops all
        // downloads and starts the stream.
        final ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.notice_down_play), 1);
        errorDialog.show();
        errorDialog.getBtn_1().setText(getString(R.string.Cancel));
        errorDialog.getBtn_2().setText(getString(R.string.ok));
        errorDialog.getBtn_2().setTextColor(this.getResources().getColor(R.color.frameActivityBlack));
        errorDialog.setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss(); //取消按钮
            }
        });
        errorDialog.setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确认按钮
                if (bPause) {
                    PauseDown(FindVideoIndex());
                    PauseDownAll();
                    videoView.start();
                    startTime = true;
                    handlerRecord.postDelayed(run, 1000);
                    nPlayState = OPENING;
                    btnPlayPause.setImageResource(R.drawable.video_pause);
                } else {
                    PauseDownAll();
                    playsel();
                }
            }
        });

    }

    // GPS数据实时刷新
    private Handler zHandler= new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int progress;
                    LatLng latLng;
                    switch (msg.what) {
                        case MESSAGE_REFRESH_GAODE:
                            // The position in milliseconds divided by 1000 indexes LatLngList, one
                            // point per second; for example, 12500 ms gives index 12, the
                            // thirteenth point. Past the end of the list the marker stays where it
                            // is. gMap.clear removes every marker before one is added at the
                            // point, and a null gMap throws and is ignored.
                            progress = (Integer) msg.obj;
                            progress /= 1000;
                            Log.e("IjkVideoLocalActivity","刷新地图 : " + progress + " : " + LatLngList.size());
                            if(progress < LatLngList.size() ){
                                try{
                                     latLng= new LatLng(LatLngList.get(progress).latitude,LatLngList.get(progress).longitude);
                                    if(gNowMarker != null){
                                        gNowMarker.remove();
                                    }
                                    gMap.clear();
                                    gNowMarker = gMap.addMarker(gmarkerOptions.position(latLng));
                                }catch (Exception e){}
                            }
                            break;
                        case MESSAGE_NO_GPS:                 //gps数据未找到

                            ToastUtil.getShortToast(IjkVideoLocalActivity.this,R.string.no_gps_found);
                            break;
                        case MESSAGE_NO_OFFLINE_MAP:
                            ToastUtil.getShortToast(IjkVideoLocalActivity.this,R.string.noNetnoOffmap);
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Current-position marker, set by message 12 and by zHandler; zHandler removes it before each
     * move.
     */
    Marker gNowMarker = null;

    }
