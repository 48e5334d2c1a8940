/*
 * Runs a sign-in screen that uses a phone number and an SMS code, and also binds a phone number
 * after a third-party sign-in; the BindThird extra of the launching intent picks the path. A code
 * request starts in one of two ways. SendCode posts it directly. ScrollVerify shows a slide check,
 * then chains a number check, a signed token fetch and the send-code post, and keeps the token in
 * preferences under SMSTokenKey for the later login. Every code request also starts a Timer whose
 * EventBus countdown events relabel the send-code view and set if_countting to block repeats.
 * Submitting posts to the bind or login endpoint and saves the returned profile. One Handler turns
 * every result into either an error text or a move to MainActivity.
 */
package com.lanbetro.tv.Carcam.ui.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.ReFreshUIMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.MD5Util;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.ui.login.DialogFragment.fragment_scrollverify;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.videolan.libvlc.VLCApplication;

//手机验证码登陆界面，也用于微信登录后的手机绑定
public class activity_rewrite_login_with_code extends BaseActivity implements INetCallBack {

    /**
     * Phone-number field; each request reads it afresh instead of using a cached copy, so the text
     * present at that moment is what gets sent.
     */
    @BindView(id = R.id.ET_Telephone)
    private EditText ET_Telephone;
    /**
     * Code field; its trimmed text is sent as cc when binding and as pw when logging in.
     */
    @BindView(id = R.id.code)
    private EditText code;
    /**
     * Single error line shared by the input checks and the handler; submit and SendCode hide it
     * first so an earlier message does not linger.
     */
    @BindView(id = R.id.TV_Error)
    private TextView TV_Error;
    /**
     * Text view that acts as the send-code control; countdownEventHelper rewrites its text and
     * colours while a countdown runs.
     */
    @BindView(id = R.id.tv_send_code)
    private TextView tv_send_code;//将textview作为用户获取验证码的接口

    /**
     * Submit button; its id is the only case widgetClick handles.
     */
    @BindView(id = R.id.certain, click = true)
    private Button certain;

    /**
     * Error strings loaded once in initData and shown later by the handler.
     */
    private String error_internet;
    private String phone_formate_wrong;
    private String send_code_error;
    /**
     * Set only in SendCode, from the untrimmed field text, and sent there as ut.
     */
    private String telephone_num;//用户输入的手机号码
    /**
     * Saves user name, phone and icon URL after a successful login or bind.
     */
    private IUserDataPresenter uPresenter;
    /**
     * Preferences holding the phone entered on submit, the SMS token and the user's profile
     * fields.
     */
    private PreferencesUtil preferencesUtil;
    private final String TAG = "activity_rewrite_login_with_code";
    /**
     * Key for the phone stored on submit; Login_Callback_Sucess_Helper reads it back as the phone
     * to save with the user.
     */
    private final String tempTelephoneKey = "telephoneUseForLogin";
    /**
     * Timer from the latest code request; it is cancelled and cleared once a countdown event
     * arrives with zero or less.
     */
    private Timer timer;
    /**
     * Set in initData by casting the application context, which throws ClassCastException if the
     * application is of another class.
     */
    private VLCApplication app;

    //错误提示信息等
    private final int MESSAGE_NOINTERNET = 1;
    /**
     * Each what value selects one branch of the handler; MESSAGE_LOGIN_FAIL is the only one that
     * carries data, a String in obj.
     */
    private final int MESSAGE_PHONEFORMATE_WRONG = 2;
    private final int MESSAGE_SENDCODE_ERROR = 3;
    private final int MESSAGE_LOGIN_SUCCESS = 5;
    private final int MESSAGE_LOGIN_FAIL = 6;
    private final int MESSAGE_VERIFY_ERROR = 7;

