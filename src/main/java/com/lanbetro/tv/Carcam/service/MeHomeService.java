/*
 * Runs in the background and answers text events from EventBus: it fetches a connected recorder's
 * normal and alarm video lists over HTTP, fetches device and app-video lists through ApiUtils,
 * caches their JSON in preferences, downloads per-device help pictures, works out time ranges from
 * video file names and shows or cancels a download notification. Results are written into the
 * static lists in Constant.CarRecordContant and announced by posting further BusEvents such as
 * "OnlineVedioFail", "ParseAppVideoList" and "DownDevicePicFinish". The static context is set in
 * onCreate, so the static helpers that use it need the service to have been created first.
 */
package com.lanbetro.tv.Carcam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.broadcast.NetReceiver;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

public class MeHomeService extends Service implements NetReceiver.NetEventHandle {
	private static final String TAG = "MeHomeService";
	/**
	 * Set by netState to one of "NULL", "2G", "3G", "4G", "WIFI" or "UNKNOWN" before the
	 * "netState" event is posted, so subscribers can read it when that event arrives.
	 */
	public static String strNet = "NULL";
	/**
	 * The same id is used to show the notification in setNotiType and to remove it in CancelNoti,
	 * so both must keep using this field.
	 */
	public static int notiId = 10010;
	public static NotificationManager notiManager;
	public static Notification CarRecordNotice;
	
	public MeHomeService() {
		Log.e(TAG, "----MeHomeService ");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// start intents are pending; all setup happens in onCreate, not here.
		return START_NOT_STICKY;// 不粘性
	}

	/**
	 * Application context saved in onCreate; setNotiType, showNotifycation and GetDeviceListHis
	 * read it, and before onCreate it is null.
	 */
	static Context context;

	@Override
	public void onCreate() {
		Log.e(TAG, "----MeHomeService onCreate");
		super.onCreate();
		context = getApplicationContext();
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		CarRecordNotice = new Notification();
		// Registering is what makes onEventAsync receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		// Reloads the last saved device list right away, so device pictures can be fetched without
		// waiting for a new network reply.
		GetDeviceListHis();
	}
	
