/*
 * Lets the user choose the dash camera's recording resolution, low (level 0) or high (level 1),
 * and marks the current choice by showing only its check image. A tap is accepted only while
 * Constant.CarRecordContant.bConnected is true, and it sends config code 28687 through the bound
 * TCPCommService. The send callback posts its result to the handler, which either stores the level
 * in temp_level and marks it, or shows an error dialog. The device's reply then arrives as an
 * EventBus event that confirms temp_level or restores the level saved under "res_mode". onCreate
 * binds the service and registers for events; onDestroy undoes both.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

public class activity_resolution extends Activity implements View.OnClickListener {

    private final String TAG = "activity_resolution";

    /**
     * Connection passed to bindService. Sends check getmTCPCommService() for null, because binding
     * completes asynchronously.
     */
    private TCPService TCPService;
    TextView tv_low_res;
    TextView tv_high_res;
    RelativeLayout container_low_res;
    RelativeLayout container_high_res;
    /**
     * Check images, stored as [low, high]. updateUI shows the one matching its argument and hides
     * the other with GONE.
     */
    private ImageView[] views = new ImageView[2];

    private Dialog dialog;

    private String please_connect_machine;
    private PreferencesUtil preferencesUtil;
    /**
     * Level of the last locally successful send, redisplayed when the device confirms. It starts
     * at 0.
     */
    private int temp_level = 0;

    private ImageView iv_low_res;
    private ImageView iv_high_res;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolution);

        TCPService = new TCPService();
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Resolution_command));

        container_low_res = (RelativeLayout) findViewById(R.id.container_high_res);
        container_high_res = (RelativeLayout) findViewById(R.id.container_low_res);
        container_low_res.setOnClickListener(this);
        container_high_res.setOnClickListener(this);

        tv_low_res = (TextView) findViewById(R.id.tv_low_res);
        tv_high_res = (TextView) findViewById(R.id.tv_high_res);

        iv_low_res = (ImageView) findViewById(R.id.iv_low_res);
        iv_high_res = (ImageView) findViewById(R.id.iv_high_res);

        views[0] = iv_low_res;
        views[1] = iv_high_res;

        preferencesUtil = new PreferencesUtil(this);
        please_connect_machine = getResources().getString(R.string.please_connect_machine);

        EventBus.getDefault().register(this);
        GobindService();

        // A stored "0" marks low resolution; any other value, including the "-1" returned when
        // nothing is stored, marks high.
        String res_mode = preferencesUtil.getString("res_mode", "-1");
        Log.e(TAG, res_mode);
        if (res_mode.equalsIgnoreCase("0")) {
            updateUI(iv_low_res);
        } else {
            updateUI(iv_high_res);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null) {
            unbindService(TCPService);
        }
    }

    /**
     * Finishes the activity. It is public with a single View parameter, the signature a layout
     * onClick attribute requires.
     */
    public void back(View v) {
        finish();
    }

    private void GobindService() {
        Intent bindIntent = new Intent(this, TCPCommService.class);
        bindService(bindIntent, TCPService, Context.BIND_AUTO_CREATE);
    }

    /**
     * Handles only "setfunc_res_switch_cfg_reply". Reply 0 shows a failure toast and redisplays
     * the saved "res_mode" level; reply 1 shows a success toast and temp_level; any other reply
     * value changes nothing. A saved value that parseInt cannot read throws, and the exception is
     * only logged.
     */
    public void onEventMainThread(BusEvent msg) {
        try {
            if (msg.getText().equals("setfunc_res_switch_cfg_reply")) {
                Log.e(TAG, msg.getCommandreply() + "");
                if (msg.getCommandreply() == 0) {
                    ToastUtil.getShortToast(activity_resolution.this, R.string.set_fail);
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("res_mode", null)));
                } else if (msg.getCommandreply() == 1) {
                    ToastUtil.getShortToast(activity_resolution.this, R.string.set_success);
                    reFreshUI(temp_level);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // While not connected, a tap shows the error dialog and sends nothing.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        // Dispatch uses the tapped view's id, not the field that holds the view: the
        // R.id.container_high_res view sends level 1 and the R.id.container_low_res view sends
        // level 0.
        switch (v.getId()) {
            case R.id.container_high_res:
                setResolutionLevel(1);
                break;
            case R.id.container_low_res:
                setResolutionLevel(0);
                break;
        }
    }

    private void setResolutionLevel(final int level) {
        // Without a bound service the tap is silently dropped, even though the connection flag
        // passed.
        if (TCPService.getmTCPCommService() == null) return;
        // The callback reports only whether the command was sent; the camera's acceptance comes
        // later through onEventMainThread.
        TCPService.getmTCPCommService().SendConfigToCarcam(28687, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean b) {
                Message msg = new Message();
                msg.what = 28687;
                msg.arg1 = level;
                msg.obj = b;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Maps 0 to the low check image and 1 to the high one; other levels leave the display
     * unchanged.
     */
    private void reFreshUI(int level) {
        switch (level) {
            case 0:
                updateUI(iv_low_res);
                break;
            case 1:
                updateUI(iv_high_res);
                break;
            default:
                break;
        }
    }

    /**
     * Compares by view id, so the argument must be one of the two entries in views.
     */
    private void updateUI(ImageView iv) {
        for (ImageView item : views) {
            if (item.getId() == iv.getId()) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created with the activity, so send results are applied to views on that thread rather than
     * inside the callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the requested level and obj the Boolean send result. For example, arg1 0
                // with true stores 0 and shows the low check image.
                case 28687:
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        temp_level = msg.arg1;
                        reFreshUI(msg.arg1);
                    } else {
                        // A failed send is reported as no camera connection, and each failure
                        // replaces the dialog reference with a new dialog.
                        dialog = new ErrorDialog(activity_resolution.this, please_connect_machine);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