    // 使用Handler ,接受来自子线程的提示信息，通知UI
    private Handler handler = new Handler() {
        // The handler was created with the activity on the main thread and is bound to that
        // looper, so network callbacks post here instead of touching views themselves.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_NOINTERNET://无网络
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(error_internet);

                    break;
                case MESSAGE_PHONEFORMATE_WRONG://手机号码格式错误
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(phone_formate_wrong);

                    break;
                case MESSAGE_SENDCODE_ERROR://发送验证码失败
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(send_code_error);

                    break;

                case MESSAGE_LOGIN_SUCCESS://登录成功
                    skipActivity(activity_rewrite_login_with_code.this, MainActivity.class);

                    break;
                case MESSAGE_LOGIN_FAIL://登录失败
                    // obj is cast to String, so any sender of MESSAGE_LOGIN_FAIL must put the
                    // message text there.
                    String error_info = (String) msg.obj;
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(JsonUtils.decodeUnicode(error_info));

                    break;
                case MESSAGE_VERIFY_ERROR://验证码错误

                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(getString(R.string.yanzhengma_error));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rewrite_code_login);
    }

    @Override
    public void initData() {
        super.initData();
        // Registering here is what lets onEventMainThread receive countdown events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The presenter is created per activity and used only to save the user after a login or
        // bind.
        uPresenter = INewBaseFactory.getUserDataPresenter(this);
        preferencesUtil = new PreferencesUtil(this);
        Resources res = getResources();
        error_internet = res.getString(R.string.error_internet);
        phone_formate_wrong = res.getString(R.string.phone_formate_wrong);
        send_code_error = res.getString(R.string.send_code_error);
        app =  (VLCApplication)getApplicationContext();
    }

    //    当发现countdown的时候去改变command的text显示即可
    // if_countting表示已经在计时，防止多次触发Command操作
    private boolean if_countting = false;

    /**
     * EventBus finds this method by its name and calls it on the main thread, so it can change
     * views directly; only events labelled countdown are used.
     */
    public void onEventMainThread(ReFreshUIMessage message) {

        if (message.getLabel().equals("countdown")) {
            // The event's mode is treated as the number of seconds left.
            int countdown_int = message.getMode();
            countdownEventHelper(countdown_int);
        }
    }

    private void countdownEventHelper(int countdown_int) {
        // Example: 12 becomes "12s", which fills the identi_countdown format, and the counting
        // colours are set. A value of 0 or less restores the normal label and colours.
        if (countdown_int > 0) {
            String countdown = Integer.toString(countdown_int) + "s";
            String content_to_display = getResources().getString(R.string.identi_countdown, countdown);
            tv_send_code.setText(content_to_display);
            tv_send_code.setTextColor(getResources().getColor(R.color.white));
            tv_send_code.setBackgroundColor(getResources().getColor(R.color.couting_background));

            // While true, SendCode returns at once, so a second request cannot start during a
            // countdown.
            if_countting = true;
        } else {
            //cancel the timer
            if (timer != null) {
                // Stops any further ticks; clearing the field lets the next code request make a
                // new Timer.
                timer.cancel();
                timer = null;
                Log.d("activity_login", "timer停掉");
            }
            tv_send_code.setText(getResources().getString(R.string.id_code));
            tv_send_code.setTextColor(getResources().getColor(R.color.black));
            tv_send_code.setBackgroundColor(getResources().getColor(R.color.white));
            if_countting = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling a destroyed activity. Removing pending
        // messages means no late result can touch views or open MainActivity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.certain:
                // The old error is hidden before the new checks run, so only a current problem is
                // shown.
                TV_Error.setVisibility(View.INVISIBLE);

                String phone = ET_Telephone.getText().toString().trim();
                String checkcodetext = code.getText().toString().trim();

            /*
             * 进行基本的输入检查：手机号码是否合法；验证码是否为空
             */
                if (phone.length() < 1) {
                    // The checks run in order (empty phone, bad format, empty code) and the first
                    // failure wins; nothing is sent until all pass.
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(R.string.phone_not_null);
                    return;
                } else if (!SomeUtils.checkPhoneFormate(phone)) {
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(R.string.phone_error);
                    return;
                } else if (checkcodetext.length() < 1) {
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(R.string.verfy_not_null);
                    return;
                }


                // 这里需要进行登录服务器的校验了
                // 根据服务器的返回 ，切换界面
                // 将输入的手机号码暂时临时存储于共享参数中
                preferencesUtil.setString(tempTelephoneKey, phone);

                /*
                 * 这里还需要进行一个登陆方式的判定，如果是第三方登陆过来的，则进行一个BindThird参数
                 */

                String token = "";
                boolean bindThird = false;

                // BindThird and wxToken come from the launching intent; with no extras they stay
                // false and empty, which gives the normal login path.
                Bundle bundle = getIntent().getExtras();
                if (null != bundle) {
                    bindThird = bundle.getBoolean("BindThird", false);
                    token = bundle.getString("wxToken", "");
                    // The log only shows whether a token exists, never its value.
                    Log.e(TAG, "绑定token ：" + (TextUtils.isEmpty(token) ? "" : "***"));
                }
                Log.e(TAG, bindThird ? "第三方绑定" : "正常手机登录");

                if (bindThird) {
//                    登录的时候带上tk和cc
                    KJHttp kjHttp = new KJHttp();
                    HttpParams params = new HttpParams();
                    // Bind request: ut is the phone, cc the entered code and tk the third-party
                    // token.
                    params.put("ut", phone);
                    params.put("cc", checkcodetext);
                    params.put("tk", token);
                    // The reply goes to ProcessThirdBindJson; a transport failure is only logged,
                    // so the user sees no message.
                    kjHttp.post("http://camera.service.example/user/wxbind", params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Log.e(TAG, "绑定微信结果 : " + t);

                            ProcessThirdBindJson(t);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            Log.e(TAG, strMsg);
                        }
                    });

                } else {
//                    正常使用手机验证码登录

                    Log.e(TAG, "验证码登陆");
                    KJHttp kjHttp = new KJHttp();
                    HttpParams params = new HttpParams();
                    // Login request: pt dynamicpsw sends the code as the password. tk is the token
                    // saved by ProcessSMSTokenJson and is empty if the slide-check path never ran.
                    params.put("ut", phone);
                    params.put("pw", checkcodetext);
                    params.put("pt", "dynamicpsw");
                    params.put("tk", preferencesUtil.getString("SMSTokenKey", ""));//之前发送短信的时候保存的token

                    kjHttp.post("http://camera.service.example/user/login", params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Log.e(TAG, "验证码登陆json : " + t);

                            try {
                                // A parse error or a missing field is caught and logged, and the
                                // screen stays as it was.
                                ProcessMehomeLogin(t);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, e.toString());
                            }

                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            // A transport failure on login shows the no-network message.
                            handler.sendEmptyMessage(MESSAGE_NOINTERNET);
                        }
                    });

                }


                break;
        }
    }

    /**
     * Parses the login reply. If ok equals "0" in any case, the server's msg is sent as a login
     * failure. Any other ok value counts as success and needs data with name, tel, icon and id; a
     * missing field throws to the caller.
     */
    private void ProcessMehomeLogin(String json) throws Exception {

        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("ok").equalsIgnoreCase("0")) {
//登录失败
            String loginfail = jsonObject.getString("msg");
            Message message = Message.obtain();
            message.what = MESSAGE_LOGIN_FAIL;
            message.obj = loginfail;
            handler.sendMessage(message);
        } else {
//登录成功
            //保存用户信息,拿到的只有用户名手机头像
            JSONObject jsonObject_data = jsonObject.getJSONObject("data");

            String nickname = jsonObject_data.getString("name");
            String tel = jsonObject_data.getString("tel");
            String icon_url = jsonObject_data.getString("icon");
            String uid = jsonObject_data.getString("id");

            //保存用户信息
            preferencesUtil.setString("userphone", tel);
            // The profile is stored in preferences under fixed keys, and the user is also saved
            // through the presenter with "123" in the password argument, as on every login path
            // here.
            preferencesUtil.setString("username", nickname);
            preferencesUtil.setString("userhead", icon_url);
            preferencesUtil.setString("userid", uid);
            uPresenter.saveMehomeUser(nickname, "123", tel);
            String iconurl = jsonObject_data.getString("icon");
            // The icon URL is saved only if it is longer than one character, so empty and
            // single-character values are skipped.
            if (iconurl != null && iconurl.length() > 1) {
                uPresenter.saveUserIconUrl(iconurl);
            }
            // 通知登录成功页面   发送MESSAGE_LOGIN_SUCCESS
            Message message = Message.obtain();
            message.what = MESSAGE_LOGIN_SUCCESS;
            handler.sendMessage(message);
        }

    }

    //  微信第三方登录穿过来的数据然后进行绑定操作
    private void ProcessThirdBindJson(String t) {

        // Handles the bind reply. Only ok equal to "1" counts: name and tel go to the presenter,
        // tel goes to preferences (id is not stored), then MainActivity opens. Other ok values
        // show the verification-code error, and parse failures are only printed.
        try {
            JSONObject jsb = new JSONObject(t);
            if (jsb.getString("ok").equalsIgnoreCase("1")) {

                JSONObject jsonObject = jsb.getJSONObject("data");
                String name = jsonObject.getString("name");
                String cartel = jsonObject.getString("tel");
                uPresenter.saveMehomeUser(name, "123", cartel);
//                保存下用户的电话号码
                preferencesUtil.setString("userphone",cartel);
                String icon = jsonObject.getString("icon");

                if (icon != null && icon.length() > 1) {
                    uPresenter.saveUserIconUrl(icon);
                }

                //发送到UI更新UI
                Message message = Message.obtain();
                message.what = MESSAGE_LOGIN_SUCCESS;
                handler.sendMessage(message);

            } else {
                //发送到UI 更新UI,接下来该干嘛干嘛去
                handler.sendEmptyMessage(MESSAGE_VERIFY_ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    弹出滑动验证控件
    public void ScrollVerify(View v) {

        // No network, or a set bConnected flag, shows the no-network message and stops before the
        // dialog opens.
        if (!NetUtil.hasNet(activity_rewrite_login_with_code.this) || Constant.CarRecordContant.bConnected) {
            handler.sendEmptyMessage(MESSAGE_NOINTERNET);
            return;
        }

        fragment_scrollverify fragmentScrollverify = new fragment_scrollverify();
        // Only a successful slide starts SendSMS; a failed slide just logs.
        fragmentScrollverify.setScrollResult(new fragment_scrollverify.ScrollResult() {
            @Override
            public void OnSuccess() {
                Log.e(TAG, "验证成功:发送验证码");
                SendSMS();
            }

            @Override
            public void OnFail() {
                Log.e(TAG, "验证成功");
            }
        });
        fragmentScrollverify.show(getFragmentManager(), "dialog");
    }

    //    发送验证码
    private void SendSMS() {

        //检查电话号码的有效性
        String phone = ET_Telephone.getText().toString().trim();
        // Only emptiness is checked here; the number itself is checked by the cktel request that
        // follows.
        if (TextUtils.isEmpty(phone)) {
            handler.sendEmptyMessage(MESSAGE_PHONEFORMATE_WRONG);
            return;
        }
        /* 首先验证下手机号码是否有效
      */
        final KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("ut", phone);
        // First step of the chain: ok "1" moves on to GetSMSToken and any other value stops
        // silently. Bad JSON or a transport failure shows the no-network message.
        kjHttp.post("http://camera.service.example/user/cktel", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, t);
                try {

                    JSONObject jsonObject = new JSONObject(t);
                    String result = jsonObject.getString("ok");
                    if (result.equalsIgnoreCase("1")) {
//                        手机号码有效，获取发送短信所需的token
                        GetSMSToken();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_NOINTERNET);
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_NOINTERNET);
            }
        });
    }

    //     获取发送短信验证码所需的token
    private void GetSMSToken() {
        //获得当前的日期和时间戳
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The sign is "A", then the local date as yyyyMMdd, then the seconds since the epoch,
        // hashed with MD5. The same seconds string is sent as t next to it.
        String date = format.format(new Date(System.currentTimeMillis()));
        Log.e(TAG, "day : " + date);
        // Integer division drops the milliseconds; for example, 5999 ms gives 5.
        Long timestamp = System.currentTimeMillis() / 1000;
        String timestampString = timestamp.toString();
        Log.e(TAG, "timeStamp : " + timestampString);
        String sign = "A" + date + timestampString;
        String sign_md5 = MD5Util.getMD5(sign);
        Log.e(TAG, "md5 : " + sign_md5);
        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("sign", sign_md5);
        params.put("t", timestampString);

        // The reply goes to ProcessSMSTokenJson; a parse error or a transport failure shows the
        // no-network message.
        kjHttp.post("http://camera.service.example/user/gttk", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "获取发送SMS token json :" + t);

                try {
                    //json解析，获得token，以便之后的传值，保存在共享参数里
                    ProcessSMSTokenJson(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_NOINTERNET);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_NOINTERNET);

            }
        });

    }

    //    根据token发送验证码动作
    private void ProcessSMSTokenJson(String t) throws JSONException {
        JSONObject jsonObject = new JSONObject(t);
        // On ok "1" the token is stored before GetCC runs, so the later login reads the same
        // value. Other ok values show the no-network message, and a missing token field throws to
        // the caller.
        if (jsonObject.getString("ok").equalsIgnoreCase("1")) {
            String token = jsonObject.getString("token");

            //保存到共享参数里，以便登陆的时候用
            preferencesUtil.setString("SMSTokenKey", token);

            GetCC(token);
        } else {
            handler.sendEmptyMessage(MESSAGE_NOINTERNET);
        }
    }

    //    发送验证码，存的是登陆使用的
    private void GetCC(String token) {

        // The field is read again here, so a number edited since the cktel check is the one that
        // gets sent.
        String mobile = ET_Telephone.getText().toString().trim();

        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("st", "dynamicpsw");
        params.put("ut", mobile);
        params.put("tk", token);
        // The reply is parsed but its ok value is not acted on, and transport failures are
        // ignored, so this step gives the user no feedback.
        kjHttp.post("http://camera.service.example/user/sdcode", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "发送短信json : " + t);

                try {
                    // json 解析下
                    JSONObject jsonObject = new JSONObject(t);
                    jsonObject.getString("ok");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });

        // 下面是用于处理获取验证码倒计时
        timer = new Timer();
        // The task gets 30 and a countdown-labelled message and runs with no delay every 1000 ms.
        // It starts whether or not the post succeeds, and it replaces the timer field.
        LoginCountDownTimerTask loginCountDownTimerTask = new LoginCountDownTimerTask(30, new ReFreshUIMessage("countdown"));
        timer.schedule(loginCountDownTimerTask, 0, 1000);

    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Click handler with an empty body; the view it is attached to has no effect.
     */
    public void close(View v) {

    }

    public void Register(View v) {
        // Opens the registration screen on top of this one.
        showActivity(this, activity_rewrite_register.class);
    }

    public void ForgetPwd(View v) {
        // Opens the forgot-password screen on top of this one.
        showActivity(this, activity_forget_pwd.class);
    }