	/**
	 * onEventAsync runs on a background thread, so it sends a Message here to show its toast on
	 * the thread that owns this handler; the text travels under the "text" key.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String strMsg = bundle.getString("text");
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 消息型，等待处理中
	 * @param event
	 */
	public void onEventAsync(BusEvent event) {
		// EventBus calls this on a background thread and matches the event text ignoring case.
		// "GetVideoList" and "GetDeviceList" both post "GetAppVideoList" first, which comes back
		// into this method on its own branch.
		if (event.getText().equalsIgnoreCase("GetVideoList")) {
			EventBus.getDefault().post(new BusEvent("GetAppVideoList"));
			if (!Constant.CarRecordContant.bConnected) {
				String strMsgText = getResources().getString(R.string.please_connect_machine);
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("text", strMsgText);
				msg.setData(data);
				handler.sendMessage(msg);
			} else {
				GetVideoList();
			}
		} else if (event.getText().equalsIgnoreCase("ParseVideoList")) {
			ParseListBind();
		} else if (event.getText().equalsIgnoreCase("AllDownComplete")){
			CancelNoti(context);
		} else if (event.getText().equalsIgnoreCase("wificonnected")){
			/**WIFI连接成功*/
			if(Constant.CarRecordContant.bConnected){
				Log.e("MeHomeService", "TCPCommService isTcpCommRunning: "+TCPCommService.isTcpCommRunning());
				Log.e("MeHomeService", "start TCPCommService");
				this.getApplicationContext().startService(new Intent().setClass(this.getApplicationContext(), TCPCommService.class));
			}
		} else if (event.getText().equalsIgnoreCase("GetDeviceList")) {
			EventBus.getDefault().post(new BusEvent("GetAppVideoList"));
			// The device list is fetched only when there is a network and no recorder is
			// connected; in every other case, including having a network while connected, the
			// no-internet toast is shown.
			if (NetUtil.hasNet(getApplicationContext())&&!Constant.CarRecordContant.bConnected) {
				GetHwList();
			} else {
				String strMsgText = getResources().getString(R.string.you_not_have_internet);
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("text", strMsgText);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} else if (event.getText().equalsIgnoreCase("GetDeviceHis")) {
			GetDeviceListHis();
		} else if (event.getText().equalsIgnoreCase("GetAppVideoList")){
			if (NetUtil.hasNet(getApplicationContext())&&!Constant.CarRecordContant.bConnected) {
				GetAppVideoList();
			} else {
				String strMsgText = getResources().getString(R.string.you_not_have_internet);
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("text", strMsgText);
				msg.setData(data);
				handler.sendMessage(msg);
				// Posted after the toast so screens waiting for the app video list can stop
				// waiting.
				EventBus.getDefault().post(new BusEvent("GetAppVideoList-noNet"));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering stops event delivery, so onEventAsync is no longer called once the service
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**下载前,已经没有提示了*/
	public static void GetVideoList() {
		// The class lock lets only one caller at a time pause downloads and start the request; the
		// HTTP callbacks run later, outside the lock.
		synchronized (MeHomeService.class) {
			if (Constant.CarRecordContant.mVideoInfo == null) {
				Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
			}
			if (Constant.CarRecordContant.mVideoInfo != null && Constant.CarRecordContant.mVideoInfo.size() > 0) {
				for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
					try {
						// Each current download is paused with its own index before a new list is
						// fetched; the catch keeps one failing item from stopping the pause of the
						// rest.
						Constant.CarRecordContant.mVideoInfo.get(i).PauseDown(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// 开始获取新的视频列表
			String strVideoListUrl = "http://"+VLCApplication.getInstrance().ip+"/ini.htm?cmd=commonvideolist";
			// Passing true makes onFinish chain the alarm video list request after this one.
			GetVideoListFormUrl(strVideoListUrl, true);
		}
	}
	
	public synchronized void GetHwList(){
		ApiUtils.GetHwList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result = info.result;
				// The reply is cached only after parseHwList accepts it, so the "GetHwList"
				// preference read by GetDeviceListHis holds a list that parsed at least once.
				if(!JsonUtils.parseHwList(result))
					return;
				PreferencesUtil preUtil = new PreferencesUtil(MeHomeService.this);
				preUtil.setString("GetHwList", result);
				DownLoadDevicePic(); 
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * Requests the normal video list and hands the JSON to JsonUtils.ParseVideoList. A null reply,
	 * a missing or empty "thumbfolder", a parse error and each failure callback all post
	 * "OnlineVedioFail".
	 */
	public static void GetVideoListFormUrl(String VideoListUrl, final boolean bGetNormalVideo) {
		Log.d("zwh", "执行了这个方法GetVideoListFormUrl");
		try{
			HttpUtil.get(VideoListUrl, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						if (response == null){
							EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
							return;
						}
						// getString throws JSONException when "thumbfolder" is absent; the catch
						// below turns that into a failure event as well.
						String jsonstr = response.getString("thumbfolder");
						if (jsonstr.equalsIgnoreCase("")){
							EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
							return;
						}
						String list = response.toString();
						Log.e(TAG, "----list:"+list);
						if(!JsonUtils.ParseVideoList(list, bGetNormalVideo)){
							EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
					}
					super.onSuccess(statusCode, headers, response);
				}
				//jsonarray 无效
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						org.json.JSONArray response) {
					super.onSuccess(statusCode, headers, response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.d("zwh", "获取视频测试，失败1");
					EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.d("zwh", "获取视频测试，失败2");
					EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.d("zwh", "获取视频测试，失败3");
					EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
				}
				/**
				 * 完成收工业
				 */
				@Override
				public void onFinish() {
					Log.d("zwh", "获取视频测试，请求最后结果处理");
					// onFinish runs after success and after failure, so the alarm list is
					// requested whatever the normal request's outcome; the alarm call passes
					// false, so the chain stops after one step.
					if(!bGetNormalVideo){ //为false，就直接返回
						return ;
					}
					String VideoListUrl = "http://"+VLCApplication.getInstrance().ip+"/ini.htm?cmd=alarmvideolist";
					GetVideoList_Alarm(VideoListUrl, false);//报警视频
					try {
						super.onFinish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			Log.d("zwh", "获取视频测试，Exception");
			e.printStackTrace();
			if (Looper.myLooper() == null)
				Looper.prepare();
			EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
		}finally{//如果没有连接WiFi，收工业
			Log.d("zwh", "获取视频测试，finally");
			// The finally block runs as soon as the request has been handed off, not when it ends,
			// so with no connection a listener can get "OnlineVedioFail" from here as well as from
			// the failure callbacks.
			if(!Constant.CarRecordContant.bConnected){
				Log.d("zwh", "获取视频测试，没连接");
				EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
			}
		}
		
	}
	/**
	 * Fetches the alarm video list through ApiUtils and passes the raw string straight to
	 * ParseVideoList, without the "thumbfolder" check used for the normal list.
	 */
	public static void GetVideoList_Alarm(String VideoListUrl, final boolean bGetNormalVideo) {
		Log.d("zwh", "执行了这个方法GetVideoList_Alarm");
		ApiUtils.GetVideoListFormUrl(VideoListUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String list = info.result;
				Log.e(TAG, "----list:"+list);
				if(!JsonUtils.ParseVideoList(list, bGetNormalVideo)){
					EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				EventBus.getDefault().post(new BusEvent("OnlineVedioFail"));
			}
		});

	}

	
	/**检查缓存数据列表*/
	public void GetDeviceListHis(){
		try{
			// Reads the JSON cached by GetHwList; a null result means nothing was ever saved, and
			// any exception is swallowed so onCreate carries on.
			PreferencesUtil preUtil = new PreferencesUtil(context);
			String result = preUtil.getString("GetHwList", null);
			if(result == null)
				return ;
			if(!JsonUtils.parseHwList(result))
				return;
			DownLoadDevicePic(); 
		}catch(Exception e){
		}
	}

	/**网络返回数据，检查是否有背景图片需要下载*/
	public void DownLoadDevicePic() {
		// A missing list is replaced by an empty one, so the loop below runs zero times.
		if (Constant.CarRecordContant.mDeviceData == null) {
			Constant.CarRecordContant.mDeviceData = new ArrayList<>();
			Constant.CarRecordContant.mDeviceData.clear();
		}
		Configuration config = getResources().getConfiguration();
		for (int i = 0; i < Constant.CarRecordContant.mDeviceData.size(); i++) {
			String strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp();// 默认取中文版
			// 本地路径
			String strFileName = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp_local();
			// The Chinese URL and path are the default; an English locale swaps both together so
			// URL and file stay paired. For example, "en" takes the enhelp pair, while "fr" keeps
			// the cnhelp pair.
			if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
				strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp();
				strFileName = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp_local();
			}
			// Entries missing either the URL or the local path are skipped rather than downloaded.
			if (strUrl == null || strFileName == null) {
				continue;
			}
			DownFile(strUrl, strFileName);
		}
	}

	// 异步下载文件
	public void DownFile(String strUrl, String strFileName) {
		if(strUrl == null){
			return ;
		}
		try {
			// The icon folder is made before the download thread starts, so the file can be
			// written there; each finished download posts "DownDevicePicFinish", so N pictures
			// give N events.
			FileUtils.makeDir(Constant.CarRecordContant.CONFIG_ICONPATH);
			new Thread() {
				@Override
			public void run() {
				    new HttpUtils().download(strUrl,strFileName, new RequestCallBack<File>() {
				        @Override
						public void onSuccess(ResponseInfo<File> info) {
				        	Log.e(TAG, "----onSuccess arg2.getPath() : ");
				            EventBus.getDefault().post(new BusEvent("DownDevicePicFinish"));
				        }
				        @Override
				        public void onFailure(HttpException error,String msg) {
				        	
				        }
				    });
				}

			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startDefault(Context _context, Class<?> cls) {
		Intent intent = new Intent(_context, cls);
		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as this
		// service; SINGLE_TOP reuses an instance already on top instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		_context.startActivity(intent);
	}
	
	@Override
	public void netState(NetReceiver.NetState netType) {
		// Each NetState maps to one label; the default branch covers any value not listed and uses
		// "UNKNOWN".
		switch (netType) { 
		case NET_NO:
			Log.e(TAG, "----没有网络连接");
			strNet = "NULL";
			break;
		case NET_2G:
			Log.e(TAG, "----2g网络");
			strNet = "2G";
			break;
		case NET_3G:
			Log.e(TAG, "----3g网络");
			strNet = "3G";
			break;
		case NET_4G:
			Log.e(TAG, "----4g网络");
			strNet = "4G";
			break;
		case NET_WIFI:
			Log.e(TAG, "----WIFI网络");
			strNet = "WIFI";
			break;
		case NET_UNKNOWN:
			Log.e(TAG, "----未知网络");
			strNet = "UNKNOWN";
			break;
		default:
			Log.e(TAG, "----不知道什么情况~>_<~");
			strNet = "UNKNOWN";
			break;
		}
		EventBus.getDefault().post(new BusEvent("netState"));
	}

	/**是否有视频正在下载*/
	public static  boolean  Downning(){
		// Returns true as soon as any entry has isRunning set; a null list is replaced by an empty
		// one, giving false.
		boolean bDowning=false;
		if (Constant.CarRecordContant.mVideoInfo == null) {
			Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
			Constant.CarRecordContant.mVideoInfo.clear();
		}
		for(int i=0;i<Constant.CarRecordContant.mVideoInfo.size();i++){
			if(Constant.CarRecordContant.mVideoInfo.get(i).isRunning){
				bDowning=true;
				break;
			}
		}
		return bDowning;
	}
	/**取消通知*/
	public static void CancelNoti(Context context){
		try{
			// Uses the context passed in rather than the static field, so it works even before
			// onCreate; any exception is ignored.
			notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(notiManager!=null)
			notiManager.cancel(notiId);
		} catch (Exception e){
			
		}
	} 
	/**设置到通知栏提醒*/
	public static void setNotiType() {
		try{
			// Shows the "downing" notification under notiId; any exception, including a null
			// context before onCreate, is swallowed.
			notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(notiManager ==null){
				return;
			}
			Intent intent = new Intent(context, MeHomeService.class);
			showNotifycation(notiId, R.drawable.ic_launcher,context.getString(R.string.app_name),context.getString(R.string.downing), intent);
		}catch(Exception e){
			
		}
	}
	public static void showNotifycation(int Id, int iconDrawable,String tickerMessge,String text, Intent intent) {/**设置打开的窗口*/
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(tickerMessge)
				.setContentText(text)
				.setSmallIcon(iconDrawable)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),Id));
		builder.setTicker(text);
		builder.setOngoing(true);
		Notification notification = builder.build();
		// Assigning flags with = replaces every flag the builder set, including the one from
		// setOngoing, leaving only FLAG_AUTO_CANCEL.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL; 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using app_name as the request code with FLAG_UPDATE_CURRENT makes each call update the
		// same PendingIntent instead of creating another one.
		notification.contentIntent = PendingIntent.getActivity(context,R.string.app_name, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(Id, notification);
	}
	/**对下载的视频，进行排列和时间重叠处理，主要是叠加用*/
	void  ParseListBind(){
			/* 从文件名计算出每个录像的时间 */
			if (Constant.CarRecordContant.mVideoInfo.size() < 0)
				return;
			// Each short name must have a "_" and a "." that are neither first nor last; the
			// number between them is added to VideoTotalTime and to a running sum. For example,
			// "a_30.mp4" then "b_45.mp4" give totals [30, 45] and ranges ["0:30", "30:75"]. A name
			// without that shape clears both lists and stops the loop. A non-numeric part, or a
			// "." before the "_", throws, and the catch leaves whatever was already added. The
			// lists are not cleared at the start, so repeated calls append.
			try{
			if (Constant.CarRecordContant.VideoTotalTime == null) {
				Constant.CarRecordContant.VideoTotalTime = new ArrayList<Integer>();
			}
			if (Constant.CarRecordContant.VideoTimeRange == null) {
				Constant.CarRecordContant.VideoTimeRange = new ArrayList<String>();
			}
			// Running sum of every number read so far; each range runs from the sum before the
			// current video to the sum after it.
			int timeindex = 0;
			for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
				String strFileName = Constant.CarRecordContant.mVideoInfo.get(i).getFileShortName();
				int iPos0 = strFileName.indexOf("_");// 获取第一次出现的位置
				int iPos1 = strFileName.indexOf(".");// 获取第一次出现的位置
				if (iPos0 > 0 && iPos0 < strFileName.length() - 1) {
					if (iPos1 > 0 && iPos1 < strFileName.length() - 1) {
						String strSubFileName = strFileName.substring(iPos0 + 1, iPos1);
						if (strSubFileName == null || strFileName.length() < 0) {
							Constant.CarRecordContant.VideoTotalTime.clear();
							Constant.CarRecordContant.VideoTimeRange.clear();
							break;
						}
						Log.e(TAG, "----VideoTotalTime: " + strSubFileName);
						int iTime = Integer.valueOf(strSubFileName);
						Constant.CarRecordContant.VideoTotalTime.add(iTime);
						timeindex += Integer.valueOf(strSubFileName);
						String strNowTime = String.valueOf(timeindex - Integer.valueOf(strSubFileName)) + ":" + String.valueOf(timeindex);
						Log.e(TAG, "----VideoTimeRange:   " + strNowTime);
						Constant.CarRecordContant.VideoTimeRange.add(strNowTime);
					} else {
						Constant.CarRecordContant.VideoTotalTime.clear();
						Constant.CarRecordContant.VideoTimeRange.clear();
						break;
					}
				} else {
					Constant.CarRecordContant.VideoTotalTime.clear();
					Constant.CarRecordContant.VideoTimeRange.clear();
					break;
				}
			}
			}catch (Exception e){
				
			}
	}
	/**检测iCar平台附近视频列表*/
	public synchronized void GetAppVideoList(){
		ApiUtils.GetAppVideoList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The raw reply is saved before parsing, so it is cached even when
				// paseAppVideoList returns null; in that case no event is posted.
				PreferencesUtil preUtil = new PreferencesUtil(MeHomeService.this);
				preUtil.setString("GetAppVideoList", info.result);
				AppVideoBean appvideoBean = JsonUtils.paseAppVideoList(info);
				if(appvideoBean == null)
					return;
				Constant.CarRecordContant.mAppVideoBean = appvideoBean;
				EventBus.getDefault().post(new BusEvent("ParseAppVideoList"));
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				EventBus.getDefault().post(new BusEvent("GetAppVideoList-onFailure"));
			}
		});
		
		
	}
}
