/*
 * Shows a pull-to-refresh list of the camera's recording resolutions, fetched over HTTP, and sends
 * the one the user taps to the camera through a bound TCP service. getList's callback posts the
 * JSON to handler, which parses it, marks the entry whose id matches the stored "recordmode"
 * preference and gives the list to the adapter. A tap goes through setResolutionLevel; both the
 * send result and the camera's later EventBus reply come back on the main thread and move the
 * switch marks. The geting flag blocks new taps from the moment of a tap until a send fails, no
 * service is bound, or a reply with code 0 or 1 arrives.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.ResolutionSwiAdapter;
import com.lanbetro.tv.Carcam.ui.setting.entity.ResolutionResult;
import com.lanbetro.tv.Carcam.ui.setting.entity.SwitchResolution;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class activity_switch_resolution extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private final String TAG = "activity_resolution";

	private ResolutionSwiAdapter swiAdapter;
	private TCPService TCPService;

	private int temp_level = 0;
	private PreferencesUtil preferencesUtil;
	private Dialog dialog;
	private String please_connect_machine;
	private TextView title;
	/**
	 * Replaced by the parsed list when one arrives; item clicks and updateUI read whichever list
	 * this field holds at that moment.
	 */
	private List<SwitchResolution> data = new ArrayList<SwitchResolution>();
	private XListView listView;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * activity, the main thread; network and TCP callbacks send messages here so that view changes
	 * run on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// resolution list received from the server
				case 1:
					// Stopped first so the pull header resets even when the body is null or parses
					// to an empty list.
					listView.stopRefresh();
					String json = (String) msg.obj;
					if (json != null){
						ResolutionResult resolutionResult = JSON.parseObject(json, ResolutionResult.class);
						// A missing or empty list leaves the previous data and switch marks as
						// they were.
						if (resolutionResult != null && resolutionResult.recordmodesupportlist != null && resolutionResult.recordmodesupportlist.size() > 0){
							data = resolutionResult.recordmodesupportlist;
							// With the default "-1" no entry is marked unless some id equals -1.
							String recordmode = preferencesUtil.getString("recordmode", "-1");
							Log.d("zwh", "分辨率切换"+recordmode);
							for (SwitchResolution model : data){
								// Ids are compared as text: id 3 becomes "3" and matches a stored
								// "3".
								if (new String(""+model.id).equals(recordmode)){
									model.switchOn = true;
								}else {
									model.switchOn = false;
								}
							}
							swiAdapter.setData(data);
						}
						listView.setAdapter(swiAdapter);
					}
					break;
				// send result of the record mode command to the camera
				case 28704:
					// On a successful send geting stays true, so taps remain blocked until the
					// camera's reply event; the chosen level is marked at once and kept in
					// temp_level. A failed send unblocks taps and shows the connection error.
					if((boolean) msg.obj) {
						geting = true;
						temp_level = msg.arg1;
						reFreshUI(msg.arg1);
					} else {
						geting = false;
						dialog = new ErrorDialog(activity_switch_resolution.this, please_connect_machine);
						dialog.show();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resolution_switch);
		// Passed to bindService and unbindService as the connection; its getmTCPCommService() is
		// checked for null before any send.
		TCPService = new TCPService();
		title = (TextView) findViewById(R.id.titleTv);
		title.setText(getString(R.string.machine_Resolution_command_s));
		swiAdapter = new ResolutionSwiAdapter(activity_switch_resolution.this,data);
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(swiAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a previous send is still waiting for its result or reply.
				if (!geting){
					// position is shifted by the list's refresh header
					SwitchResolution model = data.get(position - 1);
					// bitrate/1000 is integer division, so a bitrate of 12500 is logged as 12.
					Log.d("zwh","设置项="+model.width+"x"+model.height+"@"+model.framerate+"fps"+model.bitrate/1000+"Mbps");
					geting = true;
					setResolutionLevel(model.id);
				}
			}
		});

		preferencesUtil = new PreferencesUtil(activity_switch_resolution.this);

		please_connect_machine = getResources().getString(R.string.please_connect_machine);
		// Registration lets onEventMainThread receive the camera's replies; it is undone in
		// onDestroy along with the service binding.
		EventBus.getDefault().register(this);
		GobindService();
		getList();
	}

	public void getList(){
		ApiUtils.getResolutionList(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null){
					Log.d("zwh", "请求成功："+responseInfo.result);
					String json = responseInfo.result;
					Message msg = new Message();
					msg.obj = json;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.d("zwh", "请求失败："+s);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (TCPService != null) {
			unbindService(TCPService);
		}
	}

	public void back(View view){
		finish();
	}


	private void GobindService() {
		Intent intent = new Intent(this, TCPCommService.class);
		this.bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Reply 0 means the camera refused the mode: taps are unblocked and the marks fall back to the
	 * stored "recordmode". Reply 1 keeps the mark set in the handler. Any other code leaves geting
	 * set. The catch absorbs, for example, a NumberFormatException from a stored value that is not
	 * a number.
	 */
	public void onEventMainThread(BusEvent event) {
		try {
			if (event.getText().equals("setfunc_record_mode_cfg_reply")){
				Log.e(TAG, event.getCommandreply() + "");
				if (event.getCommandreply() == 0) {
					geting = false;
					ToastUtil.getShortToast(activity_switch_resolution.this, R.string.set_fail);
					// If nothing was stored, "-1" is parsed and every switch is cleared.
					reFreshUI(Integer.parseInt(preferencesUtil.getString("recordmode", "-1")));
				} else if (event.getCommandreply() == 1) {
					geting = false;
					ToastUtil.getShortToast(activity_switch_resolution.this, R.string.set_success);
				}
			}
		}catch (Exception ex){
			Log.e(TAG, ex.toString());
		}
	}

	private void reFreshUI(int level){
		updateUI(level);
	}

	private void updateUI(int level){
		for (SwitchResolution model : data){
			// Same text comparison as in the handler, so level 3 marks only the entry whose id is
			// 3.
			if ((model.id+"").equals("" + level)){
				model.switchOn = true;
			}else {
				model.switchOn = false;
			}
		}
		swiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// When connected, a click has no further effect here.
		if (!Constant.CarRecordContant.bConnected) {
			dialog = new ErrorDialog(activity_switch_resolution.this, please_connect_machine);
			dialog.show();
			return;
		}
	}

	boolean geting = false;
	private void setResolutionLevel(final int level) {
		// Without a bound service nothing is sent, and geting is cleared so a later tap can
		// try again.
		if (TCPService.getmTCPCommService() == null) {
			geting = false;
			return;
		}
			// 28704 is passed as the config id and reused as the handler's message code; level
			// travels in arg1 so the handler knows which entry to mark.
			TCPService.getmTCPCommService().SendConfigToCarcam(28704, level, new CommMsgCallBack() {
				@Override
				public void onCommMsgSendResult(boolean result) {
					Message msg = new Message();
					msg.what = 28704;
					msg.arg1 = level;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
	}

	@Override
	public void onRefresh() {
		getList();
	}

	@Override
	public void onLoadMore() {

	}
}
