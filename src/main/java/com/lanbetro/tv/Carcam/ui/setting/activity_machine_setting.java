/*
 * Settings screen for the connected device: each setting row either opens another screen or sends
 * one configuration value through the service reached over the TCPService connection bound in
 * initData. For commands sent here, the send callback packs its result into a Message whose what
 * is the same code that was sent, and the handler then updates the switch image, the cached
 * preference or a toast on the thread that created the activity. Other replies from the device
 * arrive as BusEvent posts in onEventMainThread. On each resume while connected, the device's
 * system INI file is parsed; each funcset value is cached in preferences, and the keys that are
 * present decide which rows are visible. The shared dialog field, the cached preferences and the
 * global bConnected flag tie these paths together.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.adapter.Lvdapter;
import com.lanbetro.tv.Carcam.ui.view.SettingListView;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;
import org.videolan.libvlc.VLCApplication;

/**
 * The base class calls setRootView and initData, and the BindView annotations attach each
 * annotated field to the view with the given id. Fields without that annotation are set in
 * initData or by the listeners.
 */
public class activity_machine_setting extends BaseActivity {
	private final String TAG = "activity_machine_setting";

	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.nameTv)
	private TextView nameTv;

	@BindView(id = R.id.lv)
	private SettingListView lv;

	private Lvdapter adapter;
	/**
	 * Localized row labels, read from resources in initData and passed to processCommandReply when
	 * a reply event arrives.
	 */
	private String volume;

	private String related_vedio;
	private String record_volume;
	private String verify_connect;
	@BindView(id = R.id.timeRl)
	private RelativeLayout timeRl;

	@BindView(id = R.id.ssidRl)
	private RelativeLayout ssidRl;

	@BindView(id = R.id.resetGusRl)
	private RelativeLayout resetGusRl;

	@BindView(id = R.id.new_hw_indicator)
	private ImageView new_hw_indicator;

	@BindView(id = R.id.volume_seekBar)
	private SeekBar volumeSeek;

	@BindView(id = R.id.container_voice_record)
	private RelativeLayout container_voice_record;

	@BindView(id = R.id.container_voice_container)
	private RelativeLayout container_voice_container;

	@BindView(id = R.id.container_volum_container)
	private RelativeLayout container_volum_container;

	@BindView(id = R.id.container_parkTimeInterval_container_container)
	private RelativeLayout container_parkTimeInterval_container_container;


	@BindView(id = R.id.container_sd_container)
	private RelativeLayout container_sd_container;

	@BindView(id = R.id.container_sensible_container)
	private RelativeLayout container_sensible_container;

	@BindView(id = R.id.container_parkMonitor_container_container)
	private LinearLayout container_parkMonitor_container_container;

	@BindView(id = R.id.container_Xunfei_container_container)
	private LinearLayout container_Xunfei_container_container;


	@BindView(id = R.id.container_wifi_container)
	private LinearLayout wifiLy;

	@BindView(id = R.id.container_resolution_container)
	private LinearLayout container_resolution_container;

	@BindView(id = R.id.container_language)
	private LinearLayout container_language;

	@BindView(id = R.id.container_unit_switch)
	private RelativeLayout container_unit_switch;

	@BindView(id = R.id.switch_park_monitor)
	private CheckBox switch_park_monitor;

	@BindView(id = R.id.switch_resolution_container)
	private LinearLayout switch_resolution_container;

	@BindView(id = R.id.spinner_interval)
	private Spinner spinner_interval;

	@BindView(id = R.id.switch_xunfei)
	private CheckBox XunfeiSwitch;

	/**
	 * Set in initData from the firmware version stored under "hv". When true, the toggle listeners
	 * and list-item clicks show the low-firmware dialog instead of sending anything.
	 */
	private boolean ifVersionTooSHITlow = false;

	@BindView(id = R.id.container_gesture_switch)
	private RelativeLayout container_gesture_switch;

	private PreferencesUtil preferencesUtil;
	/**
	 * The single dialog shared by showDialog, showForbiden, processCommandReply, the killDialog
	 * message and fobidenListener. Each show replaces the reference without dismissing an earlier
	 * dialog.
	 */
	private Dialog dialog;
	/**
	 * The ServiceConnection passed to bindService in goBind and to unbindService in onDestroy.
	 * Commands go through its getmTCPCommService(), and several callers treat a null result as
	 * "send nothing".
	 */
	private TCPService TCPService;


	/**
	 * Click and seek listeners created once in initData and handed to the list adapter for its
	 * rows.
	 */
	private audiorecord_Listener audiorecord_listener;
	private connectauth_listener connectauthlistener;
	private vol_seekbar_changeListener vol_change_Listener;
	private snapshot_associate_video_Listener snapshot_associate_video_listener;
	private hwdecode_Listener hwdecodelistener;
	private String targetSSID;
	private String res_mode;

	@Override
	public void setRootView() {
		// The locale is set before setContentView so the layout's strings are inflated in that
		// locale.
		if(SomeUtils.isZh(this)){
			StringUtil.SetLanguageLocale(this);
		}
		setContentView(R.layout.activity_machine_setting);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Used as a switch case label, which is why it is a constant, and chosen apart from the
	 * command codes the handler also receives.
	 */
	private final int killDialog = 9876;

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so callbacks that post
	 * here have their view, preference and toast work done on the UI thread. For the toggle codes,
	 * arg1 carries the new state (0 or 1) and obj carries the clicked ImageView. For the other
	 * codes, obj carries the Boolean send result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Result of the time sync started from timeRl: true or false maps to the success
				// or failure toast.
				case 24579:
					if ((boolean) msg.obj) {
						processCommandReply(1,"时间");
					} else {
						processCommandReply(0,"时间");
					}
					break;
				// Only a successful send reaches this case, so the switch image and the cached
				// "connectauth" value move together to the state in arg1. An arg1 other than 0 or
				// 1 changes nothing.
				case 28673:
					if (msg.arg1 == 0) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("connectauth", "0");
						Log.d("dev","auth验证6");
					} else if (msg.arg1 == 1) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("connectauth", "1");
						Log.d("dev","auth验证7");
					}
					break;
				case 28677: {
					if (msg.arg1 == 0) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("snapshot_associate_video", "0");
					} else if (msg.arg1 == 1) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("snapshot_associate_video", "1");
					}
					break;
				}
				case 28679: {
					if (msg.arg1 == 0) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("audiorecord", "0");
					} else if (msg.arg1 == 1) {
						ImageView authImage = (ImageView) msg.obj;
						authImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("audiorecord", "1");
					}
					break;
				}
				case 28683:
					if ((boolean) msg.obj) {
						processCommandReply(1,"手势感应");
					} else {
						processCommandReply(0,"手势感应");
					}
					break;

				// On success, the level that was sent is kept in temp_level. On failure, the
				// not-connected dialog is shown.
				case 28689:
					if ((boolean) msg.obj) {
						temp_level = msg.arg1;
					} else {
						showDialog();
					}
					break;
				// Only failure is acted on; a successful interval send changes nothing here.
				case 28691:
					if (!(boolean) msg.obj) {
						showDialog();
					}
					break;
				case 28943:
					if ((boolean) msg.obj) {
						temp_level = msg.arg1;
					} else {
						showDialog();
					}
					break;
				case 28951:
					if ((boolean) msg.obj) {
						temp_level = msg.arg1;
					} else {
						showDialog();
					}
					break;
				// Posted 2000 ms after a successful reply. The dialog is dismissed only if it is
				// still showing, and the field is cleared in finally so the next show starts fresh
				// even if dismiss throws.
				case killDialog: {
					try {
						if (dialog != null&&dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					} finally {
						dialog = null;
					}
					break;
				}
			}
		}
	};
	/**
	 * Last level reported as successfully sent by the park-monitor and other level commands in the
	 * handler.
	 */
	private int temp_level = 0;

	/**
	 * Flips sound recording: the cached "audiorecord" value decides the opposite value to send
	 * (cached "1" sends 0, anything else sends 1). No cached value means nothing is sent. The
	 * cache and image change only after a successful send, via handler case 28679.
	 */
	public class audiorecord_Listener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (ifVersionTooSHITlow) {
				showForbiden();
				return;
			}
			if (!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}
			String audioRecord = preferencesUtil.getString("audiorecord", null);
			if (audioRecord == null) {
				return;
			} else if (audioRecord.equals("1")) {
				TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0, new CommMsgCallBack() {
					@Override
					public void onCommMsgSendResult(boolean success) {
						if (success) {
							Log.e(TAG, "关闭声音录制功能发送成功");

							Message msg = new Message();
							msg.what = 28679;
							msg.arg1 = 0;
							msg.obj = v;
							handler.sendMessage(msg);
						} else {
							Log.e(TAG, "关闭声音录制功能发送失败");
						}
					}
				});
			} else {
				TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1, new CommMsgCallBack() {
					@Override
					public void onCommMsgSendResult(boolean success) {
						if (success) {
							Log.e(TAG, "开启声音录制功能发送成功");
							Message msg = new Message();
							msg.what = 28679;
							msg.arg1 = 1;
							msg.obj = v;
							handler.sendMessage(msg);
						} else {
							Log.e(TAG, "开启声音录制功能发送失败");
						}
					}
				});
			}
		}
	}

	/**
	 * Same toggle pattern for "snapshot_associate_video": cached "1" sends 0, any other value
	 * sends 1, and null returns without sending. The preference is read before the connection
	 * check, but it is only used after that check passes.
	 */
	public class snapshot_associate_video_Listener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			Log.e(TAG, "guan lian onclick");
			if (ifVersionTooSHITlow) {
				showForbiden();
				return;
			}
			String guanLian = preferencesUtil.getString("snapshot_associate_video", null);
			if (!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}
			if (guanLian == null) {
				Log.e(TAG, "guanLian is null");
				return;
			} else {
				Log.e(TAG, guanLian);
				if (guanLian.equals("1")) {
					TCPService.getmTCPCommService().SendConfigToCarcam(28677, 0, new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							if (success) {
								Message msg = new Message();
								msg.what = 28677;
								msg.arg1 = 0;
								msg.obj = v;
								handler.sendMessage(msg);
							}
						}
					});
				} else {
					TCPService.getmTCPCommService().SendConfigToCarcam(28677, 1, new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							if (success) {
								Message msg = new Message();
								msg.what = 28677;
								msg.arg1 = 1;
								msg.obj = v;
								handler.sendMessage(msg);
							}
						}
					});
				}
			}

		}
	}

	/**
	 * Toggles hardware decoding entirely on the app side: it flips VLCApplication.hwdecode between
	 * 0 and 1, updates the image, and saves "hwdecode". Nothing is sent to the device, yet the
	 * click still requires a connection.
	 */
	public class hwdecode_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "hwdecode_Listener onclick");
			if (!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}
			// The cast relies on this listener being attached only to an ImageView.
			ImageView hwdecodeImage = (ImageView) v;
			if (VLCApplication.hwdecode == 0) {
				VLCApplication.hwdecode = 1;
				hwdecodeImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				preferencesUtil.setString("hwdecode", "1");
			} else {
				VLCApplication.hwdecode = 0;
				hwdecodeImage.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				preferencesUtil.setString("hwdecode", "0");
			}
			ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);
		}
	}

	/**
	 * Only the first row (position 0) opens a screen, and only after the firmware and connection
	 * checks pass. Other rows fall through silently.
	 */
	class lv_item_click_listener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ifVersionTooSHITlow) {
				showForbiden();
				return;
			}
			if (!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}
			if (position == 0) {
				showActivity(activity_machine_setting.this, activity_machine_voice_setting.class);
			}
		}
	}

	/**
	 * Toggles connect authorization. Cached "1" (in any letter case) sends 0, any other cached
	 * value sends 1, and no cached value at all also sends 0. The new state lands in preferences
	 * through handler case 28673.
	 */
	public class connectauth_listener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (ifVersionTooSHITlow) {
				Log.d("dev","提示这个showForbiden");
				showForbiden();
				return;
			}
			if (!Constant.CarRecordContant.bConnected) {
				Log.d("dev","提示这个showDialog");
				showDialog();
				return;
			}
			final String auth = preferencesUtil.getString("connectauth", null);
			if (auth != null) {
				if (auth.equalsIgnoreCase("1")) {//打开的
					TCPService.getmTCPCommService().SendConfigToCarcam(28673, 0, new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							if (success) {
								Message msg = new Message();
								msg.what = 28673;
								msg.arg1 = 0;
								msg.obj = v;
								handler.sendMessage(msg);
							}
						}
					});
				} else {
					TCPService.getmTCPCommService().SendConfigToCarcam(28673, 1, new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							if (success) {
								Message msg = new Message();
								msg.what = 28673;
								msg.arg1 = 1;
								msg.obj = v;
								handler.sendMessage(msg);
							}
						}
					});
				}
			} else {
				TCPService.getmTCPCommService().SendConfigToCarcam(28673, 0, new CommMsgCallBack() {
					@Override
					public void onCommMsgSendResult(boolean success) {
						if (success) {
							Message msg = new Message();
							msg.what = 28673;
							msg.arg1 = 0;
							msg.obj = v;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Only the release of the thumb sends a value, so dragging does not flood the device. The
	 * progress is scaled down by 5, so progress 37 sends 7, matching the ×5 used when the stored
	 * volume is shown.
	 */
	public class vol_seekbar_changeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e(TAG, "onStopTrackingTouch : " + seekBar.getProgress());
			int vol = seekBar.getProgress() / 5;
			if (TCPService.getmTCPCommService() != null) {
				// A null callback means no send result is reported back. Any reply comes in as the
				// "setfunc_playvolume_reply" event.
				TCPService.getmTCPCommService().SendVolumeSetToCarcam(vol, null);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Created first because almost every step below reads or writes these preferences.
		preferencesUtil = new PreferencesUtil(this);
		String ssid = NetUtil.getSSID(this);

		if (!StringUtil.isEmpty(ssid)) {
			// Every double quote is removed, so a value read as "\"Cam\"" is shown as Cam.
			if (ssid.contains("\"")) {
				ssid = ssid.replaceAll("\"", "");
			}
			nameTv.setText(ssid);
		}

		container_unit_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity_machine_setting.this, activity_speed_unit.class);
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});
		container_gesture_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_gesture_tk_setting.class);
			}
		});
		container_voice_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_sound_recording.class);
			}
		});
		ssidRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_mac.class);
			}
		});
		wifiLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_wifissid.class);
			}
		});
		container_sd_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_TF_manager.class);
			}
		});
		// Time sync sends no extra value. Success and failure both go to handler case 24579 as a
		// Boolean.
		timeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TCPService.getmTCPCommService() != null) {
					TCPService.getmTCPCommService().updateSystimetoCarcam(new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							Message msg = new Message();
							msg.what = 24579;
							msg.obj = success;
							handler.sendMessage(msg);
						}
					});
				}
			}
		});
		resetGusRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TCPService.getmTCPCommService() != null) {
					TCPService.getmTCPCommService().SendConfigToCarcam(28683, new CommMsgCallBack() {
						@Override
						public void onCommMsgSendResult(boolean success) {
							Message msg = new Message();
							msg.what = 28683;
							msg.obj = success;
							handler.sendMessage(msg);
						}
					});
				}
			}
		});
		container_sensible_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this, activity_impact_sensible.class);
			}
		});
		volumeSeek.setOnSeekBarChangeListener(new vol_seekbar_changeListener());

		// The stored value is multiplied by 5 to get bar progress, so a stored "4" puts the bar at
		// 20.
		String vol = preferencesUtil.getString("volume", null);
		if (!StringUtil.isEmpty(vol)) {
			int xiao = Integer.parseInt(vol);
			volumeSeek.setProgress(xiao * 5);
		}

		checkIfCanUpdateHw();

		spinner_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "spinner onItemSelected : " + position);

				// The spinner fires onItemSelected once for its initial selection. ifFirst
				// swallows that call so only later picks send, as position + 1 (position 2 sends
				// 3).
				if (!ifFirst) {
					setInterval(position + 1);
				}
				ifFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<CharSequence> adapter_interval = ArrayAdapter.createFromResource(activity_machine_setting.this,
				R.array.park_monitor_interval, android.R.layout.simple_dropdown_item_1line);
		spinner_interval.setAdapter(adapter_interval);


		title.setText(getString(R.string.machine_setting));
		Resources rs = getResources();
		volume = rs.getString(R.string.volume);
		related_vedio = rs.getString(R.string.related_vedio);
		record_volume = rs.getString(R.string.record_volume);
		verify_connect = rs.getString(R.string.verify_connect);
		targetSSID = getIntent().getExtras().getString("ssid");
		Log.e(TAG, "获得的ssid ::: " + targetSSID);


		// Only the exact string "1" starts the switch checked; null or any other value leaves it
		// off.
		res_mode = preferencesUtil.getString("xunfeivoicewakeup", null);
		XunfeiSwitch.setChecked("1".equals(res_mode));
		// A CheckBox has already toggled when onClick runs, so isChecked is the new state the user
		// asked for, and that is what gets sent.
		XunfeiSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XunfeiSwitch.isChecked()) {
					setXunfeiLevel(1);
				} else {
					setXunfeiLevel(0);
				}
			}
		});
		switch_park_monitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switch_park_monitor.isChecked()) {
					setMonitor(1);
				} else {
					setMonitor(0);
				}
			}
		});
		// zInit may start the identity-code screen and finish this activity, but the rest of
		// initData still runs.
		zInit();
		Log.e(TAG, "记录仪连接状态 ：" + Constant.CarRecordContant.bConnected);
		if (!Constant.CarRecordContant.bConnected) {//没有连接车机，进行断网提示
			showDialog();
		}
		// The firmware version under "hv" in the "zzService" preferences decides
		// ifVersionTooSHITlow. A missing value counts as not too low.
		SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
		String hv = sp.getString("hv", null);
		Log.d("dev","固件版本"+hv);
		ifVersionTooSHITlow = ifVersionTooLow(hv);
		// Registered here and unregistered in onDestroy, so BusEvent replies reach
		// onEventMainThread only while the activity exists.
		EventBus.getDefault().register(this);
		// The connection object is created right before binding. Click handlers that use it can
		// only fire after initData returns.
		TCPService = new TCPService();
		goBind();
		snapshot_associate_video_listener = new snapshot_associate_video_Listener();
		hwdecodelistener = new hwdecode_Listener();
		audiorecord_listener = new audiorecord_Listener();
		connectauthlistener = new connectauth_listener();
		vol_change_Listener = new vol_seekbar_changeListener();
		vol_change_Listener = new vol_seekbar_changeListener();
		vol_change_Listener = new vol_seekbar_changeListener();
		adapter = new Lvdapter(this);
		adapter.setAudiorecord_listener(audiorecord_listener);
		adapter.sethwdecode_Listener(hwdecodelistener);
		adapter.setSnapshot_associate_video_listener(snapshot_associate_video_listener);
		adapter.setConnectauthlistener(connectauthlistener);
		adapter.setVol_change_Listener(vol_change_Listener);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new lv_item_click_listener());
	}

	/**
	 * Sizes the ListView to show every row without scrolling, by measuring each item unconstrained
	 * and adding one divider between each pair. Three rows of 50 px with 2 px dividers give 150 +
	 * 2 × 2 = 154.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Looks up the target hardware version cached under "key_<md>_hardVersion" and compares it
	 * with the device's "hv" to show or hide the new-firmware dot. With no "md" stored, the dot is
	 * left as it is.
	 */
	private void checkIfCanUpdateHw() {
		SharedPreferences preferences = preferencesUtil.getPreferences();
		SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
		String tarMD = sp.getString("md", null);
		if (tarMD != null) {
			showOrHideNewHWIndicator(preferences.getString("key_" + tarMD + "_hardVersion", null), sp.getString("hv", "UnKnow"));
		}
	}


	/**
	 * Sends the given level under code 28943 and reports the level and the result to the handler,
	 * which records the level on success and shows the not-connected dialog on failure.
	 */
	private void setXunfeiLevel(final int level) {
		if (TCPService.getmTCPCommService() == null) {
			return;
		}
		TCPService.getmTCPCommService().SendConfigToCarcam(28943, level, new CommMsgCallBack() {
			@Override
			public void onCommMsgSendResult(boolean success) {
				Message msg = new Message();
				msg.what = 28943;
				msg.arg1 = level;
				msg.obj = success;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Same pattern as setXunfeiLevel, under code 28689, for the park-monitor switch.
	 */
	private void setMonitor(final int level) {
		if (TCPService.getmTCPCommService() == null) {
			return;
		}
		TCPService.getmTCPCommService().SendConfigToCarcam(28689, level, new CommMsgCallBack() {
			@Override
			public void onCommMsgSendResult(boolean success) {
				Message msg = new Message();
				msg.what = 28689;
				msg.arg1 = level;
				msg.obj = success;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sends the interval (spinner position + 1) under code 28691. Only failure has a visible
	 * effect.
	 */
	private void setInterval(final int interval) {
		if (TCPService.getmTCPCommService() == null) {
			return;
		}
		TCPService.getmTCPCommService().SendConfigToCarcam(28691, interval, new CommMsgCallBack() {
			@Override
			public void onCommMsgSendResult(boolean success) {
				Message msg = new Message();
				msg.what = 28691;
				msg.arg1 = interval;
				msg.obj = success;
				handler.sendMessage(msg);
			}
		});
	}

	public void resolution_command(View v) {
		if (!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		showActivity(this, activity_resolution.class);
	}

	public void switchResolution(View v) {
		if (!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		showActivity(this, activity_switch_resolution.class);
	}

	public void voice_command(View v) {

		showActivity(this, activity_voice_command.class);
	}

	/**
	 * If the "Identi_Code_Need" flag is set, this opens the identity-code screen and finishes this
	 * one.
	 */
	private void zInit() {
		boolean identi_code_need = preferencesUtil.getBoolean("Identi_Code_Need", false);
		if (identi_code_need) {
			showActivity(this, activity_connect_auth_identycode.class);
			finish();
		}
	}

	/**
	 * Compares the first four characters of the version as digit characters. A '1' or higher in
	 * either of the first two positions means not too low. Otherwise, a third character below '1'
	 * means too low, and a third character of '1' means too low when the fourth is below '5'. For
	 * example, "0014" is too low, while "0015" and "0100" are not.
	 */
	private boolean ifVersionTooLow(String str) {
		Log.e("dev","版本号："+str);
		if (str == null) {
			return false;
		} else {
			char[] chars = str.toCharArray();
			if (chars[0]>='1'){
				return false;
			}else if (chars[1]>='1'){
				return false;
			}else if (chars[2]<'1'){
				return true;
			}else if (chars[2]=='1'&&chars[3]<'5'){
				return true;
			}
			return false;
		}
	}

	/**
	 * EventBus delivers BusEvent posts here on the main thread. Text matching is case-insensitive
	 * except for the "setfunc_xunfei_reply" branch. Audio-record and that branch are matched but
	 * do nothing.
	 */
	public void onEventMainThread(BusEvent event) {
		Log.e(TAG, event.getText() + " : " + event.getCommandreply());
		if (event.getText().equalsIgnoreCase("setfunc_playvolume_reply")) {
			processCommandReply(event.getCommandreply(), volume);
		} else if (event.getText().equalsIgnoreCase("setfunc_snapshot_associate_video_reply")) {
			processCommandReply(event.getCommandreply(), related_vedio);
		} else if (event.getText().equalsIgnoreCase("setfunc_audiorecord_reply")) {
		} else if (event.getText().equalsIgnoreCase("setfunc_connect_auth_reply")) {
			processCommandReply(event.getCommandreply(), verify_connect);
		} else if (event.getText().equals("setfunc_xunfei_reply")) {
		} else if (event.getText().equalsIgnoreCase("setfunc_parking_monitor_cfg_reply")) {
			Log.e(TAG, "" + event.getCommandreply());
			// The parking and gesture replies use only 0 and 1. Other reply values produce no
			// toast.
			if (event.getCommandreply() == 0) {
				Log.e(TAG, "set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
			} else if (event.getCommandreply() == 1) {
				Log.e(TAG, "set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
			}
		} else if (event.getText().equalsIgnoreCase("setfunc_parking_monitor_time_threshold_cfg_reply")) {
			Log.e(TAG, "" + event.getCommandreply());
			if (event.getCommandreply() == 0) {
				Log.e(TAG, "set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
			} else if (event.getCommandreply() == 1) {
				Log.e(TAG, "set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
			}
		} else if (event.getText().equalsIgnoreCase("setfunc_gesture_capture_reply")) {
			Log.e(TAG, "" + event.getCommandreply());
			if (event.getCommandreply() == 0) {
				Log.e(TAG, "set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
			} else if (event.getCommandreply() == 1) {
				Log.e(TAG, "set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
			}
		}

	}

	/**
	 * Any showing dialog is dismissed first. Reply 2 means the function is not supported, 1 is
	 * success, and 0 is failure; other values only dismiss. Only success schedules the delayed
	 * killDialog cleanup. The label argument is not used in the toasts.
	 */
	private void processCommandReply(int cmd, String str) {

		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (cmd) {
			case 2:
				ToastUtil.getShortToast(this, R.string.set_nothisfunc);
				break;
			case 1:
				ToastUtil.getShortToast(this, R.string.set_success);
				handler.sendEmptyMessageDelayed(killDialog, 2000);
				break;
			case 0:
				ToastUtil.getShortToast(this, R.string.set_fail);
				break;
		}
	}

	/**
	 * Pending messages are dropped first so no killDialog or reply message runs against a
	 * destroyed activity. Then EventBus and the service binding are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		if (TCPService != null) {
			unbindService(TCPService);
		}
	}

	/**
	 * BIND_AUTO_CREATE starts TCPCommService if it is not running. The TCPService connection then
	 * provides access to it.
	 */
	private void goBind() {
		bindService(new Intent(this, TCPCommService.class), TCPService, BIND_AUTO_CREATE);
	}

	public void ParkMonitorCommand(View v) {


	}

	public void XunfeiCommand(View v) {

	}

	public void setting_language(View v){
		if (!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		showActivity(this,activity_machine_language_setting.class);
	}


	/**
	 * While connected, any INI file already on storage is parsed at once, and a fresh copy is
	 * downloaded and parsed again on success. The screen may therefore refresh twice. A failed
	 * download keeps whatever the first parse showed.
	 */
	@Override
	protected void onResume() {
		if (Constant.CarRecordContant.bConnected) {
			File systemINI = new File(Constant.SDPath.PATH_SYSTEM_INI);
			if (systemINI.exists()) {
				parseSystemINI();


			}

			ApiUtils.GoDownloadSystemIni(new LoadSystemIniListener() {
				@Override
				public void downloadSuccess() {
					parseSystemINI();
				}

				@Override
				public void downloadFail() {

				}
			});
		}else {
			Log.e(TAG, "onresume :: false");
		}
		super.onResume();
	}

	/**
	 * Wini reads the whole file. On a format or I/O error the exception is logged and the screen
	 * is left as it was.
	 */
	private void parseSystemINI() {
		final String systemINIPath = Constant.SDPath.PATH_SYSTEM_INI;

		File systemINI = new File(systemINIPath);
		Wini ini;
		try {
			ini = new Wini(systemINI);
			String[] fields = getResources().getStringArray(R.array.machine_ini_fields);
			getIniInfo(ini, fields);
		} catch (InvalidFileFormatException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Starts true so the spinner's first automatic selection is ignored. It is raised again before
	 * programmatic selections in getIniInfo.
	 */
	private boolean ifFirst = true;

	/**
	 * For each field name, the value under [funcset] is written to preferences, including null
	 * when the key is missing, and presence is noted for the keys that gate rows. Preferences are
	 * written before the refresh below so that updateViewInfo and the park-monitor and interval
	 * reads see this file's values.
	 */
	private void getIniInfo(final Wini ini, String[] keys) {
		Log.e(TAG, "开始更新最新的ini数据");
		boolean isGesture = false;
		boolean isGesturePhoto = false;
		boolean ifhaveParkMonitor = false;
		boolean ifInterval = false;
		boolean ifLanguage = false;
		boolean ifVoicewake =false;
		boolean ifSpeedUnit = false;
		boolean ifRes = false;
		for (int i = 0; i < keys.length; i++) {
			String string = ini.get("funcset", keys[i]);
			Log.e(TAG, keys[i] + " : " + string);
			preferencesUtil.setString(keys[i], string);
			if (keys[i].equalsIgnoreCase("gensor_level")) {
				if (string == null) {
					isGesture = false;
				} else {
					isGesture = true;
				}
			}
			if (keys[i].equalsIgnoreCase("gesture_trigger_level")) {

			}
			if (keys[i].equalsIgnoreCase("language")) {
				if (string == null) {
					ifLanguage = false;
				} else {
					ifLanguage = true;
				}
			}
			if (keys[i].equalsIgnoreCase("hwvoicewakeup")) {
				if (string == null) {
					ifVoicewake = false;
				} else {
					ifVoicewake = true;
				}
			}

			if (keys[i].equalsIgnoreCase("xunfeivoicewakeup")) {

			}
			if (keys[i].equalsIgnoreCase("res_mode")){
				if (string == null){
					ifRes = false;
				}else{
					ifRes = true;
				}
			}
			if (keys[i].equalsIgnoreCase("enableparkingmonitor")) {
				if (string == null) {
					ifhaveParkMonitor = false;
				} else {
					ifhaveParkMonitor = true;
				}
			}
			if (keys[i].equalsIgnoreCase("parkingtimethreshold")) {
				if (string == null) {
					ifInterval = false;
				} else {
					ifInterval = true;
				}
			}
			if (keys[i].equalsIgnoreCase("gesture_capture")) {
				if (string == null) {
					isGesturePhoto = false;
				} else {
					isGesturePhoto = true;
				}
			}
			if (keys[i].equalsIgnoreCase("speedunit")) {
				if (string == null) {
					ifSpeedUnit = false;
				} else {
					ifSpeedUnit = true;
				}
			}


		}
		Log.e(TAG, "ini数据保存完毕,刷新界面");

		// The adapter is refreshed after all values are cached, so its rows are redrawn once with
		// the new data.
		adapter.notifyDataSetChanged();
		updateViewInfo();
		if (isGesture) {
			container_sensible_container.setVisibility(View.VISIBLE);
		} else {
			container_sensible_container.setVisibility(View.GONE);
		}
		if (isGesturePhoto) {
			container_gesture_switch.setVisibility(View.VISIBLE);
		} else {
			container_gesture_switch.setVisibility(View.GONE);
		}
		if (ifhaveParkMonitor) {
			container_parkMonitor_container_container.setVisibility(View.VISIBLE);
			// Only an explicit "0" leaves the switch off. The "-1" default, which applies when
			// nothing is cached, and any other value turn it on.
			String string = preferencesUtil.getString("enableparkingmonitor", "-1");
			Log.e(TAG, string);
			if (string.equalsIgnoreCase("0")) {
				switch_park_monitor.setChecked(false);
			} else {
				switch_park_monitor.setChecked(true);
			}
		} else {
			container_parkMonitor_container_container.setVisibility(View.GONE);

		}
		if (ifInterval) {
			container_parkTimeInterval_container_container.setVisibility(View.VISIBLE);
			// The stored threshold is one-based and the spinner is zero-based: the default "3"
			// selects position 2.
			String string = preferencesUtil.getString("parkingtimethreshold", "3");
			int position = Integer.parseInt(string)-1;
			// ifFirst is raised again before a programmatic setSelection that changes the
			// selection. This stops the resulting onItemSelected from sending the interval straight
			// back to the device as if the user had picked it.
			if (spinner_interval.getSelectedItemPosition() != position) {
				ifFirst = true;
			}
			spinner_interval.setSelection(position);
		} else {
			container_parkTimeInterval_container_container.setVisibility(View.GONE);
		}
		if (ifLanguage){
			container_language.setVisibility(View.VISIBLE);
		}else {
			container_language.setVisibility(View.GONE);

		}
		if(ifVoicewake){
			container_voice_container.setVisibility(View.VISIBLE);
		}else {
			container_voice_container.setVisibility(View.GONE);
		}
		if (ifSpeedUnit){
			container_unit_switch.setVisibility(View.VISIBLE);
		}else {
			container_unit_switch.setVisibility(View.GONE);
		}
		if (ifRes){
			container_resolution_container.setVisibility(View.VISIBLE);
		}else {
			container_resolution_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-applies the cached volume to the seek bar with the same ×5 scaling used in initData. An
	 * empty or missing value leaves the bar untouched.
	 */
	private void updateViewInfo() {
		String vol = preferencesUtil.getString("volume", null);
		if (!StringUtil.isEmpty(vol)) {
			int xiao = Integer.parseInt(vol);
			volumeSeek.setProgress(xiao * 5);
		}
	}

	/**
	 * Shows a dialog that cannot be dismissed by touching outside it. Its button closes it through
	 * fobidenListener.
	 */
	private void showForbiden() {
		dialog = new ErrorDialog(this, "固件版本过低", 3, new fobidenListener());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Does the same version lookup as checkIfCanUpdateHw, but opens the firmware-check screen or
	 * toasts that the firmware is already the latest instead of toggling the dot. With no "md"
	 * stored, nothing happens.
	 */
	public void check_version(View v) {
		if (!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		SharedPreferences preferences = preferencesUtil.getPreferences();
		SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
		String tarMD = sp.getString("md", null);
		if (tarMD != null) {
			newcheckIfUserShouldUpdate(preferences.getString("key_" + tarMD + "_hardVersion", null), sp.getString("hv", "UnKnow"));
		}
	}

	class fobidenListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void showOrHideNewHWIndicator(final String dbRelativeTarHV, String localHV) {
		Log.e(TAG, "检查版本是否能够推送: " + dbRelativeTarHV + " : " + localHV);
		if (dbRelativeTarHV == null || localHV == null) {
			new_hw_indicator.setVisibility(View.INVISIBLE);
			return;
		}
		StringBuilder sb = new StringBuilder(dbRelativeTarHV);
		sb.deleteCharAt(1);
		sb.deleteCharAt(2);
		sb.deleteCharAt(3);
		String sTarString = sb.toString();
		for (int i = 0; i < sTarString.length(); i++) {
			char tarchar = sTarString.charAt(i);
			char localchar = localHV.charAt(i);
			if (tarchar > localchar) {
				new_hw_indicator.setVisibility(View.VISIBLE);
				return;
			} else if (tarchar < localchar) {
				new_hw_indicator.setVisibility(View.INVISIBLE);
				return;
			}
		}
		new_hw_indicator.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the same compaction and comparison as showOrHideNewHWIndicator. A higher target opens
	 * activity_hv_check; equal, lower or null versions only toast that the firmware is already the
	 * latest.
	 */
	private void newcheckIfUserShouldUpdate(String dbRelativeTarHV, String localHV) {
		Log.e(TAG, "检查版本是否能够推送: " + dbRelativeTarHV + " : " + localHV);
		if (dbRelativeTarHV == null || localHV == null) {
			Toast.makeText(this, getString(R.string.UpdateTarAlreadyLastest), Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder sb = new StringBuilder(dbRelativeTarHV);
		sb.deleteCharAt(1);
		sb.deleteCharAt(2);
		sb.deleteCharAt(3);
		String sTarString = sb.toString();
		for (int i = 0; i < sTarString.length(); i++) {
			char tarchar = sTarString.charAt(i);
			char localchar = localHV.charAt(i);
			if (tarchar > localchar) {
				showActivity(this, activity_hv_check.class);
				return;
			} else if (tarchar < localchar) {
				Toast.makeText(this, getString(R.string.UpdateTarAlreadyLastest), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Toast.makeText(this, getString(R.string.UpdateTarAlreadyLastest), Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shared "please connect the device" dialog, used by every connection check and by failed send
	 * results in the handler.
	 */
	public void showDialog() {//弹窗提示这个
		dialog = new ErrorDialog(this, getString(R.string.please_connect_machine));
		dialog.show();
	}
}
