/*
 * Lets the user switch the dash camera's parking monitor off or on, and shows the current choice
 * by coloring one of two rows. A tap sends config code 28689 with level 0 or 1 through the bound
 * TCPCommService. The send callback posts its result to the handler, which either records the
 * level in temp_level and highlights it, or shows an error dialog. The device's own answer arrives
 * later as an EventBus event, which confirms temp_level or restores the level saved in
 * preferences. onCreate binds the service and registers for events, and onDestroy releases both.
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
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

public class activity_parkmonitor extends Activity implements View.OnClickListener {

    private final String TAG = "activity_parkmonitor";

    /**
     * Connection passed to bindService. Its getmTCPCommService() is checked for null before each
     * send, because binding completes asynchronously after onCreate.
     */
    private TCPService TCPService;
    TextView tv_close;
    TextView tv_open;
    RelativeLayout container_close;
    RelativeLayout container_open;
    /**
     * Both option labels, filled in onCreate as [open, close]. updateUI walks this array, drawing
     * the matching label black and the other gray.
     */
    private TextView[] views = new TextView[2];

    private Dialog dialog;

    private String please_connect_machine;
    private PreferencesUtil preferencesUtil;
    /**
     * Level of the last send that succeeded locally; the device's success reply redisplays it. It
     * starts at 0.
     */
    private int temp_level = 0;


    /**
     * Message code that dismisses the current error dialog, if one is showing.
     */
    private final int KillDialog = 0x01;

    /**
     * Created along with the activity, so it handles messages on that thread. Results from the
     * send callback reach the views here, not in the callback itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Result of a parking-monitor send: arg1 carries the requested level and obj the
                // Boolean send result. For example, arg1 1 with true stores 1 and highlights the
                // open row.
                case 28689:
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        temp_level = msg.arg1;
                        reFreshUI(msg.arg1);
                    } else {
                        // A failed send is reported as no connection to the camera. Each failure
                        // creates a new dialog and keeps it in the dialog field, so KillDialog can
                        // dismiss it.
                        dialog = new ErrorDialog(activity_parkmonitor.this, please_connect_machine);
                        dialog.show();
                    }
                    break;
                case KillDialog:
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkmonitor);

        TCPService = new TCPService();
        TextView titleName = (TextView) findViewById(R.id.titleTv);
        titleName.setText(getString(R.string.machine_parkMonitor_command));

        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_open = (TextView) findViewById(R.id.tv_open);

        container_close = (RelativeLayout) findViewById(R.id.container_close);
        container_open = (RelativeLayout) findViewById(R.id.container_open);
        container_close.setOnClickListener(this);
        container_open.setOnClickListener(this);

        views[0] = tv_open;
        views[1] = tv_close;

        preferencesUtil = new PreferencesUtil(this);
        please_connect_machine = getResources().getString(R.string.please_connect_machine);

        // Registering here and unregistering in onDestroy limits reply events to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
        // Binding is asynchronous, so a tap made before it completes finds no service, and
        // setParkMonitor ignores it.
        GobindService();

        // The initial highlight comes from the stored preference: "0" highlights the close row,
        // and any other value, or none stored yet ("-1"), highlights the open row.
        String res_mode = preferencesUtil.getString("enableparkingmonitor", "-1");
        Log.e(TAG, res_mode);
        if (res_mode.equalsIgnoreCase("0")) {
            updateUI(tv_close);
        } else {
            updateUI(tv_open);
        }
    }

    /**
     * Receives device replies on the main thread; events with any other text are ignored. The try
     * also covers a stored value that parseInt cannot read, which is only logged.
     */
    public void onEventMainThread(BusEvent msg) {
        try {
            if (msg.getText().equals("setfunc_parking_monitor_cfg_reply")) {
                Log.e(TAG, msg.getCommandreply() + "");
                if (msg.getCommandreply() == 0) {
                    Toast.makeText(activity_parkmonitor.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    // On a rejected setting, the display falls back to the level stored under
                    // "enableparkingmonitor". Values other than 0 and 1 leave it unchanged.
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("enableparkingmonitor", null)));
                } else if (msg.getCommandreply() == 1) {
                    Toast.makeText(activity_parkmonitor.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    // Shows the level the handler recorded when the send succeeded.
                    reFreshUI(temp_level);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_close:
                // The close row maps to level 0 and the open row to level 1, matching reFreshUI.
                setParkMonitor(0);
                break;
            case R.id.container_open:
                setParkMonitor(1);
                break;
        }
    }

    private void setParkMonitor(final int level) {
        // Without a bound service the tap does nothing: no message, toast or dialog.
        if (TCPService.getmTCPCommService() == null) return;
        // The callback only reports whether the command was sent. Whether the camera accepted it
        // comes later through onEventMainThread.
        TCPService.getmTCPCommService().SendConfigToCarcam(28689, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean b) {
                Message msg = new Message();
                msg.what = 28689;
                msg.arg1 = level;
                msg.obj = b;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Maps level 0 to the close row and 1 to the open row; any other level leaves the highlight as
     * it is.
     */
    private void reFreshUI(int level) {
        switch (level) {
            case 0:
                updateUI(tv_close);
                break;
            case 1:
                updateUI(tv_open);
                break;
            default:
                break;
        }
    }

    /**
     * Compares by view id, so the argument must be one of the two entries in views.
     */
    private void updateUI(TextView iv) {
        for (TextView item : views) {
            if (item.getId() == iv.getId()) {
                item.setTextColor(getResources().getColor(R.color.black));
            } else {
                item.setTextColor(getResources().getColor(R.color.light_gray));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TCPService != null) {
            unbindService(TCPService);
        }
        // Drops pending handler messages so none of them touches the destroyed activity's views or
        // shows a dialog after it.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void GobindService() {
        Intent bindIntent = new Intent(this, TCPCommService.class);
        bindService(bindIntent, TCPService, Context.BIND_AUTO_CREATE);
    }

}
