/*
 * Shows the dash camera's hardware firmware version beside the version published for its model,
 * and pushes a downloaded firmware package to the camera. Two preference stores are shared:
 * "zzService" holds what the camera reported (md, mac, hv), and PreferencesUtil holds server data
 * under keys like "key_<model>_md5". initData compares the two versions and enables the update
 * button only when the server's is newer. A click checks the local .tar file's MD5 and starts a
 * worker thread that sends it over the bound TCPCommService. Results arrive as EventBus reply
 * codes or UpdateHandler messages, and each one replaces the single shared dialog.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 检查记录仪硬件版本并推送固件升级包
 */
public class activity_hv_check extends BaseActivity implements INetCallBack,
		OnClickListener {
	@BindView(id = R.id.now_version)
	private TextView tv_now_version;
	@BindView(id = R.id.latest_version)
	private TextView tv_lastest;
	@BindView(id = R.id.update_content)
	private TextView update_content;
	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.update_system)
	private Button btn_update_system;
	/**
	 * Label prefix for the current version, kept so onEventMainThread can rebuild the label when
	 * fresh system info arrives.
	 */
	private String now_version;

	private String please_connect_machine;
	private String firware_error_not_complete;
	private String firware_error_md5;
	private String fireware_keep_connection;
	/**
	 * The one dialog currently in use; every new dialog replaces this reference, and many paths
	 * call isShowing() or dismiss() on it, so those paths assume one has already been created.
	 */
	private Dialog dialog;
	/**
	 * Assigned only by getDialogView, so it is valid only after that method has run.
	 */
	private TextView tv_hv_check_getdialog;
	private RelativeLayout rl_cancel;

	private hasNoUpdateListener hasNoUpdateListener;
	private disListener disListener;

	private final String TAG = "activity_hv_check";
	/**
	 * These codes serve both as Handler message "what" values and as the mode selector passed to
	 * getView.
	 */
	private final int show_update_dialog = 0x02;
	private final int mode_rom_to_machine_success = 0x5b;// 转换rom到记录仪设备上
	private final int mode_rom_to_machine_fail = 0x5c;
	private final int mode_download_complete = 0x5a;
	private final int mode_checkingUpdate_ineternet_fail = 0x315;

	private final int mode_dialog_checking_update = 0x5f;

	/**
	 * Built during field initialisation, so it is created on the thread that constructs the
	 * activity and handleMessage runs there.
	 */
	private UpdateHandler updateHandler = new UpdateHandler(this);

	private int machine_mode = -1;
	private final int mode_mc1 = 0x63;
	private final int mode_mc2 = 0x64;
	private final int mode_mc3 = 0x65;

	private PreferencesUtil preferencesUtil;
	/**
	 * Passed to bindService as the connection; sendUpdateRomeToMachine reads the bound
	 * TCPCommService through it.
	 */
	private TCPService tcpService;
	private String targetURL;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_system_check);
	}

	@Override
	public void initData() {
		super.initData();
		Resources res = getResources();
		title.setText(getString(R.string.check_hv));
		now_version = res.getString(R.string.now_hv_version);
		String lastest = res.getString(R.string.lastest_hv_version);

		please_connect_machine = res.getString(R.string.please_connect_machine);
		firware_error_not_complete = res
				.getString(R.string.firware_error_not_complete);
		firware_error_md5 = res.getString(R.string.firware_error_md5);
		fireware_keep_connection = res
				.getString(R.string.fireware_keep_connection);

		btn_update_system.setOnClickListener(this);
		// The button starts enabled, so it stays clickable when no model has been stored and the
		// version check below is skipped.
		activeButton(activity_hv_check.this, this, btn_update_system);
		disListener = new disListener();

		// Must be paired with the unregister in onDestroy, or events would keep reaching this
		// activity after it is gone.
		EventBus.getDefault().register(this);

		// "zzService" holds the values the camera reported, saved by onEventMainThread on
		// "got_sys_info".
		SharedPreferences zzer = getSharedPreferences("zzService",
				MODE_PRIVATE);
		preferencesUtil = new PreferencesUtil(this);
		SharedPreferences userInfo = preferencesUtil.getPreferences();

		String model = zzer.getString("md", null);
		if (model == null)
			tv_lastest.setText(lastest);
		else {
			// Server data is stored per model under keys like "key_<model>_hardVersion", so the
			// model saved as "md" selects which entry is shown and compared.
			tv_lastest
					.setText(lastest
							+ userInfo.getString("key_"
									+ model
									+ "_hardVersion",
									""));
			update_content
					.setText(userInfo.getString(
							"key_" + model
									+ "_message", ""));
			// 如果版本不一致，进行比较
			newcheckIfUserShouldUpdate(
					userInfo.getString("key_" + model
							+ "_hardVersion", null),
					zzer.getString("hv", "UnKnow"));
		}

		tv_now_version.setText(now_version
				+ changeHVcodeReadable(zzer.getString("hv", "UnKnow")));
		hasNoUpdateListener = new hasNoUpdateListener();
		// The connection object is created before binding, so onDestroy can always unbind it.
		tcpService = new TCPService();
		// 获得tcp绑定服务
		GobindService();
	}

	@Override
	public void onBackPressed() {

		// Finishes only when no dialog exists or the last one is hidden, so Back does not close
		// the screen while a dialog is showing.
		try {
			if (dialog != null) {
				if (!dialog.isShowing())
					finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 仅当记录仪的硬件版本低于官网上版本才可升级
	 * 
	 * @param s1
	 *            官网上版本
	 * @param s2
	 *            设备返回版本
	 */
	private void newcheckIfUserShouldUpdate(String s1, String s2) {
		Log.e(TAG, "检查版本是否能够推送: " + s1 + " : " + s2);
		// With either version missing, the button is disabled by removing its listener.
		if (s2 == null || s1 == null) {
			logoutButton(activity_hv_check.this, btn_update_system);
			return;
		}

		boolean bShouldUpdate = false;

		int s1_length;

		StringBuilder s1_sBuilder = new StringBuilder(s1);
		s1_sBuilder.deleteCharAt(1);
		s1_sBuilder.deleteCharAt(2);
		s1_sBuilder.deleteCharAt(3);
		s1 = s1_sBuilder.toString();
		s1_length = s1.length();
		// Compares character by character, and the first difference decides. Example: "1020"
		// against "1010" matches at indexes 0 and 1, then '2' > '1' at index 2, so the update is
		// enabled.
		for (int i = 0; i < s1_length; i++) {
			int s1_subVersion = s1.charAt(i);
			int s2_subVersion = s2.charAt(i);
			if (s1_subVersion > s2_subVersion) {
				bShouldUpdate = true;
				activeButton(activity_hv_check.this, this, btn_update_system);
				break;
			} else if (s1_subVersion < s2_subVersion) {
				bShouldUpdate = false;
				logoutButton(activity_hv_check.this, btn_update_system);
				break;
			}
		}
		// Equal strings leave bShouldUpdate false, so the button is disabled when the versions
		// match.
		if (bShouldUpdate)
			activeButton(activity_hv_check.this, this, btn_update_system);
		else
			logoutButton(activity_hv_check.this, btn_update_system);
	}

	private void checkIfUserShouldUpdate(String s1, String s2) {

		if (s2 == null || s1 == null)
			return;

		if (s2.equals("UnKnow") || s1.equals("UnKnow"))
			return;

		int s1_length = s1.length();

		for (int i = 0; i < s1_length; i++) {
			int s1_subVersion = s1.charAt(i);
			int s2_subVersion = s2.charAt(i);
			if (s1_subVersion > s2_subVersion) {
				activeButton(activity_hv_check.this, this, btn_update_system);
				break;
			} else if (s1_subVersion < s2_subVersion) {
				logoutButton(activity_hv_check.this, btn_update_system);
			}
		}
		if (s1.equals(s2))
			logoutButton(activity_hv_check.this, btn_update_system);
	}

	/**
	 * 设置升级按钮无效
	 */
	private void logoutButton(Context context, Button btn) {
		// The button stays visible; it just does nothing when tapped.
		btn.setOnClickListener(null);
	}

	/**
	 * 设置升级按钮有效
	 */
	private void activeButton(Context context, OnClickListener listener,
			Button btn) {
		// Re-attaching this activity as the listener makes onClick start the push again.
		btn.setOnClickListener(listener);
	}

	/**
	 * 将硬件版本转化为可读
	 */
	private String changeHVcodeReadable(String hvCode) {
		// A null or "UnKnow" version shows as an empty string instead of dotted text.
		if(hvCode==null){
			return "";
		}
		if(hvCode.equals("UnKnow")){
			return "";
		}
		StringBuilder sBuilder = new StringBuilder(hvCode);
		sBuilder.insert(1, ".");
		sBuilder.insert(3, ".");
		sBuilder.insert(5, ".");
		return sBuilder.toString();
	}

	private void GobindService() {
		// BIND_AUTO_CREATE starts TCPCommService if it isn't running, so the upload can reach it.
		bindService(new Intent(activity_hv_check.this, TCPCommService.class),
				tcpService, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Undoes the bind and the EventBus registration made in initData.
		if (tcpService != null) {
			unbindService(tcpService);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// ===================================EventBus===================================
	public void onEventMainThread(BusEvent event) {
		Log.e(TAG, "收到event : " + event.getText());
		if (event.getText().equalsIgnoreCase("socket_connect_close")) {
			Log.e(TAG, "记录仪连接断开");
		}
		// The camera's system info is saved only when the model is known, so an "unknow" reply
		// never overwrites saved values; the label is refreshed either way.
		if (event.getText().equalsIgnoreCase("got_sys_info")) {
			Log.e(TAG, "----将信息保存");
			SharedPreferences sharedPreferences = getSharedPreferences(
					"zzService", MODE_PRIVATE);
			Log.d(TAG, event.getModel());
			Log.d(TAG, event.getServermac());
			Log.d(TAG, event.getRomversion());

			if (!event.getModel().equalsIgnoreCase("unknow")) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("md", event.getModel());
				editor.putString("mac", event.getServermac());
				editor.putString("hv", event.getRomversion());
				editor.commit();
			}
			tv_now_version.setText(now_version
					+ changeHVcodeReadable(sharedPreferences.getString("hv",
							"UnKnow")));

		}

	
		// The reply code is read from the static Constant.CarRecordContant.UpdateReplyCode and not
		// from the event, so it must be set before this event is posted.
		if (event.getText().equalsIgnoreCase("update_reply_code")) {
			switch (Constant.CarRecordContant.UpdateReplyCode) {
			// Code 0 is the only success: it shows a dialog whose button closes the activity.
			// Every other listed code shows a failure dialog with one dismiss button.
			case 0:
				Log.e(TAG, "记录仪::升级包传输完成");
				// Dismisses the "keep connection" progress dialog opened by
				// sendUpdateRomeToMachine before replacing it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(this, getSendUpdateSuccessView());
				dialog.show();
				break;

			case 1:
				Log.e(TAG, "记录仪::升级包名非法");

				Message message1 = Message.obtain();
				message1.what = mode_rom_to_machine_fail;
				message1.obj = "升级包名非法";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "升级包名非法", false));
				dialog.show();
				break;

			case 2:
				Log.e(TAG, "记录仪::升级包md5校验错误");

				Message message2 = Message.obtain();
				message2.what = mode_rom_to_machine_fail;
				message2.obj = "升级包md5校验错误";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "升级包md5校验错误", false));
				dialog.show();
				break;

			case 3:
				Log.e(TAG, "记录仪::升级包版本不符合升级要求");

				Message message3 = Message.obtain();
				message3.what = mode_rom_to_machine_fail;
				message3.obj = "升级包版本不符合升级要求";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "记录仪上已是最新版本", false));
				dialog.show();
				break;

			case 4:
				Log.e(TAG, "记录仪::升级包内容不符合要求");

				Message message = Message.obtain();
				message.what = mode_rom_to_machine_fail;
				message.obj = "升级包内容不符合要求";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "升级包内容不符合要求", false));
				dialog.show();
				break;

			case 5:
				Log.e(TAG, "记录仪::升级包拷贝出错");

				Message message4 = Message.obtain();
				message4.what = mode_rom_to_machine_fail;
				message4.obj = "升级包拷贝出错";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "升级包拷贝出错", false));
				dialog.show();
				break;

			case 6:
				Log.e(TAG, "记录仪::升级包消息头错误");

				Message message5 = Message.obtain();
				message5.what = mode_rom_to_machine_fail;
				message5.obj = "升级包消息头错误";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail, "升级包消息头错误", false));
				dialog.show();
				break;

			case 7:
				Log.e(TAG, "记录仪::其他错误");

				Message message6 = Message.obtain();
				message6.what = mode_rom_to_machine_fail;
				message6.obj = "其他错误";

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_other_error), false));
				dialog.show();
				break;
			// Codes 8 to 25 take their text from string resources instead of literal strings.
			case 8:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_receive_timeout), false));
				dialog.show();
				break;

			case 9:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_no_enough_space), false));
				dialog.show();
				break;

			case 10:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this, getView(
						mode_rom_to_machine_fail,
						getString(R.string.hw_no_model), false));
				dialog.show();
				break;
			case 11:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this, getView(
						mode_rom_to_machine_fail,
						getString(R.string.hw_no_model_equal), false));
				dialog.show();
				break;

			case 20:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_header_error), false));
				dialog.show();
				break;
			case 21:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_msghead_error), false));
				dialog.show();
				break;
			case 22:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_update_error), false));
				dialog.show();
				break;

			case 23:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.send_firmware_ok_2), false));
				dialog.show();
				break;
			case 24:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_unkonw_error), false));
				dialog.show();
				break;
			case 25:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = getDialog(
						activity_hv_check.this,
						getView(mode_rom_to_machine_fail,
								getString(R.string.hw_unkonw_errorex), false));
				dialog.show();
				break;

			// Unlisted codes leave the current dialog as it is.
			default:
				break;
			}
		}

	}

	/**
	 * 将升级包上传至记录仪
	 * 
	 * @param filePath
	 *            src SDCard
	 * @param model
	 *            机型
	 */
	private void sendUpdateRomeToMachine(String filePath, String model) {
		// Each failure below shows a dialog and returns without touching the TCP service.
		if (!SomeUtils.ifFileExist(filePath)) {
			dialog = getDialog(activity_hv_check.this, getView(
					mode_download_complete, firware_error_not_complete, false));
			dialog.show();
			return;
		}
		// The expected MD5 for this model comes from the server data saved earlier.
		String targetMd5 = preferencesUtil.getPreferences().getString(
				"key_" + model
						+ "_md5", null);

		// Without an expected MD5 the file cannot be verified, so it is deleted and
		// "update_downloaded" is cleared to force a new download.
		if (targetMd5 == null) {
			Log.e(TAG, "file is null");

			SomeUtils.deleteFile(filePath);
			preferencesUtil.setBoolean(
					"update_downloaded", false);
			dialog = getDialog(activity_hv_check.this, getView(
					mode_download_complete, firware_error_md5, false));
			dialog.show();
			return;
		}

		// getFUCKMD5 returns uppercase hex or null on a read error; null takes the mismatch
		// branch.
		String localMd5 = getFUCKMD5(new File(filePath));
		// Compares without regard to case, so a lowercase server MD5 still matches the uppercase
		// hex.
		if (localMd5 != null && localMd5.equalsIgnoreCase(targetMd5)) {
			// 向记录仪推送
			// 链接记录仪并上传
			if (Constant.CarRecordContant.bTCPCommSocketConnected) {
				// A null service from the connection counts as a failed bind.
				if (tcpService.getmTCPCommService() == null) {
					dialog = getDialog(activity_hv_check.this, getView(
							mode_download_complete, "绑定服务失败", false));
					dialog.show();
				} else {
					SharedPreferences userInfo = preferencesUtil
							.getPreferences();
					String romfilename = userInfo.getString(
							"key_" + model
									+ "_romFileName",
							null);
					String md5 = userInfo.getString(
							"key_" + model
									+ "_md5", null);
					String hv_original = userInfo.getString(
							"key_" + model
									+ "_hardVersion",
							null);
					String mode_string = userInfo.getString(
							"key_" + model
									+ "_mode", null);
					// A missing "_mode" entry sends mode 0; a value that is not a number makes
					// parseInt throw.
					int mode = 0;
					if (mode_string == null) {
						mode = 0;
					} else {
						mode = Integer.parseInt(mode_string);
					}

					StringBuilder hv_builder = new StringBuilder(hv_original);
					hv_builder.deleteCharAt(1);
					hv_builder.deleteCharAt(2);
					hv_builder.deleteCharAt(3);
					String hv = hv_builder.toString();

					Log.e(TAG, "开启线程发送 :" + romfilename + " : " + md5
							+ " : " + hv + " : " + mode);
					// Sending blocks, so it runs on laoxieThread. Success or failure comes back
					// through EventBus reply codes, or through updateHandler when the call returns
					// -1.
					new laoxieThread(tcpService.getmTCPCommService(),
							romfilename, filePath, md5, hv, mode).start();
					// getDialogView must run before setText, because it is what assigns
					// tv_hv_check_getdialog.
					dialog = getDialog(activity_hv_check.this, getDialogView());
					tv_hv_check_getdialog.setText(fireware_keep_connection);
					dialog.show();
				}
			} else {
				dialog = getDialog(activity_hv_check.this, getView(
						mode_download_complete, please_connect_machine, false));
				dialog.show();
			}
		} else {
			// MD5 mismatch: the file is treated as corrupt, deleted, and marked not downloaded,
			// same as the missing-MD5 case.
			Log.e(TAG, "MD5 sdcard : " + filePath);
			SomeUtils.deleteFile(filePath);
			preferencesUtil.setBoolean(
					"update_downloaded", false);
			dialog = getDialog(activity_hv_check.this, getView(
					mode_download_complete, firware_error_md5, false));
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_system) {
			// 可以更新
			// 获取短型号
			SharedPreferences zzer = getSharedPreferences("zzService",
					MODE_PRIVATE);
			// The short model from "zzService" names both the package file and the preference
			// keys.
			String shortModel = zzer.getString(
					"md", null);

			// The package path is the SD path prefix + model + ".tar", e.g. a model "X1" gives
			// prefix + "X1.tar".
			sendUpdateRomeToMachine(
					Constant.z_constant.HardFirmWare_SD_PATH_HEAD + shortModel
							+ ".tar", shortModel);
		}
	}

	/**
	 * Worker thread that holds the upload arguments and makes the one blocking send call.
	 */
	class laoxieThread extends Thread {
		TCPCommService laoxieService;
		String filePath;
		String romfilename;
		String md5;
		String hv;
		int update_mode;

		public laoxieThread(TCPCommService laoxieService, String romfilename,
				String filePath, String md5, String hv, int update_mode) {
			super();
			this.laoxieService = laoxieService;
			this.romfilename = romfilename;
			this.filePath = filePath;
			this.md5 = md5;
			this.hv = hv;
			this.update_mode = update_mode;
		}

		/**
		 * The -1 result is passed to updateHandler because the dialog may only be changed from the
		 * handler's thread, not this worker thread.
		 */
		public void run() {
			try {
				int result = laoxieService.SendUpdateRomToCarcam(romfilename,
						filePath, md5, hv, update_mode);
				if (result == -1) {
					Log.e(TAG, "SendUpdateRomToCarcam 报错");
					Message message = Message.obtain();
					message.what = mode_rom_to_machine_fail;
					message.obj = "推送失败,请保证记录仪供电并与手机的连接";
					updateHandler.sendMessage(message);
				} else {
					Log.e(TAG, "SendUpdateRomToCarcam OK");
				}
			} catch (NullPointerException e) {
			}
			// With no Runnable supplied, Thread.run does nothing here; the work is already done
			// above.
			super.run();
		}
	}

	@Override
	public void finish() {
		Log.e(TAG, "finish!!!!!!!!!!!!!!!!!!!");
		super.finish();
	}

	private View getDialogView() {

		// Progress dialog content; the cancel area is hidden so the user cannot dismiss it from
		// inside the dialog.
		View view = View.inflate(activity_hv_check.this,
				R.layout.dialog_checking_hv, null);
		tv_hv_check_getdialog = (TextView) view
				.findViewById(R.id.tv_hv_check_getdialog);
		rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		rl_cancel.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onSuccess(HttpResponse response, int requestCode) {
		Log.e(TAG, "网络交互成功");
		// Reads the whole response body as a string, then parses it into a flat map of version
		// data.
		HttpEntity entity = response.getEntity();
		try {
			String result = EntityUtils.toString(entity);
			Log.e(TAG, result);
			Map<String, String> rawData = JsonUtils.parseHV(result);
			// 解析有误
			if (rawData == null) {
				Log.e(TAG, "json解析失败！");
				return;
			}

			// Only "ok" equal to "1" counts as success; the map must then contain package, hv,
			// mode and md5.
			if (rawData.get("ok").equals("1")) {
				Log.e(TAG, "获取信息成功");

				// 解析数据
				String package_uri = rawData.get("package");
				// The ROM file name is the last path segment of the package URI, e.g.
				// "a/b/rom.tar" gives "rom.tar".
				String[] package_uri_split = package_uri.split("/");
				String romfilename = package_uri_split[package_uri_split.length - 1];

				StringBuilder hv_builder = new StringBuilder(rawData.get("hv"));
				hv_builder.deleteCharAt(1);
				hv_builder.deleteCharAt(2);
				hv_builder.deleteCharAt(3);

				String hv = hv_builder.toString();
				int mode = Integer.parseInt(rawData.get("mode"));
				String md5 = rawData.get("md5");
				// 保存数据至本地
				preferencesUtil.setString(
						"romfilename",
						romfilename);
				// These values are saved under plain keys, not "key_<model>_" keys; ifNeedUpdate
				// reads the plain "hv" saved here.
				preferencesUtil.setString("md5", md5);
				preferencesUtil.setString("hv", hv);
				preferencesUtil.setString(
						"download_uri", package_uri);
				preferencesUtil.setString("mode", ""
						+ mode);
				// Handing the map to updateHandler lets handleMessage update the labels and dialog
				// on its own thread.
				Message message = Message.obtain();
				message.what = show_update_dialog;
				message.obj = rawData;
				updateHandler.sendMessage(message);
			} else {
				Log.e(TAG, "获取信息失败");
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns worker and network results into dialog changes. Each branch dismisses the current
	 * dialog first, so activity.dialog must already exist.
	 */
	private static class UpdateHandler extends Handler {

		private final WeakReference<activity_hv_check> mActivity;

		private activity_hv_check activity;

		public UpdateHandler(activity_hv_check activity) {
			super();
			mActivity = new WeakReference<activity_hv_check>(activity);
			// The activity is read once here and kept in a strong field, which every branch of
			// handleMessage uses.
			this.activity = mActivity.get();
		}

		public void handleMessage(Message msg) {
			// 0x02 is show_update_dialog, the value posted by onSuccess.
			if (msg.what == 0x02) {
				@SuppressWarnings("unchecked")
				Map<String, String> rawData = (Map<String, String>) msg.obj;
				if (activity.dialog.isShowing())
					activity.dialog.dismiss();

				activity.tv_lastest.setText(activity
						.getString(R.string.lastest_hv_version)
						+ ":"
						+ activity.changeHVcodeReadable(rawData.get("hv")));
				activity.update_content.setText(rawData.get("msg"));

				// The result dialog says an update exists whenever the device's hv differs from
				// the saved server hv.
				activity.showUpdateResult(activity.ifNeedUpdate());

			} else if (msg.what == activity.mode_rom_to_machine_success) {
				if (activity.dialog.isShowing())
					activity.dialog.dismiss();

				if(activity.isFinishing()){
					activity.dialog = getDialog(activity, activity.getView(
							activity.mode_download_complete,
							activity.getString(R.string.hw_update_ok), false));
					activity.dialog.show();
				}
				
			} else if (msg.what == activity.mode_rom_to_machine_fail) {
				// A failure shows the message string posted with it, e.g. the push failure text
				// from laoxieThread.
				if (activity.dialog.isShowing())
					activity.dialog.dismiss();

				// No new dialog is shown while the activity is finishing.
				if(!activity.isFinishing()){
					String info_message = (String) msg.obj;
					activity.dialog = getDialog(activity, activity.getView(
							activity.mode_download_complete, info_message, false));
					activity.dialog.show();
				}

			} else if (msg.what == activity.mode_checkingUpdate_ineternet_fail) {
				if (activity.dialog.isShowing())
					activity.dialog.dismiss();

				if(!activity.isFinishing()){
					// The "测试" text is not shown, because getView writes a fixed message for this
					// mode.
					activity.dialog = getDialog(activity, activity.getView(
							activity.mode_checkingUpdate_ineternet_fail, "测试",
							false));
					activity.dialog.show();
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 根据当前的版本是否与远程版本一致来判断是否显示更新
	 * 
	 * @return Boolean
	 */
	private boolean ifNeedUpdate() {
		// A device that never reported a version yields "UnKnow", which never equals a server
		// version, so it counts as needing an update.
		String device_hv = getSharedPreferences("zzService", MODE_PRIVATE)
				.getString("hv", "UnKnow");
		// Both sides are plain strings without dots, e.g. device "1020" against saved "1020"
		// returns false; a missing saved hv (null) returns true.
		if (device_hv.equals(preferencesUtil.getPreferences().getString("hv", null))) {
			return false;
		} else
			return true;
	}

	/**
	 * 以一个dialog来展示获取到的数据
	 * 
	 * @param b
	 *            true 显示更新
	 */
	private void showUpdateResult(boolean b) {
		// Replaces the shared dialog, so a later disListener tap dismisses this one.
		dialog = getDialog(activity_hv_check.this, getView(mode_dialog_checking_update, "", b));
		dialog.show();	
	}

	/**
	 * 显示推送成功的view
	 */
	private View getSendUpdateSuccessView() {
		View view = View.inflate(activity_hv_check.this,
				R.layout.dialog_sendupdate_ok, null);
		// Success leaves nothing more to do here, so the OK button closes the whole activity.
		Button btn = (Button) view.findViewById(R.id.btn_sendupdate_ok);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	/**
	 * Closes the activity; getView puts it on the single button when there is no update or no
	 * network.
	 */
	class hasNoUpdateListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "hasNoUpdateListener");
			finish();
		}

	}

	/**
	 * 显示提示框
	 */
	private View getView(int resourceCode, String error_report, boolean bool) {
		// Builds one generic message layout: the login-progress area is hidden and only the first
		// text line is shown.
		View view = View.inflate(activity_hv_check.this,
				R.layout.dialog_sendmessage, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_login_tv_1);
		TextView messgaeTv = (TextView) view
				.findViewById(R.id.dialog_login_tv_2);
		Button btn1 = (Button) view.findViewById(R.id.dialog_btn_1);
		Button btn2 = (Button) view.findViewById(R.id.dialog_btn_2);
		Button btn3 = (Button) view.findViewById(R.id.dialog_btn_3);

		LinearLayout ll_container = (LinearLayout) view
				.findViewById(R.id.ll_login_dialog_all_container);
		RelativeLayout rl_logined_container = (RelativeLayout) view
				.findViewById(R.id.rl_logining_container);

		rl_logined_container.setVisibility(View.INVISIBLE);
		ll_container.setVisibility(View.VISIBLE);

		// By default every button just dismisses the dialog; some modes below replace btn3's
		// listener.
		btn1.setOnClickListener(disListener);
		btn2.setOnClickListener(disListener);
		btn3.setOnClickListener(disListener);

		text.setVisibility(View.VISIBLE);
		messgaeTv.setVisibility(View.GONE);
		text.setTextColor(getResources().getColor(R.color.black));
		// Every handled mode leaves btn3 as the only visible button.
		switch (resourceCode) {
		// Both this mode and mode_rom_to_machine_fail show the caller's text unchanged.
		case mode_download_complete:
			text.setText(error_report);
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
			break;
		// Fixed text, with the button closing the activity instead of only the dialog.
		case mode_checkingUpdate_ineternet_fail:
			text.setText("请连接外网并重试");
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnClickListener(hasNoUpdateListener);
			break;

		case mode_rom_to_machine_fail:
			text.setText(error_report);
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
			break;
		// bool picks the text; only the "latest firmware" case closes the activity when tapped.
		case mode_dialog_checking_update:
			if (bool) {
				// 有更新
				text.setText("有可用更新");
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
				btn3.setVisibility(View.VISIBLE);
			} else {
				// 无需更新
				text.setText("您使用的是最新固件版本");
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
				btn3.setVisibility(View.VISIBLE);
				btn3.setOnClickListener(hasNoUpdateListener);
			}
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Dismisses whatever the shared dialog field holds when tapped, which is the dialog built
	 * around this view, because each view is built right before its dialog replaces the field.
	 */
	class disListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "dismiss onclicklistener");
			// Throws if no dialog has been assigned yet.
			dialog.dismiss();
		}

	}

	@Override
	public void onFail(HttpResponse response, int requestCode) {
		// Dismisses the checking dialog, then posts mode_checkingUpdate_ineternet_fail so the
		// handler shows the retry message.
		dialog.dismiss();
		updateHandler.sendEmptyMessage(mode_checkingUpdate_ineternet_fail);
	}

	/**
	 * Uppercase digits, so toHexString always returns uppercase hex.
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 计算出文件的md5
	 * 
	 * @param file
	 *            文件
	 * @return md5
	 */
	private String getFUCKMD5(File file) {
		// Reads the file in 1 KB pieces, so the whole file is never held in memory.
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int length = 0;

		try {
			InputStream is = new FileInputStream(file);
			MessageDigest fuckMd5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file; with a non-empty buffer it does not return 0, so the
			// loop ends only at the end of the file.
			while ((length = (is.read(buffer))) > 0) {
				fuckMd5.update(buffer, 0, length);
			}
			is.close();
			// A 16-byte MD5 digest becomes a 32-character uppercase hex string.
			return toHexString(fuckMd5.digest());
		} catch (Exception e) {
			// Any failure returns null; the caller treats null as a checksum mismatch.
			System.out.println("error");
			return null;
		}
	}

	public String toHexString(byte[] b) {
		// Each byte becomes two characters, so the capacity is exactly twice the byte count.
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking before the unsigned shift stops the sign bit of negative bytes from
			// spreading; e.g. byte 0xAB gives 'A' then 'B', and 0x0A gives "0A".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 获取设置dialog
	 * 
	 * @param context
	 *            dialog term
	 * @param view
	 *            dialog content view
	 */
	public static Dialog getDialog(Context context, View view) {
		// Static so UpdateHandler can build dialogs from its static context; the caller must still
		// call show().
		Dialog dialog = new Dialog(context, R.style.TranDialog);
		dialog.setContentView(view);
		// Touches outside the dialog don't close it, so the user has to use a dialog button.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void multi_select_mode_change(android.view.View view) {
	}
}
