/*
 * Builds the voice-prompt settings screen for a bound TCP link, listing one on/off row per voice
 * option and sending each toggle to the device. initData binds TCPCommService, registers for
 * EventBus replies, builds the row list from a base string array plus optional entries found in
 * the system ini file, and hands one click listener per option to VoiceAdapter. Each listener
 * reads the option's stored "0"/"1" preference and sends the opposite value. On a successful send
 * it posts a message whose what is that command code to the main-thread handler, which swaps the
 * switch image and saves the new value. Reply events from EventBus only show a toast or error
 * dialog; they do not change the stored switch state.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.VoiceAdapter;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

public class activity_machine_voice_setting extends BaseActivity {

	private final String TAG = "activity_machine_voice_setting";// 调试
	/**
	 * Injected by the BindView annotation; it is only used after BaseActivity has filled it, so
	 * initData must not run before that binding.
	 */
	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.lv_voice)
	private ListView lv_voice;

	/**
	 * Text for the "function not supported" dialog, loaded once in initData and shown when a reply
	 * code is 2.
	 */
	private String set_nothisfunc;
	private VoiceAdapter adapter;
	private PreferencesUtil preferencesUtil;
	/**
	 * The ServiceConnection used for bindService and unbindService. Its getmTCPCommService()
	 * result stays null until the connection is made, which is why every listener checks it first.
	 */
	private TCPService TCPService;
	/**
	 * The single dialog this screen may show; both processCommandReply and the handler dismiss it
	 * before it is replaced or cleared.
	 */
	private Dialog dialog;
	/**
	 * Message code for the handler's dismiss-and-clear branch. Its value just has to differ from
	 * the command codes used as message codes below.
	 */
	private final int killDialog = 9876;
	private voice_gps_Listener voice_gps_listener;
	private voice_a_snapshot_Listener voice_a_snapshot_listener;
	private voice_g_snapshot_Listener voice_g_snapshot_listener;
	private voice_m_snapshot_Listener voice_m_snapshot_listener;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_machine_voice_setting);
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that comes before initData has created the connection.
		if (TCPService != null) {
			unbindService(TCPService);
		}
		EventBus.getDefault().unregister(this);
		// Drops any toggle message still queued, so no pending message updates a switch image or
		// preference after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 注意：方法名（public void onEventMainThread(BusEvent event) ）是固定的，不能改的。
	public void onEventMainThread(BusEvent event) {
		if (event.getText().equalsIgnoreCase("setfunc_voice_powerup_reply")) {
			processCommandReply(event.getCommandreply(), "启动音量");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_powerdown_reply")) {
			processCommandReply(event.getCommandreply(), "关机音量");
		} else if (event.getText().equalsIgnoreCase("setfunc_voice_gps_reply")) {
			processCommandReply(event.getCommandreply(), "gps音量");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_a_snapshot_reply")) {
			processCommandReply(event.getCommandreply(), "碰撞音量");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_g_snapshot_reply")) {
			processCommandReply(event.getCommandreply(), "手势拍照");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_m_snapshot_reply")) {
			processCommandReply(event.getCommandreply(), "手机拍照");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_parking_reply")) {
			processCommandReply(event.getCommandreply(), "停车模式");
		} else if (event.getText().equalsIgnoreCase(
				"setfunc_voice_voicewakeup_snapshot_reply")) {
			processCommandReply(event.getCommandreply(), "语音拍照");
		}
	}

	/**
	 * Each reply first closes any open dialog, then reacts by code: 1 shows the success toast, 0
	 * shows the failure toast, and 2 opens an ErrorDialog with set_nothisfunc. Any other code only
	 * closes the dialog. The name argument is not read here.
	 */
	private void processCommandReply(int commandReply, String name) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (commandReply) {
		case 1:
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(activity_machine_voice_setting.this,
					R.string.set_success, 0).show();
			break;
		case 0:
			Toast.makeText(activity_machine_voice_setting.this,
					R.string.set_fail, 0).show();
			break;
		case 2:
			// The new dialog is stored in the field so that a later reply or the killDialog
			// message can dismiss it.
			dialog = new ErrorDialog(activity_machine_voice_setting.this,
					set_nothisfunc);
			dialog.show();
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		Resources mResources = getResources();
		title.setText(getString(R.string.Voice_prompt));
		set_nothisfunc = mResources.getString(R.string.set_nothisfunc);

		// The connection object must exist before goBind, and binding is asynchronous. A click
		// that arrives before the service connects is ignored by the listeners' null check.
		TCPService = new TCPService();
		goBind();

		// Registration makes onEventMainThread receive reply events. onDestroy unregisters it to
		// match.
		EventBus.getDefault().register(this);

		voice_gps_listener = new voice_gps_Listener();
		voice_a_snapshot_listener = new voice_a_snapshot_Listener();
		voice_g_snapshot_listener = new voice_g_snapshot_Listener();
		voice_m_snapshot_listener = new voice_m_snapshot_Listener();
		// These two listeners stay local because only the adapter needs them. The adapter decides
		// whether a row uses them, since their rows exist only when getItemsArray adds them.
		voice_parking_Listener voice_parking_listener = new voice_parking_Listener();
		voice_voice_tkphotos_Listener voice_voice_tkphotos_listener = new  voice_voice_tkphotos_Listener();
		preferencesUtil = new PreferencesUtil(this);
		
		
		// The row labels depend on which keys appear in the ini file. For example, with a
		// four-entry base array and both keys present, the adapter receives six labels.
		String[] itemes = getItemsArray();
		Log.e(TAG, "itemes 个数 ："
				+ (itemes == null ? "Null" : itemes.length));
		adapter = new VoiceAdapter(this, itemes);
		adapter.setVoice_a_snapshot_listener(voice_a_snapshot_listener);
		adapter.setVoice_g_snapshot_listener(voice_g_snapshot_listener);
		adapter.setVoice_gps_listener(voice_gps_listener);
		adapter.setVoice_m_snapshot_listener(voice_m_snapshot_listener);
		adapter.setVoice_parking_Listener(voice_parking_listener);
		adapter.setVoice_voice_tkphotos_Listener(voice_voice_tkphotos_listener);
		lv_voice.setAdapter(adapter);

	}
	
	 /**读取系统ini文件 funcset 段中的  voice_parking、voice_voicewakeup_snapshot参数
	 * 	   两个都存在      向itemes[] 里添加     parking、voicetkphoto 这两项
	 *     只有 voice_parking                    添加 parking
	 *     只有 voice_voicewakeup_snapshot       添加 voicetkphoto
	 *     都没有则不添加
	 */
	
	private String[] getItemsArray(){
		// Parses the ini file at PATH_SYSTEM_INI and returns the voick_tip labels, possibly
		// extended with the parking and voice-photo labels. If the file cannot be read or parsed,
		// the catch blocks log the error and the method falls through to return the base array
		// unchanged.
		String systemZiniPath = Constant.SDPath.PATH_SYSTEM_INI;
		File mFile = new File(systemZiniPath);
		String[] itemes = getResources().getStringArray(R.array.voick_tip);
		Wini ini;
		boolean voice_parking_is_true = false;
		boolean voice_voicewakeup_snapshot_is_true = false;
		try {
			ini = new Wini(mFile);
			String[] machine_ini_fields = getResources().getStringArray(R.array.machine_ini_fields);
			for (int i = 0; i < machine_ini_fields.length; i++) {
				// Looks up each key listed in machine_ini_fields within the funcset section. Only
				// the two keys checked below affect the result.
				String machineItem = ini.get("funcset", machine_ini_fields[i]);

				if (machine_ini_fields[i].equalsIgnoreCase("voice_parking")) {
					// Only whether the key is present counts: any value, even "0", sets the flag,
					// and a missing key clears it.
					voice_parking_is_true =	machineItem == null ? false:true ;
					Log.e(TAG, "voice_parking is true");
				}
				
				if (machine_ini_fields[i].equalsIgnoreCase("voice_voicewakeup_snapshot")) {
					voice_voicewakeup_snapshot_is_true = machineItem == null ? false:true ;
					Log.e(TAG, "voice_voicewakeup_snapshot is true");
				}
			}
			// The three cases are checked in this order, so when both flags are set only this
			// branch runs. The extra labels are written at fixed indexes 4 and 5 after the base
			// labels are copied in.
			if (voice_parking_is_true && voice_voicewakeup_snapshot_is_true) {
				
				String[] added_itemes = new String[itemes.length + 2];
				for (int i = 0; i < itemes.length; i++) {
					added_itemes[i] = itemes[i];
				}
				added_itemes[4] = getString(R.string.parking);
				added_itemes[5] = getString(R.string.voicetkphoto);
				return added_itemes;
				
			} 
			// Exactly one flag is set here, so the array grows by one and the single extra label
			// goes at index 4.
			if (voice_parking_is_true) {
				
				String[] added_itemes = new String[itemes.length + 1];
				for (int i = 0; i < itemes.length; i++) {
					added_itemes[i] = itemes[i];
				}
				added_itemes[4] = getString(R.string.parking);
				return added_itemes;
				
			}
			if (voice_voicewakeup_snapshot_is_true) {
				
				String[] added_itemes = new String[itemes.length + 1];
				for (int i = 0; i < itemes.length; i++) {
					added_itemes[i] = itemes[i];
				}
				added_itemes[4] = getString(R.string.voicetkphoto);
				return added_itemes;
				
			}
			Log.e(TAG, "没有返回？");
			// Neither key was found, so the base labels are returned as loaded.
			return itemes;
			
		} catch (InvalidFileFormatException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		
		return itemes;
	}

	/**
	 * Toggles the voice-wakeup photo option with command 28947. A stored "1" sends 0; any other
	 * stored value sends 1; a missing preference makes the click do nothing. The stored value
	 * changes only after the handler receives a success message, so a failed send leaves the
	 * switch as it was.
	 */
	public class voice_voice_tkphotos_Listener implements View.OnClickListener{

		
		@Override
		public void onClick(final View v) {
			if (TCPService.getmTCPCommService() == null) {
				return;
			}
			String state = preferencesUtil.getString(
					"voice_voicewakeup_snapshot",
					null);
			// Without a saved state there is nothing to invert, so the click is ignored rather
			// than guessing a default.
			if(null == state){
				return;
			}
			if(state.equalsIgnoreCase("1")){
				TCPService
						.getmTCPCommService()
						.SendConfigToCarcam(
								28947,0,new CommMsgCallBack(){

									@Override
									public void onCommMsgSendResult(boolean success) {
										if(success){
											// The callback may run off the main thread, so it only
											// packs the command code, the new value and the
											// clicked view into a message. The handler, created on
											// the main thread, then updates the view.
											Message msg = new Message();
											msg.what=28947;
											msg.arg1=0;
											msg.obj=v;
											handler.sendMessage(msg);
										}
									}
									
								});
				
			}else{
				TCPService
				.getmTCPCommService()
				.SendConfigToCarcam(
						28947,1,new CommMsgCallBack(){

							@Override
							public void onCommMsgSendResult(boolean success) {
								if(success){
									Message msg = new Message();
									msg.what=28947;
									msg.arg1=1;
									msg.obj=v;
									handler.sendMessage(msg);
								}
							}
							
						});
			}
		}
	}
	
	/**
	 * Same send-then-confirm pattern as the listener above, using command 28945 and the
	 * "voice_parking" preference.
	 */
	public class voice_parking_Listener implements View.OnClickListener{

			@Override
			public void onClick(final View v) {
				if (TCPService.getmTCPCommService() == null) {
					return;
				}
				String openOrclose_parking = preferencesUtil.getString(
						"voice_parking",
						null);
				if(null == openOrclose_parking){
					return;
				}
				if(openOrclose_parking.equalsIgnoreCase("1")){
					TCPService
							.getmTCPCommService()
							.SendConfigToCarcam(
									28945,0,new CommMsgCallBack(){

										@Override
										public void onCommMsgSendResult(boolean success) {
											if(success){
												Message msg = new Message();
												msg.what=28945;
												msg.arg1=0;
												msg.obj=v;
												handler.sendMessage(msg);
											}
										}
										
									});
					
				}else{
					TCPService
					.getmTCPCommService()
					.SendConfigToCarcam(
							28945,1,new CommMsgCallBack(){

								@Override
								public void onCommMsgSendResult(boolean success) {
									if(success){
										Message msg = new Message();
										msg.what=28945;
										msg.arg1=1;
										msg.obj=v;
										handler.sendMessage(msg);
									}
								}
								
							});
				}
			}
	}
	
	/**
	 * Same pattern using command 28939 and the "voice_m_snapshot" preference. The log line marks
	 * the click for debugging.
	 */
	public class voice_m_snapshot_Listener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			Log.e(TAG, "手机拍照_click");
			if (TCPService.getmTCPCommService() == null) {
				return;
			}
			String openOrclose_m_snapshot = preferencesUtil.getString(
					"voice_m_snapshot",
					null);
			if(null == openOrclose_m_snapshot){
				return;
			}
			if(openOrclose_m_snapshot.equalsIgnoreCase("1")){
				TCPService
						.getmTCPCommService()
						.SendConfigToCarcam(
								28939,0,new CommMsgCallBack(){

									@Override
									public void onCommMsgSendResult(boolean success) {
										if(success){
											Message msg = new Message();
											msg.what=28939;
											msg.arg1=0;
											msg.obj=v;
											handler.sendMessage(msg);
										}
									}
									
								});
				
			}else{
				TCPService
				.getmTCPCommService()
				.SendConfigToCarcam(
						28939,1,new CommMsgCallBack(){

							@Override
							public void onCommMsgSendResult(boolean success) {
								if(success){
									Message msg = new Message();
									msg.what=28939;
									msg.arg1=1;
									msg.obj=v;
									handler.sendMessage(msg);
								}
							}
							
						});
			}
		}
		
	}

	/**
	 * Same pattern using command 28935 and the "voice_g_snapshot" preference.
	 */
	public class voice_g_snapshot_Listener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			Log.e(TAG, "手势拍照_click");
			if (TCPService.getmTCPCommService() == null) {
				return;
			}
			String openOrclose_g_snapshot = preferencesUtil.getString(
					"voice_g_snapshot",
					null);
			if(null == openOrclose_g_snapshot){
				return;
			}
			if(openOrclose_g_snapshot.equalsIgnoreCase("1")){
				TCPService
						.getmTCPCommService()
						.SendConfigToCarcam(
								28935,0,new CommMsgCallBack(){

									@Override
									public void onCommMsgSendResult(boolean success) {
										if(success){
											Message msg = new Message();
											msg.what=28935;
											msg.arg1=0;
											msg.obj=v;
											handler.sendMessage(msg);
										}
									}
									
								});
				
			}else{
				TCPService
				.getmTCPCommService()
				.SendConfigToCarcam(
						28935,1,new CommMsgCallBack(){

							@Override
							public void onCommMsgSendResult(boolean success) {
								if(success){
									Message msg = new Message();
									msg.what=28935;
									msg.arg1=1;
									msg.obj=v;
									handler.sendMessage(msg);
								}
							}
							
						});
			}
		}

	}

	/**
	 * Same pattern using command 28937 and the "voice_a_snapshot" preference. The handler also
	 * treats message 28695 like 28937.
	 */
	public class voice_a_snapshot_Listener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			Log.e(TAG, "警报_click");
			if (TCPService.getmTCPCommService() == null) {
				return;
			}
			String openOrclose_a_snapshot = preferencesUtil.getString(
					"voice_a_snapshot",
					null);
			if(null == openOrclose_a_snapshot){
				return;
			}
			if(openOrclose_a_snapshot.equalsIgnoreCase("1")){
				TCPService
						.getmTCPCommService()
						.SendConfigToCarcam(
								28937,0,new CommMsgCallBack(){

									@Override
									public void onCommMsgSendResult(boolean success) {
										if(success){
											Message msg = new Message();
											msg.what=28937;
											msg.arg1=0;
											msg.obj=v;
											handler.sendMessage(msg);
										}
									}
									
								});
				
			}else{
				TCPService
				.getmTCPCommService()
				.SendConfigToCarcam(
						28937,1,new CommMsgCallBack(){

							@Override
							public void onCommMsgSendResult(boolean success) {
								if(success){
									Message msg = new Message();
									msg.what=28937;
									msg.arg1=1;
									msg.obj=v;
									handler.sendMessage(msg);
								}
							}
							
						});
			}
		}

	}

	/**
	 * Same pattern using command 28933 and the "voice_gps" preference.
	 */
	public class voice_gps_Listener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			Log.e(TAG, "gps_click");
			if (TCPService.getmTCPCommService() == null) {
				return;
			}
			String openOrclose_gps = preferencesUtil.getString(
					"voice_gps",
					null);
			if(null == openOrclose_gps){
				return;
			}
			// For example, a stored "1" sends value 0. On success the handler shows switch_off and
			// stores "0", so the next click sends 1.
			if(openOrclose_gps.equalsIgnoreCase("1")){
				TCPService
						.getmTCPCommService()
						.SendConfigToCarcam(
								28933,0,new CommMsgCallBack(){

									@Override
									public void onCommMsgSendResult(boolean success) {
										if(success){
											Message msg = new Message();
											msg.what=28933;
											msg.arg1=0;
											msg.obj=v;
											handler.sendMessage(msg);
										}
									}
									
								});
				
			}else{
				TCPService
				.getmTCPCommService()
				.SendConfigToCarcam(
						28933,1,new CommMsgCallBack(){

							@Override
							public void onCommMsgSendResult(boolean success) {
								if(success){
									Message msg = new Message();
									msg.what=28933;
									msg.arg1=1;
									msg.obj=v;
									handler.sendMessage(msg);
								}
							}
							
						});
			}
		}

	}

	/**
	 * BIND_AUTO_CREATE starts TCPCommService if it is not running. The connection result arrives
	 * later through the TCPService callbacks.
	 */
	private void goBind() {
		Intent i_TFService = new Intent(this, TCPCommService.class);
		bindService(i_TFService, TCPService, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs on the main thread and applies confirmed toggles: msg.what selects the preference key,
	 * arg1 gives the new value (0 shows switch_off, 1 shows switch_on), and obj must be the
	 * ImageView that was clicked. An arg1 other than 0 or 1 changes nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case killDialog:
				// Dismissing can throw if the window is already gone. The finally block clears the
				// field in every case, so the next dialog starts fresh.
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				} finally {
					// Clearing the reference lets later dismiss checks skip a dialog that has
					// already been closed.
					dialog = null;
				}
				break;
			case 28933:
				// The cast to ImageView assumes the adapter registered these listeners on
				// ImageViews. Any other view type would throw ClassCastException here.
				View vg = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) vg).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_gps", "0");
				}else if(msg.arg1==1){
					((ImageView) vg).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_gps", "1");
				}
				break;
			case 28939:
				View vm = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) vm).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_m_snapshot", "0");
				}else if(msg.arg1==1){
					((ImageView) vm).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_m_snapshot", "1");
				}
				break;
			// Both codes update the same "voice_a_snapshot" switch and preference.
			case 28695:
			case 28937:
				View va = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) va).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_a_snapshot", "0");
				}else if(msg.arg1==1){
					((ImageView) va).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_a_snapshot", "1");
				}
				break;
			case 28935:
				View vg1 = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) vg1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_g_snapshot", "0");
				}else if(msg.arg1==1){
					((ImageView) vg1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_g_snapshot", "1");
				}
				break;
			case 28945:
				View vp1 = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) vp1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_parking", "0");
				}else if(msg.arg1==1){
					((ImageView) vp1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_parking", "1");
				}
				break;
			case 28947:
				View vv1 = (View) msg.obj;
				if(msg.arg1==0){
					((ImageView) vv1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
					preferencesUtil.setString("voice_voicewakeup_snapshot", "0");
				}else if(msg.arg1==1){
					((ImageView) vv1).setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
					preferencesUtil.setString("voice_voicewakeup_snapshot", "1");
				}
				break;
			}
		};
	};

	/**
	 * Closes the current dialog when clicked. Unlike the handler branch, it keeps the dialog
	 * reference.
	 */
	class DisListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

}
