/*
 * Lets the user choose the connected device's voice language, sent and stored as 0, 1 or 2 and
 * shown by one visible check image among three. The last accepted value is kept under the
 * "language" preference key, and updateUI draws it when the screen starts. Each row click checks
 * the connection and the bound service, then sends the value with command 0x710D. The send
 * callback posts the outcome to handler, which saves the value and moves the check mark on success
 * or toasts failure. The service is bound in onResume and unbound in onPause, while EventBus stays
 * registered from initData to onDestroy.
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
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class activity_machine_language_setting extends BaseActivity implements View.OnClickListener{
    private final String TAG="activity_machine_language_setting";
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.container_standard)
    private RelativeLayout container_standard;
    @BindView(id = R.id.container_English)
    private RelativeLayout container_English;
    @BindView(id = R.id.container_Japan)
    private RelativeLayout container_Japan;

    @BindView(id = R.id.cn_img)
    private ImageView iv_chine;
    @BindView(id = R.id.en_img)
    private ImageView iv_english;
    @BindView(id = R.id.ja_img)
    private ImageView iv_japan;

    @BindView(id = R.id.tv_standard)
    private TextView tv_standard;
    @BindView(id = R.id.tv_english)
    private TextView tv_english;
    @BindView(id = R.id.tv_japan)
    private TextView tv_japan;
    /**
     * Preference key holding the last value the device accepted, as "0", "1" or "2".
     */
    private final String language="language";
    private SharedPreferences sp;
    private String selector;
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;
    private String please_connect_machine;
    /**
     * Check images walked by setViewBlack; their order in the list doesn't matter, since matching
     * is by id.
     */
    private List<ImageView> tvs = new ArrayList();

    private TCPService TCPService;



    @Override
    public void setRootView() {
        setContentView(R.layout.activity_machine_setlanguage);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.machine_language));
        please_connect_machine = getString(R.string.please_connect_machine);
        // 注册订阅者
        EventBus.getDefault().register(this);
        container_standard.setOnClickListener(this);
        container_English.setOnClickListener(this);
        container_Japan.setOnClickListener(this);
        tvs.add(iv_english);
        tvs.add(iv_chine);
        tvs.add(iv_japan);
        preferencesUtil=new PreferencesUtil(this);
        sp = preferencesUtil.getPreferences();
        // The stored value is read here and rewritten after a successful change, so reopening
        // the screen shows the last choice.
        selector = sp.getString(language, null);
        updateUI();
        // onResume binds and onPause unbinds this same connection. Until binding completes,
        // getmTCPCommService() is null and onClick shows the connect dialog.
        TCPService=new TCPService();
    }

    /**
     * Only logs the device's reply; the check mark is moved by handler from the send result, not
     * by this event.
     */
    public void onEventMainThread(BusEvent event){
        String msg=event.getText();
        if (msg.equalsIgnoreCase("setfunc_voice_language_reply")){
            Log.e(TAG,""+event.getCommandreply());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent bindIntent = new Intent(this, TCPCommService.class);
        // Paired with the unbind in onPause, so each resume makes a new binding.
        bindService(bindIntent, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TCPService!=null){
            unbindService(TCPService);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps the stored value to a check image: null or "0" gives cn_img, "1" gives en_img and "2"
     * gives ja_img. Any other value leaves all three as the layout set them.
     */
    private void updateUI() {
        if (selector == null) {
            setViewBlack(iv_chine);
        } else {
            if (selector.equalsIgnoreCase("0")) {
                setViewBlack(iv_chine);
            } else if (selector.equalsIgnoreCase("1")) {
                    setViewBlack(iv_english);
            } else if (selector.equalsIgnoreCase("2")) {
                setViewBlack(iv_japan);
            }
        }
    }

    /**
     * msg.arg1 is the language value that was sent and msg.obj the send result. On success the
     * value is saved before arg1 is checked, so the next updateUI shows it; e.g. a successful 2
     * stores "2" and shows ja_img. On failure it only toasts, keeping the previous mark and stored
     * value.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            if (type == 0x710D) {
                boolean reuslt=(boolean)msg.obj;
                if (reuslt) sp.edit().putString(language, String.valueOf(msg.arg1)).apply();
                if (msg.arg1==1){
                    if (reuslt){
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        setViewBlack(iv_english);
                    }else {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.arg1==0){
                    if (reuslt){
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        setViewBlack(iv_chine);
                    }else {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.arg1==2){
                    if (reuslt){
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        setViewBlack(iv_japan);
                    }else {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Shows the image whose id equals tv's and hides the others.
     */
    private void setViewBlack(ImageView tv) {
        for (ImageView tvs : tvs) {
            if (tvs.getId() == tv.getId()) {
                tvs.setVisibility(View.VISIBLE);
            } else {
                tvs.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_standard:
                // Both checks run first: when disconnected or not yet bound, the connect dialog
                // appears and nothing is sent. The three cases differ only in the value sent (0, 1
                // or 2), which the callback copies into arg1 so handler knows which mark to set.
                if (!Constant.CarRecordContant.bConnected || TCPService.getmTCPCommService() == null) {
                    dialog = new ErrorDialog(this,please_connect_machine);
                    dialog.show();
                    return;
                }
                TCPService.getmTCPCommService().SendConfigToCarcam(0x710D, 0, new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        Message msg=new Message();
                        msg.what=0x710D;
                        msg.arg1=0;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                });
                break;
            case R.id.container_English:
                if (!Constant.CarRecordContant.bConnected || TCPService.getmTCPCommService() == null) {
                    dialog = new ErrorDialog(this,please_connect_machine);
                    dialog.show();
                    return;
                }
                TCPService.getmTCPCommService().SendConfigToCarcam(0x710D, 1, new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        Message msg=new Message();
                        msg.what=0x710D;
                        msg.arg1=1;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                });
                break;
            case R.id.container_Japan:
                if (!Constant.CarRecordContant.bConnected || TCPService.getmTCPCommService() == null) {
                    dialog = new ErrorDialog(this,please_connect_machine);
                    dialog.show();
                    return;
                }
                TCPService.getmTCPCommService().SendConfigToCarcam(0x710D, 2, new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        Message msg=new Message();
                        msg.what=0x710D;
                        msg.arg1=2;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                });
                break;
        }

    }
}
