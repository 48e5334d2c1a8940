/*
 * Lets the user pick one of three gesture trigger sensitivity levels and sends the choice to the
 * camera through the bound TCPCommService. A tap on a level row first checks the connection flag.
 * setGSensorLevel then sends the level with command id 28695, and the send callback posts the
 * outcome to the main-thread handler, which keeps the level in temp_level when the send succeeds.
 * The camera's answer arrives later as a BusEvent through EventBus, and only then does the check
 * mark move: to temp_level on a reply of 1, or back to the stored preference on a reply of 0. The
 * mark shown at start comes from the gesture_trigger_level preference.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class activity_gesture_fazhi extends Activity implements View.OnClickListener {
    private final String TAG = activity_gesture_fazhi.class.getSimpleName();

    private Dialog dialog;
    private ImageView iv_high, iv_medium, iv_low;
    private PreferencesUtil preferencesUtil;
    private RelativeLayout container_high, container_medium, container_low;
    /**
     * Level codes sent to the camera; they match the strings "0", "1" and "2" read from the
     * gesture_trigger_level preference and the cases in reFreshUI.
     */
    private final int new_level_high = 2;//灵敏度级别  高
    private final int new_level_medium = 1;//灵敏度级别  中
    private final int new_level_low = 0;  //灵敏度级别  低
    /**
     * Written only by the handler after a send succeeds and read when a success reply arrives; its
     * start value of 1 means a success reply with no earlier successful send marks medium.
     */
    private int temp_level = 1;   //临时保存用户选择的级别
    private String please_connect_machine;
    /**
     * Holds every check mark image so changeSensible can show one and hide the rest.
     */
    private List<ImageView> views = new ArrayList<>();//将当前的灵敏度图片添加保存到list里面去、
    private TCPService TCPService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_fazhi);
        // Registered before any send can happen so reply events reach onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        please_connect_machine = getResources().getString(R.string.please_connect_machine);
        // Passed as the connection to bindService in GobindService and to unbindService in
        // onDestroy; setGSensorLevel reaches the live service through it.
        TCPService = new TCPService();
        GobindService();

    }

    public void back(View v) {
        finish();
    }

    private void initViews() {
        preferencesUtil = new PreferencesUtil(this);
        iv_high = (ImageView) findViewById(R.id.iv_high);
        iv_medium = (ImageView) findViewById(R.id.iv_medium);
        iv_low = (ImageView) findViewById(R.id.iv_low);

        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(getResources().getString(R.string.machine_gesture_trigger));
        container_high = (RelativeLayout) findViewById(R.id.container_high);
        container_medium = (RelativeLayout) findViewById(R.id.container_medium);
        container_low = (RelativeLayout) findViewById(R.id.container_low);
        container_high.setOnClickListener(this);
        container_medium.setOnClickListener(this);
        container_low.setOnClickListener(this);
        // 根据保存的灵敏度级别显示选中状态，默认为中
        String gestureLevel = preferencesUtil.getString("gesture_trigger_level", null);
        // Any stored value other than "0", "1" or "2" also falls back to medium; for example a
        // stored "2" shows only the high mark.
        if (gestureLevel != null) {
            if (gestureLevel.equals("0")) {
                changeSensible(iv_low);
            } else if (gestureLevel.equals("1")) {
                changeSensible(iv_medium);
            } else if (gestureLevel.equals("2")) {
                changeSensible(iv_high);
            } else {
                changeSensible(iv_medium);
            }
        } else {
            changeSensible(iv_medium);
        }
    }

    public void onEventMainThread(BusEvent even) {
        // Only the level reply is handled here; reply codes other than 0 or 1 change nothing.
        if (even.getText().equals("setfunc_gesture_trigger_level_reply")) {
            Log.e(TAG, "" + even.getCommandreply());
            if (even.getCommandreply() == 0) {
                Toast.makeText(activity_gesture_fazhi.this,R.string.set_fail,Toast.LENGTH_SHORT).show();
                String savedLevel = preferencesUtil.getString("gesture_trigger_level", null);
                // On rejection the mark returns to the last stored level, or to medium when none
                // is stored.
                reFreshUI(savedLevel != null ? Integer.parseInt(savedLevel) : new_level_medium);
            } else if (even.getCommandreply() == 1) {
                Toast.makeText(activity_gesture_fazhi.this,R.string.set_success,Toast.LENGTH_SHORT).show();
                reFreshUI(temp_level);
            }
        }
    }

    /**
     * Maps a level code to its check mark; values outside 0 to 2 leave the marks as they are.
     */
    private void reFreshUI(int value) {
        Log.e(TAG, "reFreshUI");
        switch (value) {
            case 0:
                changeSensible(iv_low);
                break;
            case 1:
                changeSensible(iv_medium);
                break;
            case 2:
                changeSensible(iv_high);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // With no camera connection an error dialog is shown and nothing is sent.
        if(!Constant.CarRecordContant.bConnected)
        {
            dialog = new ErrorDialog(activity_gesture_fazhi.this,please_connect_machine);
            dialog.show();
            return;
        }
        switch (view.getId()) {
            case R.id.container_high:
                setGSensorLevel(new_level_high);
                break;
            case R.id.container_medium:
                setGSensorLevel(new_level_medium);
                break;
            case R.id.container_low:
                setGSensorLevel(new_level_low);
                break;
            default:
                break;
        }
    }

    private void setGSensorLevel(final int level) {
        // Returns with no message when getmTCPCommService yields null, so such a tap has no
        // visible effect.
        if (TCPService.getmTCPCommService() == null) {
            return;
        }
        TCPService.getmTCPCommService().SendConfigToCarcam(28695, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean isSuccess) {
                // The level travels in arg1 and the send result in obj, so the handler needs
                // nothing else from the callback.
                Message msg = new Message();
                msg.what = 28695;
                msg.arg1 = level;
                msg.obj = isSuccess;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with no Looper argument, so it runs on the main thread that builds the activity;
     * toasts and the temp_level update happen there whichever thread calls the send callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 28695:
                    // A true result only means the command was sent; the mark does not move until
                    // the camera replies.
                    if (((boolean) msg.obj)) {
                        temp_level = msg.arg1;

                    } else {
                        Toast.makeText(activity_gesture_fazhi.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * Matches by view id, so each image in views needs a distinct id; the given view ends up
     * visible and all others gone.
     */
    private void changeSensible(ImageView imageView) {
        for (ImageView item : views) {
            if (item.getId() == imageView.getId()) {
                item.setVisibility(View.VISIBLE);
            } else {

                item.setVisibility(View.GONE);
            }
        }
    }

    private void GobindService() {
        Intent intent = new Intent(activity_gesture_fazhi.this, TCPCommService.class);
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(TCPService!=null){
            unbindService(TCPService);
        }
    }
}
