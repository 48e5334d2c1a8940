/*
 * Hosts the main tabbed screen and drives the recorder firmware flow: it checks for new firmware
 * online, downloads the package, checks its MD5 and pushes it to the recorder over the TCP
 * service. Start-up work in init either asks the server for firmware details (checkHardVersion,
 * then newjsonProcessHardVersion) or, when offline or already linked to the recorder, goes
 * straight to the push prompt. Download callbacks, prompts and pushes all reach the UI through
 * hvHandler, and every prompt reuses the single dialog_hv field, which getDialog dismisses before
 * building the next one. EventBus events switch tabs, refresh the advert image and report the
 * recorder's reply code after a push. Firmware state lives in SharedPreferences: the "zzService"
 * file holds "md" and "hv", and keys shaped like "key_<md>_..." hold the downloaded package's
 * version, MD5, mode and ROM file name.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AdImage;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.bean.ZServiceMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.callback.IMoreHwCallback;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.tab.base.BaseFragmentActivity;
import com.lanbetro.tv.Carcam.ui.tab.biz.NewDownloadHVpackageLisnter;
import com.lanbetro.tv.Carcam.ui.tab.biz.XutilsCallback;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;

/**
 * Also acts as the INetCallBack for the older firmware query and as the IMoreHwCallback for the
 * newer one, so both HTTP paths land back in this activity.
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetCallBack, IMoreHwCallback {
	/**
	 * Download callback for the older package path; init hands it hvHandler so it can post
	 * progress and result messages.
	 */
	private XutilsCallback xCallBack;
	/**
	 * Set only when getHVdialogView inflates the download dialog, so progress messages need that
	 * dialog to have been built first.
	 */
	private ProgressBar pb_downloading_hv;
	private TextView tv_tip_downloading;
	public static final String TAG = "MainActivity";
	private PreferencesUtil preferencesUtil;
	private TCPService TCPService;// TCP 通信服务连接
	private IUserDataPresenter udp;
	private String hv_download_success2, hv_download_fail2;
	/**
	 * Target file of the older download path, under the app's private files directory rather than
	 * the SD firmware path.
	 */
	private String localMachineHardWarePackageUri;
	/**
	 * The only prompt dialog this activity tracks; every new prompt replaces it through getDialog,
	 * so only one shows at a time.
	 */
	private Dialog dialog_hv;// 更新硬件时的提示Dialog
	/**
	 * Called by EventBus on the main thread for each posted BusEvent; the event text is compared
	 * case-insensitively and must not be null.
	 */
	public void onEventMainThread(BusEvent event) {
		if (event.getText().equalsIgnoreCase("record_device")) {
			selTabIndex(0);
		} else if (event.getText().equalsIgnoreCase("workover")) {
			selTabIndex(1);
		} else if (event.getText().equalsIgnoreCase("tofind")) {
			selTabIndex(2);
		} else if (event.getText().equalsIgnoreCase("downloadAd")) {
			downloadAd();
		}

		// A separate if rather than another else-if, so this check still runs after the tab and
		// advert checks above.
		if (event.getText().equalsIgnoreCase("update_reply_code")) {
			// The reply code is read from shared static state, so whoever posts
			// "update_reply_code" must set it first; codes with no case here, such as 12 to 19,
			// show nothing.
			switch (Constant.CarRecordContant.UpdateReplyCode) {
				// Code 0 reports a finished transfer and reuses the localised success text; every
				// other code shows a fixed message through the same one-button dialog.
				case 0: {
					Log.e(TAG, "记录仪::升级包传输完成");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog(getString(R.string.hv_download_success)));
					dialog_hv.show();
				}
				break;
				case 1: {
					Log.e(TAG, "记录仪::升级包名非法");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包名非法"));
					dialog_hv.show();
				}
				break;
				case 2: {
					Log.e(TAG, "记录仪::升级包md5校验错误");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包md5校验错误"));
					dialog_hv.show();
				}
				break;
				case 3: {
					Log.e(TAG, "记录仪::升级包版本不符合升级要求");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("记录仪上已是最新版本"));
					dialog_hv.show();
				}
				break;
				case 4: {
					Log.e(TAG, "记录仪::升级包内容不符合要求");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包内容不符合要求"));
					dialog_hv.show();
				}
				break;
				case 5: {
					Log.e(TAG, "记录仪::升级包拷贝出错");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包拷贝出错"));
					dialog_hv.show();
				}
				break;
				case 6: {
					Log.e(TAG, "记录仪::升级包消息头错误");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包消息头错误"));
					dialog_hv.show();
				}
				break;
				case 7: {
					Log.e(TAG, "记录仪::其他错误");
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("其他错误"));
					dialog_hv.show();
				}
				break;
				case 8: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("接收文件超时"));
					dialog_hv.show();
				}
				break;
				case 9: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("记录仪存储卡空间不足"));//Storage card space of the camera is insufficient
					dialog_hv.show();
				}
				break;
				case 10: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包内容没有配置型号"));
					dialog_hv.show();
				}
				break;
				case 11: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("升级包型号与当前机器型号不一致"));
					dialog_hv.show();
				}
				break;
				case 20: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("消息头较验出错,请重新升级"));
					dialog_hv.show();
				}
				break;
				case 21: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("消息头错误"));
					dialog_hv.show();
				}
				break;
				case 22: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("记录仪升级连接出错，请重新升级"));
					dialog_hv.show();
				}
				break;
				case 23: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("请等待记录仪重启"));
					dialog_hv.show();
				}
				break;
				case 24: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("未知错误，请重新升级"));
					dialog_hv.show();
				}
				break;
				case 25: {
					if (dialog_hv != null && dialog_hv.isShowing()) {
						dialog_hv.dismiss();
					}
					dialog_hv = getDialog(
							MainActivity.this,
							getHwDownloadSuccessDialog("未知错误"));
					dialog_hv.show();
				}
				break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// preferencesUtil must be created before init runs, because init's offline branch and
		// later callbacks read firmware keys through it.
		super.onCreate(savedInstanceState);
		Log.d("zwh", "onCreate");
		preferencesUtil = new PreferencesUtil(this);
		preferencesUtil.getString("ly_uid", null);
		init();

		// Registration here is matched by the unregister in onDestroy; posts made before this line
		// do not reach this activity.
		EventBus.getDefault().register(this);

		// The service is started as well as bound, so it keeps running on its own after onPause
		// unbinds it.
		startService(new Intent(this, MeHomeService.class));
	}

	/**
	 * Binds TCPCommService through the TCPService connection; it is called on every onResume and
	 * undone in onPause, so the binding only lasts while the screen is in front.
	 */
	private void BindLaoXieService()
	{
		Log.e(TAG,"BindLaoXieService");
		// A new connection object is made on each bind, so getmTCPCommService always refers to the
		// binding made by the latest resume.
		TCPService = new TCPService();
		Intent intentComm = new Intent(this, TCPCommService.class);
		bindService(intentComm, TCPService, BIND_AUTO_CREATE);
	}

	/**
	 * Fetches advert details and downloads the HD image only when the server's "time" differs from
	 * the stored "adtime"; a null time never equals the stored string, so it always counts as
	 * changed.
	 */
	private void downloadAd() {
		Log.e(TAG,"downloadAd");
		ApiUtils.GetAdImgs(new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					AdImage adImage;
					try {
						// A parse failure or a null result ends the callback quietly, leaving the
						// stored advert and image untouched.
						adImage = JSON.parseObject((String) responseInfo.result,AdImage.class);
					} catch (JSONException e) {
						Log.e(TAG,"下载图片失败");
						return;
					}
					if (adImage == null) {
						Log.e(TAG,"下载图片失败");
						return;
					}
					if(adImage.data == null)
						return;
					// The stored default is the empty string, so on first run any non-empty server
					// time triggers a download.
					if(!preferencesUtil.getString("adtime", "").equals(adImage.data.time)){
						Log.e("zwh", "广告变了，开始下载");
						if(adImage.data.link != null){
							preferencesUtil.setString("adimg", adImage.data.link);
						}
						// "adtime" is saved before the image download ends, so if that download
						// fails it is not tried again until the server's time changes.
						if(adImage.data.time !=null){
							preferencesUtil.setString("adtime", adImage.data.time);
						}

							if (adImage != null) {
								HttpUtils http = new HttpUtils();
								if(adImage.data.images_hd != null){
									// Writing to a ".tmp" file first keeps the current image in
									// place until a complete new one has arrived.
									http.download(adImage.data.images_hd, new File(Constant.SDPath.PATH_AD_IMAGE + ".tmp").getAbsolutePath(), new RequestCallBack<File>(){

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											Log.e(TAG,"广告图片下载成功");
											// The old image is deleted before the rename, so the
											// ".tmp" file can take the final name.
											if(FileUtils.isExist(new File(Constant.SDPath.PATH_AD_IMAGE))){
												FileUtils.deleteFile(new File(Constant.SDPath.PATH_AD_IMAGE));
											}
											if(FileUtils.renameToNewFile(Constant.SDPath.PATH_AD_IMAGE + ".tmp", Constant.SDPath.PATH_AD_IMAGE))
												Log.e("zwh", "下载广告后文件重命名成功");
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {
											Log.e(TAG,"广告图片下载失败");
										}

									});
								}
							}
						}else{
							Log.e("zwh", "广告没变，不用下载");
						}

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * Posts the user's phone number on the default EventBus as a ZServiceMessage; the subscriber
	 * that handles it lies outside this activity.
	 */
	private void uploadMachineInfo() {
		udp = INewBaseFactory.getUserDataPresenter(this);
		String phone = udp.getUserTelephone();
		ZServiceMessage msg = new ZServiceMessage();
		msg.setTelephone(phone);
		EventBus.getDefault().post(msg);
	}

	/**
	 * Called from onCreate; it loads strings and paths and, when xCallBack is created, wires it to
	 * hvHandler, then picks the offline push path or the online check.
	 */
	private void init() {
		Resources r = getResources();
		hv_download_success2 = r.getString(R.string.hv_download_success);
		hv_download_fail2 = r.getString(R.string.hv_download_fail);
		localMachineHardWarePackageUri = getFilesDir().getAbsolutePath()
				+ "/machine/update.tar";
		xCallBack = new XutilsCallback(this);
		xCallBack.setHandler(hvHandler);
		preferencesUtil = new PreferencesUtil(this);
		// 检查当前硬件版本
		if (!NetUtil.hasNet(this)
				|| Constant.CarRecordContant.bConnected)// 没有网络或者已经连接到机器则走机器下载的途径
		{

			// Offline or linked: no server query, so check whether the stored package for this
			// model may be pushed to the recorder as it is.
			SharedPreferences preferences = preferencesUtil.getPreferences();

			SharedPreferences Setting = getSharedPreferences("zzService", 0);
			String valueMd = Setting.getString("md", null);
			// No "md" means the recorder model is not yet known, so there is nothing to compare
			// and no prompt.
			if (valueMd == null)
				return;
			String valueHv = Setting.getString("hv", "UnKnow");
			String valueRom = preferences.getString("key_" + valueMd
					+ "_hardVersion", null);
			// valueRom is the version of the package saved for this model and valueHv the
			// recorder's reported version, defaulting to "UnKnow"; the prompt appears only if
			// CompareFirmWareVersionCanPush approves.
			boolean FirmwarePushStart = SomeUtils
					.CompareFirmWareVersionCanPush(valueRom, valueHv);
			if (FirmwarePushStart) {
				hvHandler.sendEmptyMessage(MESSAGE_HV_PUSH_TIP);
			}

		} else {
			// With a network and no recorder link, ask the server for the newest firmware for this
			// model.
			checkHardVersion();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Binds the TCP service, then relaunches the app if the saved language no longer matches the
	 * active locale, then posts the machine info.
	 */
	@Override
	public void onResume() {
		Log.d("zwh", "onResume-Mainactivity");
		BindLaoXieService();
	    PreferencesUtil putil = new PreferencesUtil(this);
		putil.getPreferences();


		// The saved "Language" setting defaults to 2 when none is stored; SetLanguageLocale
		// returns the value to compare it with.
		int l= putil.getInt("Language", 2);

		int l2 = StringUtil.SetLanguageLocale(this);
		Log.d("zwh", "l====" + l + "------l2=====" + l2);
		// For example, a saved 2 with a returned 1 makes them differ, so the launch intent
		// restarts the app and FLAG_ACTIVITY_CLEAR_TASK clears the current task.
		if(l != l2){
			Log.d("zwh", "执行");
			Intent i = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			// clear task and relaunch target activity
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}

		uploadMachineInfo();
		// super.onResume runs last, after the binding and language check.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG,"onPause");
		// Matches the bind in onResume; TCPService is null only if no resume has bound it yet.
		if (TCPService != null)
			unbindService(TCPService);
	}

	/**
	 * Queries the firmware endpoint with the model from "zzService"; a reply goes to
	 * newjsonProcessHardVersion and a failure falls back to the same push check as offline
	 * start-up.
	 */
	private void checkHardVersion() {
		SharedPreferences Setting = getSharedPreferences("zzService", 0);
		String valueMd = Setting.getString("md", null);
		if (valueMd == null)
			return;
		Log.e(TAG,"检查固件 : "+valueMd);
		// HttpConfig.TIMEOUT is a static field, so this value also applies to every later KJHttp
		// request in the process.
		HttpConfig.TIMEOUT = 500;
		Log.e(TAG,"TIME OUR :"+HttpConfig.TIMEOUT);
		new KJHttp().get("http://camera.vendor.example/sys/hwupdate"
				+ "?md=" + valueMd + "&cp=partner", new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						newjsonProcessHardVersion(t);

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.e(TAG, "获取固件升级信息失败"+strMsg);
						// Same logic as the offline branch of init: without server data, offer to
						// push the package already saved if its version allows it.
						SharedPreferences preferences = preferencesUtil
								.getPreferences();
						SharedPreferences Setting = getSharedPreferences(
								"zzService", 0);
						String valueMd = Setting.getString("md", null);
						if (valueMd == null)
							return;
						String valueHv = Setting.getString("hv", "UnKnow");
						String valueRom = preferences.getString("key_" + valueMd
								+ "_hardVersion", null);
						boolean FirmwarePushStart = SomeUtils
								.CompareFirmWareVersionCanPush(valueRom, valueHv);
						if (FirmwarePushStart) {
							hvHandler.sendEmptyMessage(MESSAGE_HV_PUSH_TIP);
						}

					}
				});
	}

	/**
	 * These two codes lie well above 1 to 4, the download codes that the callbacks holding this
	 * handler post.
	 */
	private final int MESSAGE_HV_PUSH_TIP = 1001;
	private final int MESSAGE_HV_STARTING_PUSH = 1002;
	/**
	 * Sets the handler on the main thread's looper, so every dialog and progress update in this
	 * class goes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Progress from the download callback as an Integer percentage; for example 42
					// sets the bar to 42 and the label to "42%".
					case 1:
						int progress = (Integer) msg.obj;
						pb_downloading_hv.setProgress(progress);
						tv_tip_downloading.setText(progress + "%");
						break;
					// Sent just before a download starts, so the progress views exist before
					// progress messages arrive; skipped while the activity is finishing.
					case 2://开始弹出下载对话框
						if(isFinishing())
							break;
						dialog_hv = getDialog(MainActivity.this,getHVdialogView());
						dialog_hv.setCanceledOnTouchOutside(false);
						dialog_hv.show();
						break;
					case 3://下载成功
						if(isFinishing())
							break;
						dialog_hv.dismiss();
						if(!isFinishing()) {
							dialog_hv = getDialog(MainActivity.this,getHwDownloadSuccessDialog(getString(R.string.hv_download_success)));
							dialog_hv.show();
						}
						break;
					// A failed download also deletes the partial package at the SD firmware path
					// for the current model.
					case 4://下载失败
						if(isFinishing())
							break;
						dialog_hv.dismiss();
						dialog_hv = getDialog(MainActivity.this,getHwDownloadSuccessDialog(getString(R.string.hv_download_fail)));
						dialog_hv.show();
						SharedPreferences mdPreferences = getSharedPreferences("zzService", 0);
						String valueMd = mdPreferences.getString("md", null);
						String DirPath = Constant.z_constant.HardFirmWare_SD_PATH_HEAD +
								valueMd + ".tar";
						SomeUtils.deleteFile(DirPath);
						break;
					// The push prompt; its confirm button sends MESSAGE_HV_STARTING_PUSH back to
					// this handler.
					case MESSAGE_HV_PUSH_TIP:
						KillHvDialog();
						dialog_hv = getDialog(MainActivity.this,CreateDialogViewFirmWarePushTip());
						dialog_hv.show();
						super.handleMessage(msg);
						return;
					case MESSAGE_HV_STARTING_PUSH:
						sendUpdateRomeToMachine();
						super.handleMessage(msg);
						return;
					default:
						super.handleMessage(msg);
						return;
				}
				// Reached only by the cases that break; the cases that return make the same super
				// call before returning.
				super.handleMessage(msg);
			}
	};

	/**
	 * Checks in order that the package file exists, that a stored MD5 exists, and that the file's
	 * MD5 matches it, then starts the push only if the TCP socket is connected.
	 */
	private void sendUpdateRomeToMachine() {
		SharedPreferences mdPreferences = getSharedPreferences("zzService", 0);

		String value = mdPreferences.getString("md", null);
		String dirPath = Constant.z_constant.HardFirmWare_SD_PATH_HEAD + value
				+ ".tar";
		// The path is built from the "md" model, the same way the download paths build it, so it
		// points at the package the newer download path saved.
		if (!SomeUtils.ifFileExist(dirPath)) {
			Log.e(TAG, "升级包为null");
			KillHvDialog();
			dialog_hv = getDialog(this,getHwDownloadSuccessDialog(getString(R.string.firware_error_not_complete)));
			dialog_hv.show();
			return;
		}
		SharedPreferences spfn = preferencesUtil.getPreferences();
		String md5str = spfn.getString("key_" + value + "_md5", null);
		// A missing stored MD5 means the package cannot be checked, so it is deleted and
		// "update_downloaded" is cleared to force a fresh download.
		if(md5str == null){
			Log.e(TAG, "md5 is null");
			SomeUtils.deleteFile(dirPath);
			KillHvDialog();
			preferencesUtil.setBoolean("update_downloaded", false);
			dialog_hv = getDialog(this,getHwDownloadSuccessDialog(getString(R.string.firware_error_md5)));
			dialog_hv.show();
			return;
		}
		String fuckMD5 = GpsUtils.getFUCKMD5(new File(dirPath));
		// Compared case-insensitively, so upper and lower case hex digests match; a null digest
		// from a file that could not be read counts as a mismatch.
		if ((null == fuckMD5) || !(fuckMD5.equalsIgnoreCase(md5str))) {
			Log.e(TAG, "MD5 错误 : " + dirPath);
			// 升级失败 删除升级包
			SomeUtils.deleteFile(dirPath);
			preferencesUtil.setBoolean("update_downloaded", false);
			dialog_hv = getDialog(this,getHwDownloadSuccessDialog(getString(R.string.firware_error_md5)));
			dialog_hv.show();
			return;
		}
		// If the socket is not connected, this method returns with no dialog and the package stays
		// for a later push.
		if (Constant.CarRecordContant.bTCPCommSocketConnected) {
			SharedPreferences sffn = preferencesUtil.getPreferences();
			String romfilename = sffn.getString("key_" + value + "_romFileName", null);
			String md5 = sffn.getString("key_" + value + "_md5", null);
			String hv = sffn.getString("key_" + value + "_hardVersion", null);
			String mode = sffn.getString("key_" + value + "_mode", null);
			// A missing mode means 0; a stored mode that is not a number makes parseInt throw.
			int update_mode = mode == null ? 0 : Integer.parseInt(mode);
			StringBuilder builder = new StringBuilder(hv);
			builder.deleteCharAt(1);
			builder.deleteCharAt(2);
			builder.deleteCharAt(3);
			String tempArg = builder.toString();
			Log.e(TAG, "开启线程发送 :" + romfilename +
						" : " + md5 + " : " + tempArg + " : " + update_mode);
			// The push runs on its own thread so the socket transfer stays off the main thread;
			// the service reference is read here, on the main thread, at the time of the push.
			new laoxieThread(TCPService.getmTCPCommService(), romfilename, dirPath, md5, tempArg, update_mode).start();
			// The pushing dialog has no visible cancel button; it is replaced when the recorder's
			// reply code arrives through the "update_reply_code" event.
			dialog_hv = getDialog(this,getHwPushingDialog());
			dialog_hv.show();
		}
	}

	@Override
	public void onDestroy() {
		// Drops queued handler messages so none touch dialogs or views after the activity is gone.
		hvHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Older firmware query path: only handler code 2 is handled, and its body goes to
	 * jsonProcessHardVersion; parse and I/O errors are printed and dropped.
	 */
	@Override
	public void onSuccess(HttpResponse response, int handlerCode) {
		switch (handlerCode) {
			case 2:
				Log.d(TAG, "获取最新记录仪固件版本-----网络交互成功");

				HttpEntity entity = response.getEntity();
				try {
					jsonProcessHardVersion(EntityUtils.toString(entity));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onFail(HttpResponse response, int handlerCode) {

	}

	/**
	 * Cancel button of the download dialog; it acts only if a download handle exists, then cancels
	 * it, closes the dialog and deletes the partial package.
	 */
	class cancel_download_hw_listener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Log.e(TAG, "取消固件下载触发");
			if(xHttpHandler != null)
			{
				xHttpHandler.cancel();

				if(dialog_hv != null){
					dialog_hv.dismiss();
				}
				SharedPreferences mdPreferences = getSharedPreferences("zzService", 0);
				String valueMd = mdPreferences.getString("md", null);
				String DirPath = Constant.z_constant.HardFirmWare_SD_PATH_HEAD +
						valueMd + ".tar";
				// The deleted path is built from the "md" model, which is the model the newer
				// download names its file after.
				SomeUtils.deleteFile(DirPath);
			}
			else
				Log.e(TAG,"XhTTP IS NULL");
		}

	}

	/**
	 * Handles the newer server reply: it either reuses a package already downloaded and offers to
	 * push it, or starts a new download.
	 */
	private void newjsonProcessHardVersion(String Msg) {

		// A null bean, from a reply that cannot be parsed or carries no firmware, ends the method
		// with nothing done.
		FirmwareBean fb = JsonUtils.newjsonProcessHardVersion(this, Msg);
		if (fb == null)
			return;
		String md = fb.getName();
		String hv_new = fb.getHwver();
		String hv_old = preferencesUtil.getString(
				"key_" + md + "_hardVersion", null);// 获取本地记录的固件版本
		// The saved package is reused only when it exists and compareVersion(hv_old, hv_new)
		// returns false; any other result deletes and downloads it again.
		boolean has_package = SomeUtils
				.ifFileExist(Constant.z_constant.HardFirmWare_SD_PATH_HEAD
						+ md + ".tar");// 获取是否已经下载固件

		// 已有下载的固件且版本比较不成立时，走机器推送的途径，否则重新下载
		if (has_package && !UpdateUtils.compareVersion(hv_old, hv_new)) {
			// 走机器下载的途径
			SharedPreferences preferences = preferencesUtil
					.getPreferences();

			SharedPreferences Setting = getSharedPreferences("zzService", 0);
			String valueMd = Setting.getString("md", null);
			if (valueMd == null)
				return;
			String valueHv = Setting.getString("hv", "UnKnow");
			String valueRom = preferences.getString("key_" + valueMd
					+ "_hardVersion", null);
			boolean FirmwarePushStart = SomeUtils
					.CompareFirmWareVersionCanPush(valueRom, valueHv);
			if (FirmwarePushStart) {
				hvHandler.sendEmptyMessage(MESSAGE_HV_PUSH_TIP);
			}

		} else {
			// Passes the bean's name as the model, which becomes the package file name and the
			// model key the download listener is given.
			newDownloadHVpackage(fb.getName(),fb.getDownloadUrl(),fb.getMd5(),fb.getMode(),fb.getMessage(),fb.getHwver(),fb.getRomfilename());
		}
	}

	/**
	 * Newer query path for a reply delivered through IMoreHwCallback; it is handled the same way
	 * as a reply from checkHardVersion.
	 */
	@Override
	public void MoreSuccess(String msg) {
		newjsonProcessHardVersion(msg);// 新固件中携带者MD5码以及名称
	}

	/**
	 * Handle of the download in progress, kept so the cancel button can stop it; each new download
	 * overwrites it.
	 */
	HttpHandler xHttpHandler;

	/**
	 * Downloads the package to the SD firmware path named after localfile, only on Wi-Fi and only
	 * while the recorder is not linked.
	 */
	private void newDownloadHVpackage(String localfile,String httpUrl,String md5,String mode,String updateMessage,String hwver,String romfilename) {
		Log.e(TAG, "开始下载固件");
		// 当前没有wifi网络，或者当前已经走机器固件了
		if (!NetUtil.isWifi(this) || Constant.CarRecordContant.bConnected) {
			Log.e(TAG, "非外网wifi状态,取消下载");
			return;
		}
		HttpUtils http = new HttpUtils();
		// Removes any older or partial package first, so the target path holds only this download.
		SomeUtils.deleteFile(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + localfile + ".tar");
		// The listener gets the model, MD5, version, message, mode and ROM name so it can record
		// them once the file arrives, and it reports progress and result through hvHandler.
		NewDownloadHVpackageLisnter nhuxHttpCallback = new NewDownloadHVpackageLisnter(this);
		nhuxHttpCallback.setModelType(localfile);
		nhuxHttpCallback.setHandler(hvHandler);
		nhuxHttpCallback.setMd5(md5);
		nhuxHttpCallback.setNewVer(hwver);
		nhuxHttpCallback.setUpdate_message(updateMessage);
		nhuxHttpCallback.setMode(mode);
		nhuxHttpCallback.setDownloadMode(220);
		nhuxHttpCallback.setRomFileName(romfilename);
		// Builds the progress dialog before the download starts, so early progress messages find
		// pb_downloading_hv set.
		hvHandler.sendEmptyMessage(2);
		xHttpHandler = http.download(httpUrl,
				Constant.z_constant.HardFirmWare_SD_PATH_HEAD + localfile + ".tar",
				nhuxHttpCallback);
	}

	@Override
	public void MoreFail(String msg) {
		Log.e(TAG,"获取最新固件信息失败:" + msg);
	}

	/**
	 * Older path: keeps the download details in the "FrameHardVersion" file and downloads to the
	 * private machine/update.tar only if the version changed or the package is missing.
	 */
	private void jsonProcessHardVersion(String Msg) {
		FirmwareBean fb = JsonUtils.newjsonProcessHardVersion(this, Msg);
		if (fb == null)
			return;

		StringBuilder builder = new StringBuilder(fb.getHwver());
		builder.deleteCharAt(1);
		builder.deleteCharAt(2);
		builder.deleteCharAt(3);
		String tempArg = builder.toString();
		SharedPreferences preferences = this.getSharedPreferences(
				"FrameHardVersion", 0);// 加载上次记录的固件信息
		String old = preferences.getString("hardVersion", "");
		boolean newPackageDownloaded = preferences.getBoolean(
				"newPackageDownloaded", false);
		// The download is skipped only when all three hold: same version, "newPackageDownloaded"
		// set, and the file still present.
		if (tempArg.equals(old) && newPackageDownloaded
				&& FileUtils.isExist(new File(localMachineHardWarePackageUri))) {// 如果当前固件已经下载，无需下载
			Log.e(TAG, "固件版本没变化");
			return;
		}
		// The details are committed before the download starts, so downloadHVpackage can read
		// "download_url" back from the same file.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("updateMessage", fb.getMessage());
		editor.putString("download_url", fb.getDownloadUrl());
		editor.putString("machine_update_mode", fb.getMode());
		editor.putString("md5", fb.getMd5());
		editor.putString("romFileName", fb.getRomfilename());
		editor.commit();
		downloadHVpackage(tempArg);
	}

	/**
	 * Downloads to localMachineHardWarePackageUri through xCallBack, which is told the new version
	 * to record.
	 */
	private void downloadHVpackage(String newVer) {
		if (!NetUtil.isWifi(this) || Constant.CarRecordContant.bConnected) {
			Log.e(TAG, "非外网wifi状态,取消下载");
			return;
		}
		Log.e(TAG, "开始下载");
		FileUtils.deleteFile(new File(localMachineHardWarePackageUri));// 删除已经已经下载的固件
		// The progress dialog is shown before the URL check, so a missing "download_url" leaves
		// that dialog open with no download behind it.
		hvHandler.sendEmptyMessage(2);
		String downloadUrl = this.getSharedPreferences("FrameHardVersion", 0).getString("download_url", null);
		if (downloadUrl == null)
			return;
		xCallBack.setHardVersion(newVer);
		HttpUtils http = new HttpUtils();
		xHttpHandler = http.download(downloadUrl,
				new File(localMachineHardWarePackageUri).getAbsolutePath(), xCallBack);
		if(xHttpHandler == null)
			Log.e(TAG,"XhTTP IS NULL");
		else
			Log.e(TAG,"XhTTP IS NOT NULL");
	}
    /**
     * 关闭提示对话框*/
    class downloadSuccessListener implements View.OnClickListener
    {
        /**
         * Closes whatever dialog dialog_hv holds at the time of the click, which may not be the
         * one this button belongs to.
         */
        @Override
        public void onClick(View v) {
            try {
                if (dialog_hv != null) {
                    dialog_hv.dismiss();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

	/**
	 * Builds the one-button message view used for the success text and for every error message;
	 * its button closes the current dialog through downloadSuccessListener.
	 */
	private View getHwDownloadSuccessDialog(String val)
	{
		View view = View.inflate(this, R.layout.dialog_checking_hv, null);
		((TextView)view.findViewById(R.id.tv_hv_check_getdialog)).setText(val);
		TextView tv_certain = (TextView)view.findViewById(R.id.tv_cancel);
		tv_certain.setText(getString(R.string.certain));
		ProgressBar pb_spinner  = (ProgressBar)view.findViewById(R.id.ck_spinner);
		pb_spinner.setVisibility(View.GONE);
		ImageView iv_yel = (ImageView)view.findViewById(R.id.yes_yel);
		iv_yel.setVisibility(View.VISIBLE);
		RelativeLayout rl_certain = (RelativeLayout)view.findViewById(R.id.rl_cancel);
		rl_certain.setOnClickListener(new downloadSuccessListener());
		return view;
	}

	/**
	 * 获取固件推送中对话框*/
	private View getHwPushingDialog()
	{
		// Shows the keep-connected message and hides the cancel area while a push is running.
		View view = View.inflate(this, R.layout.dialog_checking_hv, null);
		((TextView)view.findViewById(R.id.tv_hv_check_getdialog)).setText(getString(R.string.fireware_keep_connection));
		RelativeLayout rl_cancel = (RelativeLayout)view.findViewById(R.id.rl_cancel);
		rl_cancel.setVisibility(View.INVISIBLE);
		return view;
	}

	/**
	 * Dismiss failures are logged and ignored, so it can be called freely before any new dialog is
	 * built.
	 */
	private void KillHvDialog()
	{
		try{
			if(dialog_hv != null)
				dialog_hv.dismiss();
		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/*
	 * 固件推送提醒对话框 点击取消关闭对话框 点击确认立即推送
	 */
	private View CreateDialogViewFirmWarePushTip() {
		// Cancel just closes the prompt; confirm closes it and posts the start-push message, so
		// the push itself runs on the handler.
		View view = View.inflate(this, R.layout.dialog_checking_hv_pushtip,
				null);
		RelativeLayout rl_cancel = (RelativeLayout) view
				.findViewById(R.id.rl_cancel);
		RelativeLayout rl_certain = (RelativeLayout) view
				.findViewById(R.id.rl_certain);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KillHvDialog();
			}
		});
		rl_certain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "推送升级包");
				KillHvDialog();
				hvHandler.sendEmptyMessage(MESSAGE_HV_STARTING_PUSH);
			}
		});
		return view;
	}

	/**
	 * Builds the progress dialog and stores its bar and label in fields for the progress case of
	 * hvHandler.
	 */
	private View getHVdialogView() {
		View view = View.inflate(this, R.layout.dialog_hardversion_download,
				null);
		pb_downloading_hv = (ProgressBar) view
				.findViewById(R.id.pb_downloading_hv);
		pb_downloading_hv.setVisibility(View.VISIBLE);
		view.findViewById(R.id.division).setVisibility(View.GONE);
		tv_tip_downloading = (TextView) view
				.findViewById(R.id.tv_hardversion_downloading_progress);
		RelativeLayout rl_cancel = (RelativeLayout)view.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new cancel_download_hw_listener());
		return view;
	}

	/**
	 * Always dismisses the current dialog_hv first; callers assign the returned dialog back to
	 * dialog_hv and show it themselves.
	 */
	public Dialog getDialog(Context context, View view) {
		KillHvDialog();
		Dialog dialog = new Dialog(context, R.style.TranDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Runs one push of a package file to the recorder through
	 * TCPCommService.SendUpdateRomToCarcam.
	 */
	class laoxieThread extends Thread
	{
		TCPCommService laoxieService;
		String romfilename;
		String filePath;
		String md5;
		String hv;
		int update_mode;
		public laoxieThread(TCPCommService service,String romfilename,String filePath,String md5,String hv,int update_mode)
		{
			this.laoxieService = service;
			this.romfilename = romfilename;
			this.filePath = filePath;
			this.md5 = md5;
			this.hv = hv;
			this.update_mode = update_mode;
		}
		@Override
		public void run() {
			try
			{
				// A result of -1 is logged as an error; a null service, for example when no
				// binding was active, throws a NullPointerException that is logged here rather
				// than passed on.
				if(laoxieService.SendUpdateRomToCarcam(romfilename,filePath,md5,hv,update_mode) == -1)
					Log.e(TAG, "SendUpdateRomToCarcam 报错");
				else
					Log.e(TAG,"SendUpdateRomToCarcam OK");
			}
			catch(java.lang.NullPointerException e)
			{
				Log.e(TAG,e.toString());
			}
			// The thread was built with no Runnable, so this super call does nothing.
			super.run();
		}
	}
	/**
	 * Repeats the language check from onResume when the system configuration changes, relaunching
	 * the app on a mismatch.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.e(TAG,"onConfigurationChanged : "+newConfig.locale.getLanguage());
		super.onConfigurationChanged(newConfig);
		//Respond to changes caused by system language changes
		PreferencesUtil preferencesUtil = new PreferencesUtil(this);
		preferencesUtil.getPreferences();
		int l= preferencesUtil.getInt("Language", 2);
		if(l != StringUtil.SetLanguageLocale(this)){
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// clear task and relaunch target activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		Log.e(TAG,getResources().getConfiguration().locale.getLanguage());
	}
}
