/*
 * Shows a live camera video stream in an ijkplayer view and lets the user toggle the device's
 * audio recording, take snapshots, open the video album or device settings, and switch between
 * portrait and full-screen landscape. On start it binds the TCP command service, registers with
 * EventBus and opens the handlerRecord gate. Each onResume, if the device is connected, it queues
 * MESSAGE_PLAY and downloads the device's system INI, whose res_mode and audiorecord keys drive
 * the resolution labels and setVolume. handlerRecord drops every message while isRunRecording is
 * false, so the flag set by ListenRecording and cleared on pause, back and finish gates playback
 * and label updates. Replies to audio commands come back on a second handler, which changes
 * isVolum and the mute icons only on success.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;
import org.videolan.libvlc.VLCApplication;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoActivity extends BaseActivity {

	public static int nGalleryCur;
	/**
	 * Static, and set to true just before VideoBrowseActivity is opened from either record button.
	 */
	public static boolean bChangeToAlbum = false;
	/**
	 * Message codes for handlerRecord; OPENING also serves as the value that both play methods
	 * store in nPlayState.
	 */
	private static final int SHOW_TIME_VIEW = 4;
	private static final int HIDE_TIME_VIEW = 5;
	private static final int SURFACE_SIZE = 3;
	private static final int OPENING = 6;
	private static final int LIVING = 7;
	private static final int PLAYRECOEDED = 8;
	static int nPlayState = OPENING;
	public static final String TAG = "VideoPlayerActivity";
	/**
	 * Set to true by both playlive and playDevicelive once start has been called.
	 */
	static boolean bLive = false;
	boolean bPlayEvent = false;
	@BindView(id=R.id.video_view)
	private IjkVideoView videoView;
	/**
	 * When true, the next playlive or playDevicelive call clears it and returns without starting,
	 * so it suppresses exactly one start.
	 */
	boolean bExit = false;

	@BindView(id=R.id.video_player_overlay)
	private View mLayout;

	@BindView(id=R.id.progress)
	private ProgressBar progress;
	@BindView(id=R.id.giv_demo)
	public GifImageView gifImageView;

	@BindView(id=R.id.giv_demo2)
	public GifImageView gifImageView2;
	@BindView(id=R.id.video_player_playpause)
	private ImageView btnPlayPause;
	@BindView(id=R.id.full_screenRl)
	RelativeLayout full_screenRl;
	@BindView(id=R.id.no_voiceRl)
	RelativeLayout no_voiceRl;
	@BindView(id=R.id.no_voiceRlBig)
	RelativeLayout no_voiceRlBig;
	@BindView(id=R.id.no_voice_small)
	ImageView no_voice_img;
	@BindView(id=R.id.no_voice_big)
	ImageView no_voice_big;
	@BindView(id=R.id.backLy)
	LinearLayout backLy;
	@BindView(id=R.id.mainlv)
	private View mainlv;
	@BindView(id=R.id.rescan)
	private View rescan;
	@BindView(id=R.id.tv_resolution)
	private TextView tv_resolution;
	@BindView(id=R.id.tv_resolution2)
	private TextView tv_resolution2;
	@BindView(id=R.id.setting)
	LinearLayout setting;
	@BindView(id=R.id.all_screen_setbtn)
	LinearLayout all_screen_setbtn;
	
	@BindView(id=R.id.snapShot2)
	private ImageView snapShot2;
	@BindView(id=R.id.snapShot)
	private View snapShot;
	@BindView(id=R.id.videoRecord2)
	private LinearLayout videoRecord2;
	@BindView(id=R.id.videoRecord)
	private View videoRecord;
	/**
	 * Last video size and sample aspect ratio accepted by setSurfaceSize, replayed from
	 * onConfigurationChanged.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mSarNum;
	private int mSarDen;
	@BindView(id=R.id.video_player_title)
	private TextView mTextTitle;
	@BindView(id=R.id.fullscrImg)
	private ImageView fullscrImg;
	/**
	 * Gate for handlerRecord: messages arriving while false are dropped.
	 */
	private boolean isRunRecording;
	
	public IjkVideoActivity() {

	}

	/**
	 * The connection object is created before binding so setVolume can reach getmTCPCommService
	 * once connected; until then setVolume returns without sending.
	 */
	private void BindService() {
		TCPService = new TCPService();
		bindService(new Intent(this, TCPCommService.class),
				TCPService, BIND_AUTO_CREATE);
	}

	@Override
	public void setRootView() {
		super.setContentView(R.layout.activity_ijkplayer);
	}

	@Override
	public void initData() {
		// zInit may call finish, but finish does not return, so the rest of this method still
		// runs.
		super.initData();
		BindService();
		zInit();
		setupView();
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
				// The first rendered frame sends message 11, which hides the spinner and starts
				// the flash animations.
				if(arg1==IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
					handlerRecord.sendEmptyMessage(11);
				}
				return false;
			}
		});

		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				
				// Returning false reports the error to the player as not handled.
				return false;
			}
		});
		// Read here and checked in MESSAGE_PLAY: non-null means play this URL, null means play the
		// live sub-stream.
		videoUrl = getIntent().getStringExtra("videourl");

		if (Constant.CarRecordContant.mVideoInfo != null) {
			Constant.CarRecordContant.mVideoInfo.clear();
		}
		// Needed for onEventMainThread to receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		resumeListen();
	}

	@Override
	public void back(View v) {
		isRunRecording = false;
		finish();
	}

	/**
	 * The activity is the click listener for every control, and onClick switches on the view id.
	 */
	private void setupView() {
		backLy.setOnClickListener(this);
		no_voiceRl.setOnClickListener(this);
		no_voiceRlBig.setOnClickListener(this);
		btnPlayPause.setOnClickListener(this);
		snapShot.setOnClickListener(this);
		snapShot2.setOnClickListener(this);
		videoRecord.setOnClickListener(this);
		videoRecord2.setOnClickListener(this);
		all_screen_setbtn.setOnClickListener(this);
		mTextTitle.setText(getIntent().getStringExtra("name"));
		rescan.setOnClickListener(this);
		pathIsExist();
		setting.setOnClickListener(this);
		videoView.setOnTouchListener(new onDoubleClick());
	}

	private TCPService TCPService;

	/**
	 * Starts MeHomeService only if it is not already running; if the Identi_Code_Need preference
	 * is true, it opens the identification screen and finishes this one.
	 */
	private void zInit() {
		if (!SomeUtils.isServiceRunning(this,
				MeHomeService.class.getName())) {
			Intent msgservice = new Intent(this, MeHomeService.class);
			startService(msgservice);
		}

		if (new PreferencesUtil(this).getBoolean("Identi_Code_Need", false)) {
			showActivity(this,
					activity_connect_auth_identycode.class);
			isRunRecording = false;
			finish();
		}
	}

	/**
	 * Event texts are compared case-insensitively; a Wi-Fi state change closes the screen only
	 * when the shared connected flag is false.
	 */
	public void onEventMainThread(BusEvent event) {
		if (event.getText().equalsIgnoreCase("play")) {
			bPlayEvent = true;
		} else if (event.getText().equalsIgnoreCase("wifistatechange")) {
			if (!Constant.CarRecordContant.bConnected) {
				isRunRecording = false;
				finish();
			}
		}
	}

	protected void ListenRecording() {
		isRunRecording = true;

	}

	private final int MESSAGE_REFRESH_RESOLUTION = 9;
	private final int MESSAGE_REFRESH_RESOLUTIONEX = 10;

	/**
	 * Both helpers check the current visibility first, so repeated calls leave the view as it is.
	 */
	private void HideProgressView() {
		if (progress.getVisibility() == android.view.View.VISIBLE) {
			progress.setVisibility(android.view.View.GONE);
		}
	}

	private void ShowProgressView() {
		if (progress.getVisibility() != android.view.View.VISIBLE) {
			progress.setVisibility(android.view.View.VISIBLE);
		}
	}

	private final int MESSAGE_PLAY = 12;

	Handler handlerRecord = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every case, including playback start, is skipped while the gate is closed.
			if (!isRunRecording) {
				return;
			}
			switch (msg.what) {
			case SHOW_TIME_VIEW:
				
				break;
			case HIDE_TIME_VIEW:
				break;
			case OPENING:

				ShowProgressView();

				break;
			case LIVING:
				break;
			case PLAYRECOEDED:
				break;
			case SURFACE_SIZE:
				changeSurfaceSize();
				break;
			// "1" shows 1080P and any other value shows 720P, e.g. "0" gives 720P; both labels
			// become visible and the orientation code later hides one of them.
			case MESSAGE_REFRESH_RESOLUTION: {
				Log.e(TAG, "设置分辨率");
				String resolution = (String) msg.obj;
				if (resolution != null) {
					tv_resolution
							.setText(resolution.equalsIgnoreCase("1") ? "1080P"
									: "720P");
					tv_resolution.setVisibility(View.VISIBLE);
					tv_resolution2
							.setText(resolution.equalsIgnoreCase("1") ? "1080P"
									: "720P");
					tv_resolution2.setVisibility(View.VISIBLE);
				}
				break;
			}
			case MESSAGE_PLAY:
				if (videoView != null) {
					ShowProgressView();
					// A non-null videoUrl takes playDevicelive, even when it is empty, in which
					// case playDevicelive returns early.
					if (videoUrl != null) {
						playDevicelive();
					} else {
						playlive();

					}
					Log.d("zwh", "找出不能播放的原因");
				}
				break;
			case 11:
				HideProgressView();
				try {
					// Two separate drawables are built because an Android Drawable has a single
					// callback and can animate in only one view.
					GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.flash);
					GifDrawable gifFromAssets2 = new GifDrawable(getResources(), R.drawable.flash);
					gifImageView.setImageDrawable(gifFromResource);
					gifImageView2.setImageDrawable(gifFromAssets2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;

			}
		}
	};
	@Override
	public void onClick(View v) {
		// Most actions are wrapped so that an exception from orientation changes or activity
		// launches is ignored.
		switch (v.getId()) {

		case R.id.backLy:
			try {
				ChangeOrientation();
			} catch (Exception e) {
			}
			break;
		case R.id.rescan:
			try {
				ChangeOrientation();
			} catch (Exception e) {
			}
			break;
		case R.id.no_voiceRl:
		case R.id.no_voiceRlBig:
			// Requests the opposite of the current isVolum; isVolum itself changes only when the
			// device confirms, in handler.
			if (isVolum) {

				setVolume(false);
			} else {
				setVolume(true);
			}

			break;
		case R.id.setting:
		case R.id.all_screen_setbtn:
			// The current Wi-Fi SSID is passed to the settings screen under the key "ssid".
			WifiManager wifiManager = (WifiManager) this
					.getSystemService(WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			String ssid = wifiinfo.getSSID();
			Intent intent = new Intent();
			intent.setClass(this, activity_machine_setting.class);
			Bundle bu = new Bundle();
			bu.putString("ssid", ssid);
			intent.putExtras(bu);
			startActivity(intent);
			break;
		case R.id.snapShot:
		case R.id.snapShot2:
			snapShot();
			break;
		case R.id.videoRecord:
			try {

				IjkVideoActivity.bChangeToAlbum = true;
				Intent intent1 = new Intent();
				intent1.setClass(this, VideoBrowseActivity.class);
				startActivity(intent1);
			} catch (Exception ex) {
			}
			break;
		case R.id.videoRecord2:
			try {
				IjkVideoActivity.bChangeToAlbum = true;
				Intent intent1 = new Intent();
				intent1.setClass(this, VideoBrowseActivity.class);
				startActivity(intent1);
			} catch (Exception ex) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * true shows the plain icons and false the _sel variants, for both the small and big mute
	 * buttons.
	 */
	public void updateVolumeUI(boolean isVolum) {
		if (isVolum) {
			no_voice_img.setImageResource(R.drawable.no_voice_small);
			no_voice_big.setImageResource(R.drawable.no_voice_big);
		} else {
			no_voice_img.setImageResource(R.drawable.no_voice_small_sel);
			no_voice_big.setImageResource(R.drawable.no_voice_big_sel);
		}
	}

	/**
	 * Starts true and is changed only by handler after a successful reply.
	 */
	private boolean isVolum = true;
	
	/**
	 * Sends config code 28679 with value 1 or 0; the callback wraps the code, the value in arg1
	 * and the success flag in obj into a Message so the UI update runs on handler. Turning off
	 * also sends code 28943 with 0 and no callback.
	 */
	public void setVolume(boolean initVal) {
		if (TCPService == null || TCPService.getmTCPCommService() == null) {
			return;
		}
		if (initVal) {
			TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1,
					new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean bSuccess) {
							Message msg = new Message();
							msg.what = 28679;
							msg.arg1 = 1;
							msg.obj = bSuccess;
							handler.sendMessage(msg);
						}
					});
		} else {
			TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0,
					new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean bSuccess) {
							Message msg = new Message();
							msg.what = 28679;
							msg.arg1 = 0;
							msg.obj = bSuccess;
							handler.sendMessage(msg);
						}
					});
			if (TCPService.getmTCPCommService() != null) {
				TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0,
						null);
			}
		}
	}

	private String videoUrl = null;

	public void playlive() {
		try {
			if (bExit) {
				bExit = false;
				return;
			}
			videoView.setVideoPath("http://"
					+ VLCApplication.getInstrance().ip
					+ "/livesubstream.h264");
			EventBus.getDefault().post(new BusEvent("PlayLiveStart"));
			ShowProgressView();
			videoView.start();
			bLive = true;

			// HIDE_TIME_VIEW does nothing in handlerRecord, while OPENING shows the spinner, which
			// message 11 hides on the first frame.
			nPlayState = OPENING;
			
			EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));

			handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
			handlerRecord.sendEmptyMessage(OPENING);
		} catch (Exception ex) {
		}
	}

	/**
	 * Plays the URL from the intent; unlike playlive it posts no bus events, and an empty URL
	 * returns before bExit is checked.
	 */
	public void playDevicelive() {
		try {
			if (videoUrl.equalsIgnoreCase("")) {

				return;
			}
			if (bExit) {
				bExit = false;
				return;
			}
			videoView.setVideoPath(videoUrl);

			ShowProgressView();
			videoView.start();

			bLive = true;

			nPlayState = OPENING;

			handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
			handlerRecord.sendEmptyMessage(OPENING);
		} catch (Exception ex) {
		}
	}

	/**
	 * Creates the capture and video folders under the SD path, including parents; an existing
	 * folder is left as it is.
	 */
	private void pathIsExist() {
		File captureFile = new File(BitmapUtil.getSDPath()
				+ "/mehome/capture/");
		if (!captureFile.exists())
			captureFile.mkdirs();

		File videoFile = new File(BitmapUtil.getSDPath()
				+ "/mehome/video/");
		if (!videoFile.exists())
			videoFile.mkdirs();
	}

	/**
	 * Only posts NotifyCarcamSnapshot; the capture is done by whichever subscriber handles that
	 * event.
	 */
	private void snapShot() {
		try {
			EventBus.getDefault().post(new BusEvent("NotifyCarcamSnapshot"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setSurfaceSize ignores a zero width or height, so before any size is stored this sends
		// nothing.
		setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);

		// When the device language is Chinese, the app locale is applied again after the
		// configuration change.
		if (SomeUtils.isZh(this)) {
			StringUtil.SetLanguageLocale(this);
		}
	}

	/**
	 * Swaps so dw holds the longer side, e.g. a 1080x1920 decor view gives dw 1920 and dh 1080,
	 * and returns if either is zero.
	 */
	private void changeSurfaceSize() {
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();

		// use landscape dimensions
		if (dw < dh) {
			int tmp = dw;
			dw = dh;
			dh = tmp;
		}

		if (dw * dh == 0) {
			return;
		}
	}

	/**
	 * Unbinds only if the connection was created; unregistering matches the register call in
	 * initData.
	 */
	protected void onDestroy() {
		if (TCPService != null) {
			unbindService(TCPService);
		}
		isRunRecording = false;
		EventBus.getDefault().unregister(this);

		StringUtil.SetLanguageLocale(this);
		super.onDestroy();
	}

	protected void onPause() {
		// Playback is stopped and released, even while the stream is still opening; onResume
		// starts it again. Any exception is swallowed so that leaving the screen still goes through.
		try {
			Log.d("zwh", "播放停止");
			videoView.pause();
			videoView.stopPlayback();
			videoView.stopBackgroundPlay();
			videoView.release(true);
		} catch (Exception e) {
		}

		isRunRecording = false;
		super.onPause();
	}

	/**
	 * A product of zero rejects a zero width or height before anything is stored.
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

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returns true for every key, so no key reaches the default handling; only back closes the
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(TAG, "----KEYCODE_BACK ");
			isRunRecording = false;
			finish();
		}
		return true;
	}

	void resumeListen() {

		handlerRecord.sendEmptyMessageDelayed(0, 1000);
		ListenRecording();
	}

	/**
	 * Reopens the handler gate on every resume, since onPause closes it; playback and the INI
	 * download start only while connected.
	 */
	protected void onResume() {
		super.onResume();
		resumeListen();
		Log.d("zwh", "视频播放onResume");

		if (Constant.CarRecordContant.bConnected) {

			GoDownloadSystemIni();
		}
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			tv_resolution.setVisibility(View.GONE);
			tv_resolution2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * MESSAGE_PLAY is queued before the download, so playback does not wait for the INI; a failed
	 * download is ignored.
	 */
	private void GoDownloadSystemIni() {
		Log.d("zwh", "请求配置文件");
		EventBus.getDefault().post(new BusEvent("BackVideoSend"));
		handlerRecord.sendEmptyMessage(MESSAGE_PLAY);
		ApiUtils.GoDownloadSystemIni(new LoadSystemIniListener() {
			@Override
			public void downloadSuccess() {
				parseSystemINI();
			}

			@Override
			public void downloadFail() {
			}
		});
	}

	/**
	 * Reads the funcset section of the downloaded INI; res_mode goes to handlerRecord as
	 * MESSAGE_REFRESH_RESOLUTION, and audiorecord "1" turns audio recording on while any other
	 * value turns it off.
	 */
	private void parseSystemINI() {
		Log.d("zwh", "解析parseSystemINI");
		String filename = Constant.SDPath.PATH_SYSTEM_INI;
		File inifile = new File(filename);
		try {
			Wini ini = new Wini(inifile);
			// 获取分辨率
			String resolution = ini.get("funcset", "res_mode");

			if (resolution != null) {
				Log.e(TAG, "resolution : " + resolution);

				// The label is updated through the handler so the view is changed on the main
				// thread.
				Message msg = Message.obtain();
				msg.what = MESSAGE_REFRESH_RESOLUTION;
				msg.obj = resolution;
				handlerRecord.sendMessage(msg);
			} else {
				Log.e(TAG, "ini文件的分辨率是null");
			}
			// 获取开关记录声音的状态
			String recordValue = ini.get("funcset", "audiorecord");
			ini.get("funcset", "xunfeivoicewakeup");
			if (recordValue != null) {
				setVolume(recordValue.equalsIgnoreCase("1"));
			}

		} catch (InvalidFileFormatException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Counts ACTION_DOWN events in pairs: the first tap toggles the overlay at once, and the
	 * second toggles orientation if within 500 ms, otherwise acts as another single tap. Taps at t
	 * and t+300 ms give oneClick then ChangeOrientation; at t and t+800 ms, oneClick twice.
	 */
	class onDoubleClick implements View.OnTouchListener {
		int firClick = 0;
		int secClick = 0;
		int count = 0;

		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					count++;
					if (count == 1) {
						// Both times are truncated to int the same way, and int subtraction wraps,
						// so the difference stays correct for short intervals.
						firClick = (int) System.currentTimeMillis();
						oneClick();
					} else if (count == 2) {
						secClick = (int) System.currentTimeMillis();
						if (secClick - firClick < 500) {
							// 双击事件
							ChangeOrientation();
						} else {
							// 单击 事件
							oneClick();
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}

				}
			} catch (Exception e) {
			}
			// Consuming every touch keeps the events from reaching the video view's own handling.
			return true;
		}
	}

	/**
	 * Only acts in landscape; the three views are shown or hidden together, based on
	 * full_screenRl.
	 */
	public void oneClick() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (full_screenRl.isShown()) {
				full_screenRl.setVisibility(View.GONE);
				backLy.setVisibility(View.GONE);
				no_voiceRlBig.setVisibility(View.GONE);
			} else {
				full_screenRl.setVisibility(View.VISIBLE);
				backLy.setVisibility(View.VISIBLE);
				no_voiceRlBig.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unspecified orientation (-1) does nothing. Landscape switches to portrait (1) without full
	 * screen and shows the portrait controls; portrait switches to landscape (0) in full screen
	 * and shows the overlay controls.
	 */
	public void ChangeOrientation() {
		if (getRequestedOrientation() == -1) {

		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			setRequestedOrientation(1);

			mLayout.setVisibility(View.VISIBLE);
			mainlv.setVisibility(View.VISIBLE);
			fullscrImg.setImageResource(R.drawable.all_screen);
			tv_resolution.setVisibility(View.VISIBLE);
			tv_resolution2.setVisibility(View.GONE);
			gifImageView.setVisibility(View.VISIBLE);
			gifImageView2.setVisibility(View.GONE);
			full_screenRl.setVisibility(View.GONE);
			backLy.setVisibility(View.GONE);
			no_voiceRl.setVisibility(View.VISIBLE);
			no_voiceRlBig.setVisibility(View.GONE);
			fullscrImg.setVisibility(View.VISIBLE);
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(0);

			mLayout.setVisibility(View.GONE);
			mainlv.setVisibility(View.GONE);
			fullscrImg.setImageResource(R.drawable.smallscreen);
			tv_resolution.setVisibility(View.GONE);
			tv_resolution2.setVisibility(View.VISIBLE);
			gifImageView.setVisibility(View.GONE);
			gifImageView2.setVisibility(View.VISIBLE);
			full_screenRl.setVisibility(View.VISIBLE);
			backLy.setVisibility(View.VISIBLE);
			no_voiceRl.setVisibility(View.GONE);
			no_voiceRlBig.setVisibility(View.VISIBLE);
			fullscrImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles replies to code 28679: arg1 1 means audio on and 0 means off, and a failed send
	 * leaves isVolum and the icons unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 28679) {
				boolean result = (boolean) msg.obj;
				int commType = msg.arg1;
				if (commType == 1) {
					if (result) {
						Log.d("zwh", "开启声音录制功能发送成功");
						isVolum = true;
						updateVolumeUI(isVolum);
						isVolum = true;
					}
				} else if (commType == 0) {
					if (result) {
						Log.d("zwh", "关闭声音录制功能发送成功");
						isVolum = false;
						updateVolumeUI(isVolum);
						isVolum = false;
					}
				}
			}
		}
	};
}
