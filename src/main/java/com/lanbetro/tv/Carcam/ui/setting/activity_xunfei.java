/*
 * Switches a device setting between open (1) and closed (0) over the app's TCP link and highlights
 * the current choice. onCreate binds TCPCommService through the TCPService connection, registers
 * for EventBus and highlights a row from the "xunfeivoicewakeup" preference. A click sends config
 * 28943 with the chosen level. The send callback posts to the handler, which records the level in
 * temp_level and highlights it, or shows ErrorDialog if the send failed. The device's later
 * "setfunc_xunfei_reply" event then confirms the highlight with a success toast or reverts it to
 * the stored preference.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

public class activity_xunfei extends Activity implements View.OnClickListener {
    private final String TAG =
            activity_xunfei.class.getSimpleName();
    private TextView title;

    private RelativeLayout container_open;
    private RelativeLayout container_close;
    TextView tv_open;
    TextView tv_close;
    private TextView[] views = new TextView[2];
    /**
     * The field has the same name as its class, so TCPService.getmTCPCommService() below calls
     * this instance. The same object is the connection passed to bindService and to unbindService.
     */
    private TCPService TCPService;
    private Dialog dialog;
    /**
     * Holds the level last accepted by the send callback; a success reply redraws from it, so it
     * must be set before the reply event arrives.
     */
    private int temp_level=0;
    private PreferencesUtil preferencesUtil;
    private String please_connect_machine;
    private final int KillDialog = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 28943 serves both as the config id sent to the device and as this message's
                // what; arg1 carries the level and obj the Boolean send result.
                case 28943:
                    // obj is the flag boxed in setXunfeiLevel, so it unboxes to the send result.
                    boolean b = (boolean) msg.obj;
                    if (b) {
                        temp_level=msg.arg1;
                        reFreshUI(msg.arg1);
                    } else {
                        dialog = new ErrorDialog(activity_xunfei.this, please_connect_machine);
                        dialog.show();
                    }
                    break;
                // Dismisses the ErrorDialog if one is open; dialog is null until an error has been
                // shown.
                case KillDialog:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunfei);
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Xunfei_command));
        TCPService = new TCPService();
        GobindService();
        container_open = (RelativeLayout) findViewById(R.id.container_open);
        container_close = (RelativeLayout) findViewById(R.id.container_close);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_close = (TextView) findViewById(R.id.tv_close);
        views[0] = tv_open;
        views[1] = tv_close;
        container_open.setOnClickListener(this);
        container_close.setOnClickListener(this);
        EventBus.getDefault().register(this);
        preferencesUtil = new PreferencesUtil(activity_xunfei.this);
        please_connect_machine = getResources().getString(R.string.please_connect_machine);
        // "0" highlights close. Any other value highlights open, including the "-1" default when
        // nothing is saved.
        String level = preferencesUtil.getString("xunfeivoicewakeup", "-1");
        Log.e(TAG, level);
        if (level.equalsIgnoreCase("0")) {
            updateUI(tv_close);
        } else {

            updateUI(tv_open);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending messages stops a late send callback from redrawing or opening a dialog
        // on a destroyed activity.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        // Unbinds with the same connection object that GobindService bound.
        if (TCPService != null)
            unbindService(TCPService);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only the
     * "setfunc_xunfei_reply" text is handled; other texts fall through.
     */
    public void onEventMainThread(BusEvent event) {
        switch (event.getText()) {
            case "setfunc_xunfei_reply":
            
                Log.e(TAG, "" + event.getCommandreply());
                // A reply of 0 means failure and 1 success; any other reply value changes nothing.
                if (event.getCommandreply() == 0) {
                    Log.e(TAG, "set fail");
                    Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    // On a failed reply the UI reverts to the stored level; if
                    // "xunfeivoicewakeup" was never saved, "-1" leaves the UI as it is.
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("xunfeivoicewakeup", "-1")));
                } else if (event.getCommandreply() == 1) {
                    Log.e(TAG, "set sucess");
                    Toast.makeText(this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    // Redraws from temp_level, the level the send callback accepted.
                    reFreshUI(temp_level);
                }
                break;
        }
    }

    public void back(View v) {
        finish();
    }

    private void GobindService() {
        Intent bindIntent1 = new Intent(this, TCPCommService.class);
        bindService(bindIntent1, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // The connection flag is checked first, so no command is sent while it is false; the error
        // dialog is shown instead.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(activity_xunfei.this, please_connect_machine);
            dialog.show();
        } else {
            switch (v.getId()) {
                case R.id.container_open:
                    setXunfeiLevel(1);
                    break;
                case R.id.container_close:
                    setXunfeiLevel(0);

                    break;
            }
        }
    }

    private void setXunfeiLevel(final int level) {
        // Returns with no feedback when the connection holds no service yet, so the highlight does
        // not change.
        if (TCPService.getmTCPCommService() == null)
            return;
        TCPService.getmTCPCommService().SendConfigToCarcam(28943, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean b) {
                // Handing the result to the handler keeps the view updates on the handler's
                // thread, whatever thread runs this callback.
                Message msg = new Message();
                msg.what = 28943;
                msg.arg1 = level;
                msg.obj = b;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Maps level 0 to close and 1 to open. Other values, such as -1 from a missing preference,
     * leave the highlight unchanged.
     */
    private void reFreshUI(int result) {
        switch (result) {
            case 0:
                updateUI(tv_close);
                break;
            case 1:

                updateUI(tv_open);
                break;
        }
    }

    /**
     * Matches by view id: the chosen row turns black and the other of the two rows turns light
     * gray.
     */
    private void updateUI(TextView tv) {

        for (TextView textView : views) {
            if (textView.getId() == tv.getId()) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.light_gray));
            }
        }
    }
}