//    获取验证码
    public void SendCode(View v) {
        // Direct code request: it returns at once while a countdown runs, then checks the network
        // and the number format, and each failure shows its message.
        Log.d(TAG, "触发发送验证码");
        if (if_countting) {
            return;
        }
        TV_Error.setVisibility(View.INVISIBLE);
        if (!NetUtil.hasNet(activity_rewrite_login_with_code.this) || Constant.CarRecordContant.bConnected) {
            handler.sendEmptyMessage(MESSAGE_NOINTERNET);
            return;
        }

        String phone = ET_Telephone.getText().toString().trim();
        if (!SomeUtils.checkPhoneFormate(phone)) {
            handler.sendEmptyMessage(MESSAGE_PHONEFORMATE_WRONG);
            return;
        }
        telephone_num = ET_Telephone.getText().toString();


        boolean bindThird = false;
        String bindWXToken = "";
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            bindThird = bundle.getBoolean("BindThird", false);
        }
        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("ut",telephone_num);
        // The bind path sends st "code" with the third-party token. The normal path sends st
        // "dynamicpsw" with no token, unlike GetCC, which always sends the gttk token.
        if (bindThird){
            bindWXToken = bundle.getString("wxToken", "");

            params.put("st","code");
            params.put("tk",bindWXToken);

        } else {
            params.put("st","dynamicpsw");
        }
        // The send-code error shows only when ok is not "1" or the JSON cannot be parsed;
        // transport failures are only logged.
        kjHttp.post("http://camera.service.example/user/sdcode", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "发送验证码结果:" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String result = jsonObject.getString("ok");
                    if (!result.equalsIgnoreCase("1")) {
                        handler.sendEmptyMessage(MESSAGE_SENDCODE_ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_SENDCODE_ERROR);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e(TAG, strMsg);
            }
        });

        //下面是用于处理获取验证码倒计时
        timer = new Timer();
        // Same countdown as in GetCC: the task gets 30 and runs with no delay every 1000 ms,
        // whatever the reply.
        LoginCountDownTimerTask loginCountDownTimerTask = new LoginCountDownTimerTask(30, new ReFreshUIMessage("countdown"));
        timer.schedule(loginCountDownTimerTask, 0, 1000);
    }

    /**
     * INetCallBack entry point: request code 43 is treated as a send-code reply and 41 as a login
     * reply; any other code is ignored.
     */
    @Override
    public void onSuccess(HttpResponse response, int requestCode) {
        switch (requestCode) {
            case 43://发送验证码
                HttpEntity sendentity = response.getEntity();
                try {
                    String send_info = EntityUtils.toString(sendentity);
                    JSONObject jsonObject = new JSONObject(send_info);
                    String result = jsonObject.getString("ok");
                    if (!result.equalsIgnoreCase("1")) {
                        // The raw body is logged and the send-code error is shown; exceptions from
                        // reading or parsing are only logged.
                        String error_info = send_info == null ? "result is null" : send_info;
                        Log.e(TAG, error_info);
                        handler.sendEmptyMessage(MESSAGE_SENDCODE_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
                break;
            case 41://登录
                Login_Callback_Sucess_Helper(response);
                break;
            default:
                break;
        }
    }

    /**
     * 帮助类，用来处理用户登录成功，解析服务器返回的json数据
     *
     * @param response
     */
    private void Login_Callback_Sucess_Helper(HttpResponse response) {
        // Reads the reply into a string map. ok "1" saves the nickname, the phone stored under
        // tempTelephoneKey and icon_url if present, then opens MainActivity. ok "0" shows the
        // verification-code error if msg contains "token" in any case, otherwise the login failure
        // with msg. Any exception is only logged.
        HttpEntity entity = response.getEntity();
        String login_result = null;
        try {
            login_result = EntityUtils.toString(entity);
            Log.d(TAG, "登录网络交互成功" + login_result);
            Map<String, String> result = JsonUtils.parseJson_internet_works(login_result);
            String ok = result.get("ok");
            String msg = result.get("msg");
            Log.d(TAG, ok);
            if (ok.equals("1")) {

                //保存用户信息！！！
                String username = result.get("nickname");
                String password = "123";
                String iconurl = result.get("icon_url");
                String telephone = preferencesUtil.getString(tempTelephoneKey, null);
                uPresenter.saveMehomeUser(username, password, telephone);
                if (iconurl != null) {
                    uPresenter.saveUserIconUrl(iconurl);
                }

                Message message = Message.obtain();
                message.what = MESSAGE_LOGIN_SUCCESS;
                handler.sendMessage(message);

            } else if (ok.equals("0")) {
                Log.e(TAG, "登录有问题" + msg);

                if (msg.toLowerCase().contains("token")) {
                    handler.sendEmptyMessage(MESSAGE_VERIFY_ERROR);
                } else {
                    //通知一下
                    Message message = Message.obtain();
                    message.obj = msg;
                    message.what = MESSAGE_LOGIN_FAIL;
                    handler.sendMessage(message);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onFail(HttpResponse response, int requestCode) {
        // Every transport failure shows the no-network message, whatever the request code.
        Log.e(TAG, "网络连接失败");
        handler.sendEmptyMessage(MESSAGE_NOINTERNET);
    }
}
