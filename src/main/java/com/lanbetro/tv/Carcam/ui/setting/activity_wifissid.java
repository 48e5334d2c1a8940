/*
 * Shows the stored Wi-Fi name and password for editing and, on confirm, sends the new password to
 * the device over HTTP. initData fills both fields from PreferencesUtil and installs the confirm
 * click handler, which validates the input and calls setWiFiSSID. The HTTP callback reports
 * through the handler, where message 0 or 1 shows a toast and closes the screen. Only the password
 * is written back to preferences, and only after the device's reply contains "OK".
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;

import org.videolan.libvlc.VLCApplication;

public class activity_wifissid extends BaseActivity implements View.OnClickListener {

    private final String TAG =
            activity_wifissid.class.getSimpleName();
    @BindView(id = R.id.et_ssid)
    private EditText et_ssid;
    @BindView(id = R.id.et_pwd)
    private EditText et_pwd;
    @BindView(id = R.id.confirm)
    private RelativeLayout confirm;
    private PreferencesUtil preferencesUtil;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wifi_psw);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(activity_wifissid.this);
        // The click listener captures these values as finals, so the "unchanged" check compares
        // against what was shown when the screen opened, not against later saves.
        final String ssid = preferencesUtil.getString("wifi_ssid", "");
        final String psw = preferencesUtil.getString("wifi_psw", "");
        et_pwd.setText(psw);
        et_ssid.setText(ssid);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String newssid = et_ssid.getText().toString().trim();
                final String newpwd = et_pwd.getText().toString().trim();

                // Checks run in this order: empty password, then unchanged pair, then length.
                // Example: a stored pair "cam"/"abcdefgh" submitted unchanged returns silently,
                // password "abc" gets the too-short toast, and "abcdefgh9" goes on to setWiFiSSID.
                if (StringUtil.isEmpty(newpwd)) {
                    Toast.makeText(activity_wifissid.this, R.string.ssid_noti, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The silent return needs both the name and the password to match the stored ones;
                // a changed name alone still reaches the length check and the request.
                if (ssid.equals(newssid) && psw.equals(newpwd)) {
                    return;
                }
                if (newpwd.length() < 8) {
                    Toast.makeText(activity_wifissid.this,R.string.password_more_than,Toast.LENGTH_SHORT).show();

                    return;
                }
                setWiFiSSID(newssid, newpwd);
            }
        });


        updateUI();
    }
 /**
  * The HTTP callback posts what 0 when the reply contains "OK" and 1 when it does not; both cases
  * finish the activity after the toast.
  */
 final    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    Toast.makeText(activity_wifissid.this, R.string.set_success, Toast.LENGTH_SHORT).show();

                    finish();
                    break;
                case 1:
                    Toast.makeText(activity_wifissid.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

            }
        }
    };

    private void setWiFiSSID(String newssid, final String newpwd) {
        // The query string carries only newpwd, appended as typed.
        String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=setwifipasswd&passwd=" + newpwd;
        ApiUtils.setSetSSIDConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // A null body sends neither message, so the screen stays open.
                if (str != null) {
                    Log.d("dbg", "请求结果:" + str);
                    if (str.contains("OK")) {
                        Log.d("dbg", "设置成功");
                        // The password is saved before message 0 is posted, so the stored value
                        // matches what the device accepted by the time the activity closes.
                        preferencesUtil.setString("wifi_psw", newpwd);
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.d("dbg", "设置失败");
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only logs; no handler message is sent, so no toast appears and the screen stays
                // open.
                Log.d("dbg", "设置失败" + s);
            }
        }, url);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void updateUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
