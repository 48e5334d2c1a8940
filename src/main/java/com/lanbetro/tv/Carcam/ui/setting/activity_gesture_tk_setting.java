/*
 * Drives the gesture capture settings screen: an on/off switch, three sensitivity levels that
 * respond only while the switch is on, and a sensor reset row. Each tap sends a command through
 * the service bound in onCreate, and the send callback posts a Message whose what equals the
 * command id to the main-thread handler. For the switch, a successful send alone flips the image,
 * saves gesture_capture and then greys out or restores the level rows. For levels and reset, the
 * handler only keeps the level or reports a failed send. The camera's answer arrives later as a
 * BusEvent, and a success reply for the level saves gesture_trigger_level and moves the mark. Both
 * preferences hold strings: "1" means on for the switch, and "0" to "2" name the level.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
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
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势拍照设置
 */
public class activity_gesture_tk_setting extends Activity implements View.OnClickListener
{
    private final String TAG = activity_gesture_tk_setting.class.getSimpleName();
    private PreferencesUtil preferencesUtil;
    private ImageView switch_gesture;//手势拍照开关
    private TCPService TCPService;
    /**
     * Level string kept after a successful send and saved on a success reply; it stays null until
     * a send succeeds.
     */
    private String temp_level;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered first so reply events reach onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gesture_tk_setting);

        // Created before initViews, which reads both stored preferences through it.
        preferencesUtil = new PreferencesUtil(this);

        BindLaoXieService();

        initViews();
    }

    public void back(View v)
    {
        finish();
    }

    public void onEventMainThread(BusEvent even)
    {
        // The three checks below are independent; in each one a reply code other than 0 or 1 is
        // ignored.
        if (even.getText().equals("setfunc_gesture_trigger_level_reply"))//手势灵敏度
        {
            if (even.getCommandreply() == 0)
            {
                Log.e(TAG, "手势灵敏度 set fail");
                ToastUtil.getShortToast(this,R.string.set_fail);
                // On rejection the marks go back to the stored level; with none stored
                // RefreshGestureTrigger leaves them unchanged.
                RefreshGestureTrigger(preferencesUtil.getString("gesture_trigger_level",null));
            }
            else if (even.getCommandreply() == 1)
            {
                Log.e(TAG, "手势灵敏度 set sucess");
                ToastUtil.getShortToast(this,R.string.set_success);
                // Only a confirmed reply updates the stored level, so the preference follows what
                // the camera accepted.
                preferencesUtil.setString("gesture_trigger_level", temp_level);
                RefreshGestureTrigger(temp_level);
            }

        }
        if (even.getText().equalsIgnoreCase("setfunc_irsensor_reset_reply"))//复位
        {
            if (even.getCommandreply() == 0)
            {
                Log.e(TAG, "复位感应 set fail");
                ToastUtil.getShortToast(this,R.string.set_fail);
            }
            else if (even.getCommandreply() == 1)
            {
                Log.e(TAG, "复位感应 set sucess");
                ToastUtil.getShortToast(this,R.string.set_success);
            }
        }
        // The switch state is not changed here; the handler already updated it when the send
        // succeeded.
        if (even.getText().equalsIgnoreCase("setfunc_gesture_capture_reply"))//手势拍照开关
        {
            if (even.getCommandreply() == 0)
            {
                Log.e(TAG, "手势拍照set fail");
                ToastUtil.getShortToast(this,R.string.set_fail);
            }
            else if (even.getCommandreply() == 1)
            {
                Log.e(TAG, "手势拍照set sucess");
                ToastUtil.getShortToast(this,R.string.set_success);
            }
        }

    }


    private void BindLaoXieService()
    {
        // The connection is kept in a field so onDestroy can unbind it and the click handlers can
        // reach the service through getmTCPCommService.
        TCPService = new TCPService();
        Intent gIntent = new Intent(activity_gesture_tk_setting.this, TCPCommService.class);
        bindService(gIntent, TCPService, BIND_AUTO_CREATE);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null)
        {
            unbindService(TCPService);
        }
    }

    /**
     * Both maps use the keys "0", "1" and "2"; RefreshGestureTrigger looks up the image with the
     * text view's key, so a key added to one map must be added to the other.
     */
    private Map<String, TextView> LingMinTextViewMap = new HashMap<String, TextView>();
    private Map<String, ImageView> LingMinImageViewMap = new HashMap<String, ImageView>();

    private void initViews()
    {
        TextView titleTv = (TextView) this.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.machine_gesture_tk));
        RelativeLayout container_high = (RelativeLayout) findViewById(R.id.container_high);
        RelativeLayout container_medium = (RelativeLayout) findViewById(R.id.container_medium);
        RelativeLayout container_low = (RelativeLayout) findViewById(R.id.container_low);
        container_high.setOnClickListener(this);
        container_medium.setOnClickListener(this);
        container_low.setOnClickListener(this);
        TextView tv_high = (TextView) findViewById(R.id.tv_high);
        TextView tv_medium = (TextView) findViewById(R.id.tv_medium);
        TextView tv_low = (TextView) findViewById(R.id.tv_low);
        switch_gesture = (ImageView) findViewById(R.id.switch_gesture);


        // One view per key; put also replaces any older entry for the same key in the image map,
        // which is not cleared.
        LingMinTextViewMap.clear();
        LingMinTextViewMap.put("0", tv_low);
        LingMinTextViewMap.put("1", tv_medium);
        LingMinTextViewMap.put("2", tv_high);
        ImageView iv_high = (ImageView) findViewById(R.id.iv_high);
        ImageView iv_medium = (ImageView) findViewById(R.id.iv_medium);
        ImageView iv_low = (ImageView) findViewById(R.id.iv_low);
        LingMinImageViewMap.put("0", iv_low);
        LingMinImageViewMap.put("1", iv_medium);
        LingMinImageViewMap.put("2", iv_high);

        // Only the stored string "1" counts as on; the default "-1" and any other value show the
        // switch off with all level rows greyed.
        if (preferencesUtil.getString("gesture_capture", "-1").equalsIgnoreCase("1"))
        {
            switch_gesture.setImageResource(R.drawable.switch_on);
            ActiveLingMinDu();
        }
        else
        {
            switch_gesture.setImageResource(R.drawable.switch_off);
            LogoutLingMinDu();
        }
        switch_gesture.setOnClickListener(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.resetGusRl);
        rl.setOnClickListener(this);
    }

    /**
     * Shows the stored level as selected; with no stored level nothing changes, since
     * RefreshGestureTrigger returns on null.
     */
    private void ActiveLingMinDu()
    {
        String result = preferencesUtil.getString("gesture_trigger_level", null);
        Log.e(TAG, "ActiveLingMinDu : " + result);
        RefreshGestureTrigger(result);
    }

    /**
     * Grey text and no marks show the levels as disabled while capture is off.
     */
    private void LogoutLingMinDu()
    {
        for (String key : LingMinTextViewMap.keySet())
        {
            LingMinTextViewMap.get(key).setTextColor(getResources().getColor(R.color.grey_words));//灵敏度文字颜色
        }
        for (String key : LingMinImageViewMap.keySet())
        {
            LingMinImageViewMap.get(key).setVisibility(View.GONE);//灵敏度选中标志
        }

    }


    /**
     * Compares keys ignoring case; for key "1" the medium row turns yellow with its mark shown and
     * the other two turn black with marks hidden, while a key that matches none turns all three
     * black with no mark.
     */
    private void RefreshGestureTrigger(String key)
    {
        if(key==null){
            return;
        }
        for (String itemKey : LingMinTextViewMap.keySet())
        {
            if (itemKey.equalsIgnoreCase(key))
            {
                LingMinTextViewMap.get(itemKey).setTextColor(getResources().getColor(R.color.smooth_yel));
                LingMinImageViewMap.get(itemKey).setVisibility(View.VISIBLE);
            }
            else
            {
                LingMinTextViewMap.get(itemKey).setTextColor(getResources().getColor(R.color.black));
                LingMinImageViewMap.get(itemKey).setVisibility(View.GONE);
            }
        }
    }


    private void setGSensorLevel(final int level) {
        // Nothing is sent and nothing is shown when getmTCPCommService returns null; the level
        // rides in arg1 so the handler can keep it.
        if (TCPService.getmTCPCommService() == null) {
            return;
        }
        TCPService.getmTCPCommService().SendConfigToCarcam(28695, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean isSuccess) {
                Message msg = new Message();
                msg.what = 28695;
                msg.arg1 = level;
                msg.obj = isSuccess;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads the stored switch state rather than the image, so it reflects the last toggle whose
     * send succeeded.
     */
    private boolean IfGestureTurnOn(){
        return preferencesUtil.getString("gesture_capture", "-1").equalsIgnoreCase("1");
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.container_high://灵敏度－－高
                // While capture is off a level tap is ignored with no feedback.
                if (!IfGestureTurnOn())
                {
                    return;
                }
                else
                {
                    setGSensorLevel(Integer.parseInt("2"));
                }
                break;
            case R.id.container_medium://灵敏度－－中
                if (!IfGestureTurnOn())
                {
                    return;
                }
                else
                {
                    setGSensorLevel(Integer.parseInt("1"));
                }
                break;
            case R.id.container_low://灵敏度－－低
                if (!IfGestureTurnOn())
                {
                    return;
                }
                else
                {
                    setGSensorLevel(Integer.parseInt("0"));
                }
                break;
            case R.id.resetGusRl://复位感应
                // Reset uses the overload without a value; its callback posts only the send
                // result.
                if (TCPService.getmTCPCommService() != null)
                {
                    TCPService.getmTCPCommService().SendConfigToCarcam(28683, new CommMsgCallBack()
                    {
                        @Override
                        public void onCommMsgSendResult(boolean isSuccess)
                        {
                            Message msg = new  Message();
                            msg.what = 28683;
                            msg.obj = isSuccess;
                            handler.sendMessage(msg);
                        }
                    });
                }
                break;
            case R.id.switch_gesture://手势拍照开启开始
                if (TCPService.getmTCPCommService() == null)
                {
                    break;
                }
                // The value sent is the opposite of the stored state: "1" sends 0 to turn off,
                // anything else sends 1 to turn on; arg1 carries the same value so the handler
                // knows which way to update.
                String openFlag = preferencesUtil.getString("gesture_capture", "-1");
                if (openFlag.equalsIgnoreCase("1"))
                {
                    TCPService.getmTCPCommService().SendConfigToCarcam(28693,0, new CommMsgCallBack()
                    {@Override
                        public void onCommMsgSendResult(boolean isSuccess)
                    {
                        Message msg = new  Message();
                        msg.what = 28693;
                        msg.obj = isSuccess;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    });
                }
                else
                {
                    TCPService.getmTCPCommService().SendConfigToCarcam(28693,1, new CommMsgCallBack()
                    {@Override
                        public void onCommMsgSendResult(boolean isSuccess)
                    {
                        Message msg = new  Message();
                        msg.what = 28693;
                        msg.obj = isSuccess;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }

                    });
                }
                //手势拍照开启结束

            default:
                break;

        }
    }

    /**
     * Created without a Looper, so it handles messages on the main thread that builds the
     * activity, where view and toast calls belong.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 28683:
                    // A successful reset send is only logged; the success toast comes with the
                    // reply event.
                    if (((boolean) msg.obj))
                    {
                        Log.e(TAG, "复位发送");
                    }
                    else
                    {
                        ToastUtil.getShortToast(activity_gesture_tk_setting.this,R.string.set_fail);
                    }
                    break;

                case 28695:
                    if (((boolean) msg.obj))
                    {
                        // Kept as a string to match the preference and the map keys; for example
                        // arg1 2 becomes "2".
                        temp_level = msg.arg1+"";

                    }
                    else
                    {
                        ToastUtil.getShortToast(activity_gesture_tk_setting.this,R.string.set_fail);
                    }
                    break;
                case 28693:
                    // A failed toggle send shows nothing and leaves the switch as it was.
                    if ((boolean) msg.obj){
                        // arg1 says which way the switch went: 0 greys out the levels, 1 shows the
                        // stored level again.
                        if (msg.arg1==0){
                            switch_gesture.setImageResource(R.drawable.switch_off);
                            preferencesUtil.setString("gesture_capture","0");
                            LogoutLingMinDu();
                        }else if (msg.arg1==1){
                            switch_gesture.setImageResource(R.drawable.switch_on);// 根据拍照 状态更新UI
                            preferencesUtil.setString("gesture_capture","1");
                            ActiveLingMinDu();
                        }

                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

}
