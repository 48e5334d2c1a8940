/*
 * Shows an about screen with three lists (official links, version info and language) and runs the
 * app and firmware update checks and downloads. initData binds the adapters and listeners. If a
 * recorder model code "md" is saved in the "zzService" preferences, it asks the server for
 * firmware info and flags the version row when a package is needed. Click handlers and network
 * callbacks post numbered messages to the single Handler. The Handler shows the confirm and
 * progress dialogs, moves the shared progress bar and starts the installer. Only one dialog is
 * kept in the dialog field, and killDialog runs before a new one is stored.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.AppBean;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thead_updateFirmware;
import com.lanbetro.tv.Carcam.framework.net.task.thread_updateApp;
import com.lanbetro.tv.Carcam.ui.about.adapter.LanguageAdapter;
import com.lanbetro.tv.Carcam.ui.about.adapter.OfficalDataAdapter;
import com.lanbetro.tv.Carcam.ui.about.adapter.VersionAdapter;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class activity_about_mehome extends BaseActivity
{
	private final String TAG = "activity_about_mehome";
	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.lv_offical_data)
	private ListView lv_offical_data;		//官方资料
	@BindView(id = R.id.lv_version)
	private ListView lv_version;			//版本信息
	@BindView(id = R.id.lv_language)
	private ListView lv_language;
	/**
	 * The "zzService" preferences, read for "md" when the firmware row is tapped; other methods
	 * reopen the same file by name.
	 */
	private SharedPreferences zServiceSP;
	private SharedPreferences firmwareSharePerence;
	/**
	 * Download target for the APK. It is deleted before each update check, when an offer arrives
	 * and on cancel, so goInstallApp only sees the file from the latest download.
	 */
	private final String downloadedAppPath = Constant.SDPath.DOWNLOAD_APP_PATH;
	/**
	 * Set only once an APK download starts; the cancel button in the APK progress dialog calls
	 * cancel on it.
	 */
	HttpHandler appDownloadHandler;//apk下载句柄
	private TextView tv_app_ver;//软件版本号;
	/**
	 * Reassigned each time a progress dialog is inflated, so progress messages move the bar of the
	 * most recently built dialog, whether app or firmware.
	 */
	private ProgressBar pb_downloading_hv;//固件下载进度
	private PreferencesUtil preferencesUtil;
	/**
	 * Holds at most one dialog; killDialog dismisses it and nulls it before a new dialog is
	 * stored.
	 */
	private Dialog dialog;
	/**
	 * Set in initData to "machine/update.tar" under the app's internal files dir. Firmware
	 * downloads write here, and the file is deleted before each download and after a failure.
	 */
	private String localMachineHardWarePackageUri;

	private String you_not_have_internet;
	private String UpdateTarAlreadyLastest;
	private String AppAlreadyLastest;
	private String AskIfDownladNewFirmware;
	/**
	 * Shared by the version ListView and the update checks; setting its app or hardware flag and
	 * then calling notifyDataSetChanged redraws the row marker.
	 */
	private VersionAdapter versionAdapter;
	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_about_mehome);

	}

	@Override
	public void initData()
	{
		super.initData();
		tv_app_ver = (TextView)findViewById(R.id.tv_app_ver);

		// 设置软件版本
		String version = StringUtil.getVersionName(this);
		tv_app_ver.setText(version );

		preferencesUtil = new PreferencesUtil(this);
		title.setText(getString(R.string.aboutMehome));

		zServiceSP =(SharedPreferences)getSharedPreferences("zzService", 0);
		Log.e(TAG, Constant.z_constant.MC1_sd_path + "##" +Constant.z_constant.MC2_sd_path+"##"+ Constant.z_constant.MC3_sd_path);

		// Built before the firmware request below, because the request callback writes its flag
		// through ProcessHwUpdateJson; preferencesUtil is likewise ready before the request
		// starts.
		versionAdapter = new VersionAdapter(this);
		firmwareSharePerence = getSharedPreferences("FrameHardVersion", 0);
		localMachineHardWarePackageUri = getFilesDir().getAbsolutePath() + "/machine/update.tar";

		Resources resources = this .getResources();
		you_not_have_internet = resources.getString(R.string.you_not_have_internet);
		AppAlreadyLastest = resources.getString(R.string.AppAlreadyLastest);

		OfficalDataAdapter adapter = new OfficalDataAdapter(activity_about_mehome.this);
		lv_offical_data .setAdapter(adapter);

		lv_offical_data .setOnItemClickListener(new OfficalDataListener());

		UpdateTarAlreadyLastest = resources.getString(R.string.UpdateTarAlreadyLastest);
		AskIfDownladNewFirmware = resources.getString(R.string.AskIfDownladNewFirmware);
		lv_version .setAdapter(versionAdapter);

		//屏蔽ListView的触屏滑动
		LvTouchListener lvt = new LvTouchListener();
		// One listener instance serves both lists, since it holds no state.
		lv_offical_data .setOnTouchListener(lvt);
		lv_version .setOnTouchListener(lvt);


		lv_version .setOnItemClickListener(new VersionItemClick());
		lv_language.setAdapter(new LanguageAdapter(this));
		lv_language.setOnItemClickListener(new LanguageOnItemListener());

		// The request runs only once a recorder has been connected and its model code saved as
		// "md". With no code nothing is fetched, and the version row keeps its default state.
		String md = (String)getSharedPreferences("zzService", 0).getString("md", null);
		if(md != null)
		{
			KJHttp kjHttp = new KJHttp();


			String url = "http://camera.vendor.example/sys/hwupdate?md=" +md + "&cp=partner";
			// KJHttp hands the body string to onSuccess. A parse error is caught and logged, so a
			// bad reply only leaves the firmware flag unset.
			kjHttp.get(url,new HttpCallBack(){
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						try
						{
							ProcessHwUpdateJson(t);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.e(TAG, e.toString());
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.e(TAG, "固件获取json 失败 : " + strMsg);
					}
				});
		}
	}


	/**
	 * An "ok" of "0" (case ignored) ends early. Otherwise data.hwver and data.message are saved
	 * under keys built from md, e.g. md "MC1" gives "key_MC1_LastVersion" and "key_MC1_message".
	 * The flag is set when the local tar (HardFirmWare_SD_PATH_HEAD + md + ".tar") is missing, or
	 * when UpdateUtils.compareVersion returns true for the stored "_hardVersion" against hwver.
	 * Missing JSON keys throw to the caller.
	 */
	private void ProcessHwUpdateJson(String json) throws Exception
	{
		JSONObject js = new JSONObject(json);
		if(js.getString("ok").equalsIgnoreCase("0"))
		{
			Log.e(TAG, "固件 升级信息获取0");
			return;
		}
		else
		{
			// md is read again because this runs later than the request; if it has been cleared,
			// nothing is stored.
			String md = (String)getSharedPreferences("zzService", 0)
					.getString("md", null);
			if(md == null)
			{
				Log.e(TAG, "还没有连接过记录仪");
				return;
			}

			JSONObject data = js.getJSONObject("data");
			String hwver = data.getString("hwver");//这里的hwver是服务器说最新的硬件版本
			String message = data.getString("message");
			preferencesUtil.setString("key_" + md + "_LastVersion" , hwver);
			preferencesUtil.setString("key_" + md + "_message", message);

			String localhardFile = Constant.z_constant.HardFirmWare_SD_PATH_HEAD + md+".tar";

			String localHardFilesHardVer = preferencesUtil.getString("key_" + md + "_hardVersion", null);
			if(!SomeUtils.ifFileExist(localhardFile) || UpdateUtils.compareVersion(localHardFilesHardVer, hwver))
			{
				Log.e(TAG,"固件需要下载");
				versionAdapter.setHwNeedDownload(true);
				versionAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Uses the same "ok" test as the hardware reply, then compares the installed versionName with
	 * data.appver through StringUtil.compareAppVersion; a true result marks the app row for
	 * download.
	 */
	private void ProcessAppUpdateJson(String json) throws JSONException
	{
		JSONObject js = new JSONObject(json);
		if(js.getString("ok").equalsIgnoreCase("0"))
		{
			Log.e(TAG, "app 升级信息获取0");
			return;
		}
		JSONObject data = js.getJSONObject("data");
		String appver = data.getString("appver");


		String appversion = StringUtil.getVersionName(this);
		boolean bUpate = StringUtil.compareAppVersion(appversion, appver);
		if(bUpate)
		{
			versionAdapter.setAppNeedDownload(true);
			versionAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Codes for msg.what, dispatched by the handler's switch, so each must stay distinct; clicks
	 * and download or request callbacks send them.
	 */
	private final int NoNeedFirmwareDownload = 0;
	private final int NeedFirmwareDownload = 1;
	private final int message_hv_downloading_update = 2;
	private final int message_hv_downloading_success = 3;
	private final int message_hv_downloading_fail = 4;
	private final int AskDownloadApp = 5;
	private final int NoNeedDownloadApp = 6;
	private final int message_app_downloading = 7;
	private final int message_app_download_success = 8;
	private final int message_app_download_fail = 9;
	private final int message_update_ui = 10;

	/**
	 * Joins the download URL and MD5 into one message object for AskDownloadApp; split reads it as
	 * a regex, in which "!" has no special meaning.
	 */
	private String spiltFlag = "!";

	/**
	 * Created on the main thread during construction, so handleMessage runs there. Worker threads
	 * and callbacks post here instead of touching views, and onDestroy clears the queue.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case NoNeedFirmwareDownload:
					//不需要下载
					Toast.makeText(activity_about_mehome.this, UpdateTarAlreadyLastest, Toast.LENGTH_SHORT).show();
					break;
				case NeedFirmwareDownload:
					Log.e(TAG, "需要下载固件");
					Bundle bundle = msg.getData();
					FirmwareBean firmware = (FirmwareBean)bundle.getSerializable("bean");

					killDialog();
					// The isFinishing check keeps a dialog from being attached to an activity that
					// is closing.
					if(!activity_about_mehome.this.isFinishing())
					{
						dialog = new ErrorDialog(activity_about_mehome.this, AskIfDownladNewFirmware, 1,new DownloadOnclickListener(firmware));
						dialog.show();
					}
					break;
				case message_hv_downloading_update:
					// msg.obj is the Integer percent computed in onLoading.
					int progre = (Integer)msg.obj;
					pb_downloading_hv.setProgress(progre);
					break;
				case message_hv_downloading_success:
					killDialog();
					pb_downloading_hv.setProgress(0);
					Toast.makeText(activity_about_mehome.this, "固件下载成功", Toast.LENGTH_SHORT).show();
					break;
				case message_hv_downloading_fail:
					killDialog();
					// The partial package is removed, so a later check does not find an incomplete
					// update.tar.
					SomeUtils.deleteFile(localMachineHardWarePackageUri);
					pb_downloading_hv.setProgress(0);
					Toast.makeText(activity_about_mehome.this, "固件下载失败", Toast.LENGTH_SHORT).show();
					break;
				case AskDownloadApp:
					killDialog();

					// Any APK left from an earlier attempt is deleted before the new one is
					// offered.
					SomeUtils.deleteFile(downloadedAppPath);

					String url = (String)msg.obj;
					Log.e(TAG, url);
					// obj is "url!md5" from HttpAppUpdateJsonCallBack, e.g. "u!abc" splits into
					// "u" and "abc". Without a "!", split[1] would throw
					// ArrayIndexOutOfBoundsException.
					String[] split = url.split(spiltFlag);
					url = split[0];
					String md5 = split[1];
					if(url != null)
					{
						Log.e(TAG, url);
						if(!activity_about_mehome.this.isFinishing())
						{
							dialog = new ErrorDialog(
									activity_about_mehome.this,
									getResources().getString(R.string.AskIfDownloadApp),
									1,
									new AppDownloadClickListener(url,  md5));
							dialog.show();
						}
					}
					else
					{
						Toast.makeText(activity_about_mehome.this, AppAlreadyLastest, Toast.LENGTH_SHORT).show();
						Log.e(TAG, "APP_URL IS NULL\t");
					}
					break;
				case NoNeedDownloadApp:
					Toast.makeText(activity_about_mehome.this, AppAlreadyLastest, Toast.LENGTH_SHORT).show();
					break;
				case message_app_downloading:
					int downloadingProgress = (Integer)msg.obj;
					pb_downloading_hv.setProgress(downloadingProgress);
					break;
				case message_app_download_success://跳转到系统界面安装
					killDialog();
					// Reached only after the MD5 check in AppDownloadClickListener has matched.
					goInstallApp();
					break;
				case message_app_download_fail:
					killDialog();
					Toast.makeText(activity_about_mehome.this, "下载失败", Toast.LENGTH_SHORT).show();
					break;
				// Sent by updateNewRedPoint from its worker thread, so the hardware marker is set
				// on the UI thread.
				case message_update_ui:
					versionAdapter.setHwNeedDownload(true);
					versionAdapter.notifyDataSetChanged();

					break;
			}
		}
	};

	/**
	 * Reads md and the recorder's reported version "hv", then runs thead_updateFirmware. On an
	 * "ok" of "1" it needs the reply's name to equal md (case ignored) and
	 * UpdateUtils.newcheckIfUserShouldUpdate to be true. For MC1, MC2 or MC3 it then posts
	 * message_update_ui only when that model's SD package file is absent; other codes post
	 * nothing.
	 */
	private void updateNewRedPoint()
	{
		Log.e(TAG, "updateNewRedPoint");
		SharedPreferences sp = getSharedPreferences("zzService", 0);

		final String md = sp.getString("md", null);
		final String machineVersion = sp.getString("hv", null);
		if(md != null)
		{
			thead_updateFirmware firmware = new thead_updateFirmware(md, new INetCallBack(){
					@Override
					public void onSuccess(HttpResponse httpResponse, int statusCode)
					{
						// EntityUtils.toString reads the whole body; an IOException here is
						// printed and the marker stays unchanged.
						HttpEntity entity = httpResponse.getEntity();
						try
						{
							String t = EntityUtils.toString(entity);
							Log.e(TAG, "固件信息获取成功哦 : " + t);
							JSONObject js = new JSONObject(t);
							if(js.getString("ok").equalsIgnoreCase("1"))
							{
								JSONObject data = js.getJSONObject("data");

								String hwver = data.getString("hwver");//这里的hwver是服务器说最新的硬件版本
								String name = data.getString("name");

								Log.e(TAG, md + " : " + name);
								Log.e(TAG, machineVersion + " : " + hwver);
								if(md.equalsIgnoreCase(name) && UpdateUtils.newcheckIfUserShouldUpdate(hwver, machineVersion))
								{
									if(md.equalsIgnoreCase("MC1"))
									{
										if(!SomeUtils.ifFileExist(Constant.z_constant.MC1_sd_path))
											handler.sendEmptyMessage(message_update_ui);
									}
									else if(md.equalsIgnoreCase("MC2"))
									{
										if(!SomeUtils.ifFileExist(Constant.z_constant.MC2_sd_path))
											handler.sendEmptyMessage(message_update_ui);
									}
									else if(md.equalsIgnoreCase("MC3"))
									{
										if(!SomeUtils.ifFileExist(Constant.z_constant.MC3_sd_path))
											handler.sendEmptyMessage(message_update_ui);
									}
								}
								else
								{
									Log.e(TAG, "记录仪固件版本和服务器请求的版本型号不对");
								}


							}
						}
						catch (JSONException e)
						{
							Log.e(TAG, e.toString());
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(HttpResponse httpResponse, int statusCode)
					{
						Log.e(TAG, "固件信息获取失败哦 : ");
					}
				});
			firmware.start();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops messages still queued at destruction, so pending results do not show toasts or
		// dialogs on the closed screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
	}

	/**
	 * Dismisses the current dialog if it is showing and logs any exception. The finally block
	 * always nulls the field, so the next dialog starts clean.
	 */
	private void killDialog()
	{
		try
		{
			if(dialog != null)
			{
				if(dialog.isShowing())
					dialog.dismiss();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		finally
		{
			dialog = null;
		}
	}

	/**
	 * Row 0 checks for an app update and row 1 opens the firmware page. Both need a network and
	 * Constant.CarRecordContant.bConnected false; if either test fails, the same no-internet toast
	 * is shown.
	 */
	class VersionItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if( !NetUtil.hasNet(activity_about_mehome.this))
			{
				Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
				return;
			}

			if(Constant.CarRecordContant.bConnected)
			{
				Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
				return;
			}
			switch(position)
			{
				case 0://APP 下载
					//判断 是否需要下载
					SomeUtils.deleteFile(downloadedAppPath);

					INetCallBack callback =new HttpAppUpdateJsonCallBack();

					// thread_updateApp runs the request on its own thread;
					// HttpAppUpdateJsonCallBack posts the result to handler.
					thread_updateApp app = new thread_updateApp(activity_about_mehome.this, callback);
					app.start();
					break;
				case 1://固件信息
					String md = zServiceSP.getString("md", null);
					// Firmware needs the recorder model code, which is saved only after a recorder
					// has been connected once.
					if(md == null)
					{
						Toast.makeText(activity_about_mehome.this,
								getResources().getString(R.string.AtleastConnectMachineOnce),
								Toast.LENGTH_SHORT)
								.show();
							return;
					}

					showActivity(activity_about_mehome.this, activity_about_mehome_download_hw.class);
					break;
			}
		}
	}

	/**
	 * Each of the three rows opens activity_web with its own "type" extra. With no network, or
	 * with bConnected true, it calls SomeUtils.DisconnectWifi and shows the no-internet toast
	 * instead; rows past 2 do nothing.
	 */
	class OfficalDataListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = null;
			switch (position)
			{
				case 0://官网
					if( !NetUtil.hasNet(activity_about_mehome.this) || Constant.CarRecordContant.bConnected)
					{
						SomeUtils.DisconnectWifi(activity_about_mehome.this);
						Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
						return;
					}
					intent = new Intent(activity_about_mehome.this, activity_web.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					break;
				case 1:// 在线商城
					if( !NetUtil.hasNet(activity_about_mehome.this) || Constant.CarRecordContant.bConnected)
					{
						SomeUtils.DisconnectWifi(activity_about_mehome.this);
						Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
						return;
					}
					intent = new Intent(activity_about_mehome.this, activity_web.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					break;
				case 2:// 车友会
					if( !NetUtil.hasNet(activity_about_mehome.this) || Constant.CarRecordContant.bConnected)
					{
						SomeUtils.DisconnectWifi(activity_about_mehome.this);
						Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
						return;
					}
					intent = new Intent(activity_about_mehome.this, activity_web.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Consumes only ACTION_MOVE, so the lists cannot scroll while down and up events still reach
	 * them and produce item clicks.
	 */
	class LvTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}
	}

	/**
	 * Only the first row reacts, by opening activity_language_choose.
	 */
	class LanguageOnItemListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position == 0)
			{
				showActivity(activity_about_mehome.this, activity_language_choose.class);
			}
		}
	}

	/**
	 * 点击取消APP下载
	 */
	class AppOnclickListener implements View.OnClickListener
	{
		/**
		 * Closes the progress dialog, cancels the running APK download through appDownloadHandler,
		 * then deletes the partial file.
		 */
		@Override
		public void onClick(View v)
		{
			killDialog();
			appDownloadHandler.cancel();

			//delete
			SomeUtils.deleteFile(downloadedAppPath);

		}
	}

	/**
	 * 确认下载APP
	 */
	class AppDownloadClickListener implements View.OnClickListener
	{
		private String url;
		private String md5;
		public AppDownloadClickListener(String url, String md5)
		{
			this.url = url;
			this.md5 = md5;
		}
		/**
		 * Replaces the confirm dialog with a progress dialog, then downloads the trimmed url to
		 * downloadedAppPath. On success the file's MD5 is computed through GpsUtils. A null result
		 * or a case-insensitive mismatch sends message_app_download_fail, and a match sends
		 * message_app_download_success.
		 */
		@Override
		public void onClick(View v)
		{
			killDialog();
			//1显示进度条
			dialog = getDialog(activity_about_mehome.this, getDownloadingAppDialog());
			dialog.show();
			//2 开始下载
			HttpUtils http = new HttpUtils();
			appDownloadHandler = http.download(url.trim(), downloadedAppPath, new RequestCallBack<File>()
				{
					@Override
					public void onSuccess(ResponseInfo<File> httpResule)
					{
						Log.e(TAG, "APP下载成功");
						String md5edfileString = GpsUtils.getFUCKMD5(new File(downloadedAppPath));
						if(md5edfileString == null)
						{
							handler.sendEmptyMessage(message_app_download_fail);
							return;
						}
						if(md5edfileString.equalsIgnoreCase(md5))
						{
							Log.e(TAG, "md5 一样");
							// 3 跳转到安装界面
							handler.sendEmptyMessage(message_app_download_success);
						}
						else
						{
							Log.e(TAG, "MD5 不一样");
							handler.sendEmptyMessage(message_app_download_fail);
						}
					}
					@Override
					public void onFailure(HttpException error, String strMsg)
					{
						Log.e(TAG, "APP下载失败 : " + strMsg);
						handler.sendEmptyMessage(message_app_download_fail);
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading)
					{
						super.onLoading(total, current, isUploading);

						// Percent of bytes so far: total 2000 and current 500 give 25.0, sent as
						// 25. With a total of 0 the division yields NaN or Infinity, which
						// intValue turns into 0 or Integer.MAX_VALUE.
						double c = ((double)current / (double)total) * 100;
						Message message = Message.obtain();
						message.what = message_hv_downloading_update;
						message.obj = Integer.valueOf(((Double)c).intValue());
						handler.sendMessage(message);
					}
				});
		}
	}

	/**
	 * 显示正在下载apk框
	 * @return
	 */
	private View getDownloadingAppDialog()
	{
		// Inflates the downloading layout, wires its cancel button to AppOnclickListener and
		// stores its bar in pb_downloading_hv.
		View dialog = View.inflate(activity_about_mehome.this, R.layout.dialog_downloading_hv, null);
		TextView tv = (TextView)dialog.findViewById(R.id.tv_msg);
		tv.setText(getString(R.string.tip_downloading_firmware));
		Button btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new AppOnclickListener());
		pb_downloading_hv = (ProgressBar)dialog.findViewById(R.id.pb_downloading_hv);
		return dialog;
	}

	//安装应用
	private void goInstallApp()
	{
		// Asks the system to open the file Uri with the package-archive MIME type. A missing file
		// is only logged, and the intent is started either way.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.DEFAULT");

		File pfile = new File(downloadedAppPath);
		Uri pu = Uri.fromFile(pfile);
		if(pfile.exists())
			Log.e(TAG, "安装文件存在");
		else
			Log.e(TAG, "安装文件没有");
		intent.setDataAndType(pu, "application/vnd.android.package-archive");
		startActivity(intent);
	}


	/**
	 * 下载固件
	 */
	class DownloadOnclickListener implements View.OnClickListener
	{
		private FirmwareBean bean;
		public DownloadOnclickListener(FirmwareBean bean)
		{
			this.bean = bean;
		}

		/**
		 * With a bean, it swaps the confirm dialog for a firmware progress dialog, removes any old
		 * package and starts GoDownloadFirmware; a null bean is only logged.
		 */
		@Override
		public void onClick(View v)
		{
			if(bean != null)
			{
				Log.e(TAG, "开始下载固件");

				killDialog();
				dialog = getDialog(activity_about_mehome.this, getDownloadingHVDialog());
				dialog.show();
				SomeUtils.deleteFile(localMachineHardWarePackageUri );
				GoDownloadFirmware(bean);
			}
			else
			{
				Log.e(TAG, "bean is null");
			}
		}
	}

	/**
	 * 请求下载
	 * @param bean
	 */
	private void GoDownloadFirmware(FirmwareBean bean)
	{
		SomeUtils.deleteFile(localMachineHardWarePackageUri);

		StringBuilder builder = new StringBuilder(bean.getHwver());
		builder.deleteCharAt(1);
		builder.deleteCharAt(2);
		builder.deleteCharAt(3);
		final String hardVersion = builder.toString();


		// The values are captured in final locals, so the callback records the metadata of the
		// bean that started this download.
		final String  updateMessage = bean.getMessage();
		final String download_url = bean.getDownloadUrl();
		final String  machine_update_mode= bean.getMode();
		final String  md5 = bean.getMd5();
		final String romfilename = bean.getName();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(bean.getDownloadUrl(), localMachineHardWarePackageUri, new RequestCallBack<File>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					//正在下载
					Log.e(TAG, "开始下载固件");
					// The flag is set to false at the start, so an interrupted download never
					// leaves true beside a partial file.
					SharedPreferences.Editor editor = firmwareSharePerence.edit();
					editor.putBoolean("newPackageDownloaded", false);
					editor.commit();
				}

				@Override
				public void onSuccess(ResponseInfo<File> httpResule)
				{
					Log.e(TAG, "固件下载成功byte");
					// commit writes the flag and the metadata synchronously, before the success
					// message is posted.
					SharedPreferences.Editor editor = firmwareSharePerence.edit();
					editor.putBoolean("newPackageDownloaded", true);
					editor.putString("hardVersion", hardVersion);
					editor.putString("updateMessage", updateMessage);
					editor.putString("download_url", download_url);
					editor.putString("machine_update_mode", machine_update_mode);
					editor.putString("md5", md5);
					editor.putString("romFileName", romfilename);
					editor.commit();
					handler.sendEmptyMessage(message_hv_downloading_success);
				}

				@Override
				public void onFailure(HttpException error, String strMsg)
				{
					Log.e(TAG, "固件下载失败");
					handler.sendEmptyMessage(message_hv_downloading_fail);
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
					super.onLoading(total, current, isUploading);

					// Uses the same percent formula as the APK download, e.g. 3 MB of 12 MB gives
					// 25.
					double c = ((double)current / (double)total) * 100;
					Message message = Message.obtain();
					message.what = message_hv_downloading_update;
					message.obj = Integer.valueOf(((Double)c).intValue());

					handler.sendMessage(message);

				}
			});
	}

	/**
	 * 显示正在下载固件框
	 * @return
	 */
	private View getDownloadingHVDialog()
	{
		// Uses the same layout as the APK dialog; it sets the tip text and rebinds
		// pb_downloading_hv for firmware progress.
		View dialog = View.inflate(activity_about_mehome.this, R.layout.dialog_downloading_hv, null);

		TextView tv = (TextView) dialog.findViewById(R.id.tv_msg);
		tv.setText(getString(R.string.tip_downloading_firmware));
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		pb_downloading_hv = (ProgressBar) dialog.findViewById(R.id.pb_downloading_hv);
		return dialog;
	}

	public Dialog getDialog(Context context, View dialog)
	{
		// Wraps a view in a TranDialog-styled dialog that a touch outside cannot close; callers
		// show it and keep it in dialog.
		Dialog dialog2 = new Dialog(context, R.style.TranDialog);
		dialog2.setContentView(dialog);
		dialog2.setCanceledOnTouchOutside(false);
		return dialog2;
	}


	/**
	 * Parses the reply with JsonUtils.parseAppUpdateJson and compares the installed versionName
	 * with the server's appver. It posts AskDownloadApp carrying "download_url!md5" when
	 * StringUtil.compareAppVersion is true, otherwise NoNeedDownloadApp. Any exception while
	 * reading or parsing is logged and no message is sent.
	 */
	class HttpAppUpdateJsonCallBack implements INetCallBack
	{
		// 返回json http
		@Override
		public void onSuccess(HttpResponse httpResponse, int statusCode)
		{
			HttpEntity entity = httpResponse.getEntity();
			try
			{
				String t = EntityUtils.toString(entity);
				Log.e(TAG, "更新app接口：" + t);
				AppBean bean = JsonUtils.parseAppUpdateJson(t);

				String version = StringUtil.getVersionName(activity_about_mehome.this);

				Log.e(TAG, "md5 = " + bean.getMd5());
				Log.e(TAG, "version=" + version);
				Log.e(TAG, "ser_version=" + bean.getAppver());
				Log.e(TAG, "return " + StringUtil.compareAppVersion(version, bean.getAppver()));

				if(StringUtil.compareAppVersion(version, bean.getAppver()))
				{
					Message message = Message.obtain();
					message.what = AskDownloadApp;
					message.obj = bean.getDownload_url() + spiltFlag +bean.getMd5();
					handler.sendMessage(message);
				}
				else
				{
					//不需要升级
					handler.sendEmptyMessage(NoNeedDownloadApp);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "解析app更新json ：" + e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(HttpResponse httpResponse, int statusCode)
		{

		}
	}

}
