/*
 * Screen for the camera's voice wake-up switch and the way into adding a voice command. The switch
 * state lives in the "zMeRecord" preferences under "hwvoicewakeup" ("1" on, "0" off, anything else
 * unknown). initData draws the icon from that value; changeVoiceEnable sends the opposite value
 * over the bound TCP service; and only a successful send result, posted to handler, writes the new
 * value and swaps the icon. The take-photo row is shown only when "SPKeyVoiceCommandTakePhoto" is
 * 1, a value set by activity_voice_learning once training completes. The service is bound in
 * onStart and unbound in onStop.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

public class activity_voice_command extends BaseActivity {
    @BindView(id = R.id.switch_yanzheng)
    private ImageView switch_yanzheng;
    @BindView(id = R.id.titleTv)
    private TextView title;
    private final String TAG = "activity_voice_command";
    private TCPService TCPService;
    private Handler handler;
    @BindView(id = R.id.container_tkphoto)
    private RelativeLayout container_tkphoto;
    private PreferencesUtil preferencesUtil;
    private SharedPreferences sp;
    private Dialog dialog;
    private String please_connect_machine;
    public activity_voice_command(){
        // Built in the constructor, which runs on the main thread, so the handler posts to the
        // main looper and can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // send result of the voice wake-up switch command
                    case 36864:
                        // A failed send changes nothing, so the icon and stored value stay as they
                        // were; arg1 carries the value that was requested, and any arg1 other than
                        // 0 or 1 is ignored.
                        if ((Boolean) msg.obj) {
                            if (msg.arg1 == 0) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("hwvoicewakeup", "0");
                                // commit writes before the icon changes, so the next
                                // changeVoiceEnable reads the new state and toggles the other way.
                                editor.commit();
                                switch_yanzheng.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                            } else if (msg.arg1 == 1) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("hwvoicewakeup", "1");
                                editor.commit();
                                switch_yanzheng.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_voice_command);
    }

    @Override
    public void initData() {
        super.initData();
        please_connect_machine = getString(R.string.please_connect_machine);
        title.setText(getString(R.string.machine_voice_command));
        TCPService = new TCPService();
        // The same file and key are read in changeVoiceEnable and written by handler, so the
        // stored value, not the icon, decides the next toggle.
        sp=getSharedPreferences("zMeRecord",Context.MODE_PRIVATE);
        String hwvoicewakeup=sp.getString("hwvoicewakeup","-1");
        if(hwvoicewakeup.equalsIgnoreCase("1")  ){
            Log.e(TAG,"语音功能开启");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        }else if(hwvoicewakeup.equalsIgnoreCase("0")){
            Log.e(TAG,"语音功能关闭");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }else {
            Log.e(TAG,"语音功能未知");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        preferencesUtil = new PreferencesUtil(activity_voice_command.this);
        // Values other than 0 and 1 leave the row's visibility as the layout sets it.
        switch(preferencesUtil.getPreferences().getInt("SPKeyVoiceCommandTakePhoto", 0)){
        	case 0:
        		container_tkphoto.setVisibility(View.GONE);
        		break;
        	case 1:
        		container_tkphoto.setVisibility(View.VISIBLE);
        		break;
        }
    }

    public void changeVoiceEnable(View view){
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(activity_voice_command.this, please_connect_machine);
            dialog.show();
            return;
        }
       // The direction comes from the stored value: "1" sends 0 and "0" sends 1.
       String hwvoicewakeup=sp.getString("hwvoicewakeup","-1");
        if(hwvoicewakeup.equalsIgnoreCase("1")){
            Log.e(TAG,"语音功能已经开启，要将其关闭");
            // With no bound service nothing is sent and the user gets no feedback.
            if (TCPService.getmTCPCommService() != null) {
                TCPService.getmTCPCommService().SendConfigToCarcam(36864, 0,new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        Message msg = new Message();
                        msg.what = 36864;
                        msg.arg1 = 0;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }else if(hwvoicewakeup.equalsIgnoreCase("0") ){
            Log.e(TAG,"语音功能已经关闭，要将其开启");
            if (TCPService.getmTCPCommService() != null) {
                TCPService.getmTCPCommService().SendConfigToCarcam(36864, 1,new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        Message msg = new Message();
                        msg.what = 36864;
                        msg.arg1 = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }else{
            Log.e(TAG,"语音功能未知");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, TCPCommService.class);
        // Binding in onStart and unbinding in onStop is symmetric, so each bind has exactly one
        // matching unbind. Sends are skipped when no service is bound.
        this.bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TCPService != null) {
            unbindService(TCPService);
        }
    }

    public void addCommand(View v){
        // Adding a command opens activity_choose_command_add only while the camera is connected.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(activity_voice_command.this, please_connect_machine);
            dialog.show();
            return;
        }
        showActivity(this, activity_choose_command_add.class);
    }



}
