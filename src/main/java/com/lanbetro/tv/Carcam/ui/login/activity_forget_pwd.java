/*
 * Runs a four-step password recovery screen whose pages sit in a ViewFlipper and whose progress
 * indicator is repainted from a step counter. In step one the typed phone number is checked and a
 * slide verification dialog is shown; on success the server is asked whether the number exists,
 * and then a token for SMS requests is fetched. Step two sends an SMS code to the same number and
 * verifies it, and step three posts the new password with the stored code and token. Network
 * callbacks post messages to the handler, which shows error dialogs, advances the flipper or
 * finishes the activity. The phone number, token and verified code pass between steps through
 * PreferencesUtil keys, so each request needs the earlier ones to have stored them.
 */
package com.lanbetro.tv.Carcam.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.ReFreshUIMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.MD5Util;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.login.DialogFragment.fragment_error_alert;
import com.lanbetro.tv.Carcam.ui.login.DialogFragment.fragment_scrollverify;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class activity_forget_pwd extends Activity {/*找回密码界面*/
	
	private final String TAG = "activity_forget_pwd";

    private ViewFlipper vf;
    private PreferencesUtil preferencesUtil;
    /**
     * Current page, 1 through 4; starts at 1 and only MESSAGE_SHOW_NEXT_STEP increments it, always
     * together with vf.showNext, so the flipper page and the indicator stay aligned.
     */
    private int step = 1;
    /**
     * Indicator images and labels keyed by step number 1 to 4, filled in initViews and read by
     * RefreshStepLayout.
     */
    private HashMap<Integer, ImageView> iv_step_list;
    private HashMap<Integer, TextView> tv_step_list;
    /**
     * One listener is reused for every slide dialog; showScrollView sets its index and phone
     * number before each show.
     */
    private FragmentScrollVerifyListener mFragmentScrollListener;

    /*找回密码第二步*/
    private EditText telephone2;
    private EditText pwd2;
    private TextView tv_send_code;

    /*消息*/
    private final int MESSAGE_INTERNET_TIMEOUR = 1;
    private final int MESSAGE_SHOW_ERROR_DIALOG = 2;
    private final int MESSAGE_SHOW_NEXT_STEP = 3;
    private final int MESSAGE_EXIT = 4;
    /**
     * Created only when an SMS send request succeeds, and cancelled and cleared by
     * countdownEventHelper when the count reaches zero or below.
     */
    private Timer timer;
    private RelativeLayout rl_counting_down;//记时器的布局
    /**
     * Set true by a countdown event with a positive value and false when the count ends; SendSMS
     * returns early while it is true.
     */
    private boolean if_countting = false;//是否正在倒计时

    /**
     * Network callbacks and validation code send their UI changes here: every step change and most
     * error dialogs in the flow pass through this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_INTERNET_TIMEOUR:
                    showErrorDialog(getString(R.string.network_timeout));
                    break;

                case MESSAGE_SHOW_ERROR_DIALOG:
                    String errorMsg = (String) msg.obj;
                    showErrorDialog(errorMsg);
                    break;

                // Moves the flipper and the step counter together, then repaints the indicator;
                // reaching step 4 there schedules MESSAGE_EXIT.
                case MESSAGE_SHOW_NEXT_STEP:
                    vf.showNext();
                    step++;
                    RefreshStepLayout(step);
                    break;
                case MESSAGE_EXIT:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Registration lets onEventMainThread receive countdown events; onDestroy undoes it.
        EventBus.getDefault().register(this);/*注册EventBus*/

        preferencesUtil = new PreferencesUtil(this);
        iv_step_list = new HashMap<>();
        tv_step_list = new HashMap<>();

        mFragmentScrollListener = new FragmentScrollVerifyListener();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages also discards a delayed MESSAGE_EXIT and any queued dialog
        // request, so they are not handled after destruction.
        handler.removeCallbacksAndMessages(null);/*必须把handler里面全部消息除掉*/
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化各个控件
     */
    private void initViews() {
        rl_counting_down = (RelativeLayout) findViewById(R.id.rl_counting_down);

        telephone2 = (EditText) findViewById(R.id.telephone2);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        // Each showNext slides the next page in from the right and the current one out to the
        // left.
        vf = (ViewFlipper) findViewById(R.id.vf);
        vf.setInAnimation(activity_forget_pwd.this, R.anim.right_in);
        vf.setOutAnimation(activity_forget_pwd.this, R.anim.left_out);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        ImageView iv = (ImageView) findViewById(R.id.iv_showhide_images);
        iv.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.findpwd));

        ImageView findPwd_step1 = (ImageView) findViewById(R.id.findpwd_step1);
        ImageView findPwd_step2 = (ImageView) findViewById(R.id.findpwd_step2);
        ImageView findPwd_step3 = (ImageView) findViewById(R.id.findpwd_step3);
        ImageView findPwd_step4 = (ImageView) findViewById(R.id.findpwd_step4);
        iv_step_list.put(1, findPwd_step1);
        iv_step_list.put(2, findPwd_step2);
        iv_step_list.put(3, findPwd_step3);
        iv_step_list.put(4, findPwd_step4);

        TextView step1 = (TextView) findViewById(R.id.tv_findpwd_step1);
        TextView step2 = (TextView) findViewById(R.id.tv_findpwd_step2);
        TextView step3 = (TextView) findViewById(R.id.tv_findpwd_step3);
        TextView step4 = (TextView) findViewById(R.id.tv_findpwd_step4);
        tv_step_list.put(1, step1);
        tv_step_list.put(2, step2);
        tv_step_list.put(3, step3);
        tv_step_list.put(4, step4);

        // Paints the indicator for step 1 before any page change.
        RefreshStepLayout(step);
    }

    /**
     * 下一步按钮
     *
     * @param v
     */
    public void onNextStep(View v) {
        // Continues only with a network connection and while Constant.CarRecordContant.bConnected
        // is false; otherwise the same timeout dialog as a failed request is shown.
        if (NetUtil.hasNet(activity_forget_pwd.this) && !Constant.CarRecordContant.bConnected) {
            TextView telephone = (TextView) findViewById(R.id.telephone);
            if (TextUtils.isEmpty(telephone.getText().toString().trim())) {
                showErrorDialog(getString(R.string.phone_formate_error));
                return;
            }
            // SendSMS later compares the step-two phone field against this stored number, so a
            // code can only be requested for the number checked here.
            preferencesUtil.setString("PhoneTesting", telephone.getText().toString().trim());

            // Passes the current step, 1 here, so the listener runs the phone-exists request when
            // the slider succeeds.
            showScrollView(step, telephone.getText().toString().trim());
        } else {
            handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
        }
    }

    /**
     * 显示错误
     *
     * @param error_info
     */
    private void showErrorDialog(String error_info) {
        fragment_error_alert fragment_error_alert = new fragment_error_alert();
        fragment_error_alert.setCtx(activity_forget_pwd.this);
        fragment_error_alert.setStep(step);
        fragment_error_alert.setError_info(error_info);
        fragment_error_alert.show(getFragmentManager(), "dialog");
    }

    /**
     * 显示滑动验证
     *
     * @param step
     */
    private void showScrollView(int step, String telephone) {
        // Both values must be set before the dialog is shown, because the listener reads them only
        // when OnSuccess fires.
        mFragmentScrollListener.setIndex(step);
        mFragmentScrollListener.setTelephone(telephone);
        fragment_scrollverify fragment_scrollverify = new fragment_scrollverify();
        fragment_scrollverify.setScrollResult(mFragmentScrollListener);
        fragment_scrollverify.show(getFragmentManager(), "dialog");
    }

    /**
     * 查看手机是否存在
     *
     * @param jsonString
     * @throws JSONException
     */
    private void ProcessPhoneExistJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // getString throws JSONException when ok is absent, and the caller turns that into the
        // timeout dialog.
        String ok = jsonObject.getString("ok");
        if (ok.equalsIgnoreCase("1")) {//获取发送短信的token值
            // Only a registered number goes on to token retrieval; the page advances after the
            // token arrives, not here.
            GetSendSMSToken();
        } else {//该手机没有注册
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.phone_not_exist);
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取发送短信的token值
     */
    private void GetSendSMSToken() {
        // The sign is the MD5 of the letter A, the local date as eight digits in yyyyMMdd form,
        // and the Unix time in whole seconds; the same seconds value is also sent as t.
        String day1 = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        Log.e(TAG, "day : " + day1);

        // Integer division drops the milliseconds, e.g. 12345678 ms gives 12345.
        Long timeLong = System.currentTimeMillis() / 1000;
        String timeStamp = timeLong.toString();
        Log.e(TAG, "timeStamp : " + timeStamp);

        String beforeKey = "A" + day1 + timeStamp;

        String md5String = MD5Util.getMD5(beforeKey);
        Log.e(TAG, "md5 : " + md5String);

        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("sign", md5String);
        params.put("t", timeStamp);
        kjHttp.post("http://camera.vendor.example/user/gttk", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "获取发送SMS token json :" + t);
                try {
                    ProcessSMSTokenJson(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
            }
        });
    }

    /**
     * 返回发送短信的token信息
     *
     * @param jsonObject
     * @throws JSONException
     */
    private void ProcessSMSTokenJson(String jsonObject) throws JSONException {
        JSONObject jo = new JSONObject(jsonObject);
        String ok = jo.getString("ok");
        // On ok of 1 the token is saved under SMSTokenKey for SendSMS, VerifySMSCode and
        // ChangePwd, and the page moves to step 2; any other value shows the timeout dialog.
        if (ok.equalsIgnoreCase("1")) {
            String token = jo.getString("token");
            preferencesUtil.setString("SMSTokenKey", token);
            handler.sendEmptyMessage(MESSAGE_SHOW_NEXT_STEP);
        } else {
            handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
        }
    }

    /**
     * 根据第几步刷新布局
     *
     * @param step
     */
    private void RefreshStepLayout(int step) {
        // Every key up to and including step is marked active and later keys inactive; for step 2,
        // keys 1 and 2 get findpwd_on and yellow text, while 3 and 4 get findpwd_off and black.
        Set<Integer> keySet = iv_step_list.keySet();
        for (int key : keySet) {
            if (key <= step) {
                iv_step_list.get(key).setImageResource(R.drawable.findpwd_on);
            } else {
                iv_step_list.get(key).setImageResource(R.drawable.findpwd_off);
            }
        }

        Set<Integer> keySet2 = tv_step_list.keySet();
        for (int key : keySet2) {
            if (key <= step) {
                tv_step_list.get(key).setTextColor(getResources().getColor(R.color.youji_yellow));
            } else {
                tv_step_list.get(key).setTextColor(getResources().getColor(R.color.black));
            }
        }
        // Step 4 is the last page, so the activity closes one second after it is shown.
        if (step == 4) {
            handler.sendEmptyMessageDelayed(MESSAGE_EXIT, 1000);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 发送短信
     *
     * @param v
     */
    public void SendSMS(View v) {
        Log.e(TAG, "发送短信");
        // Blocks repeat sends while a countdown is running.
        if (if_countting) {
            Log.e(TAG, "倒计时没有结束，不允许点击");
            return;
        }
        String phone = telephone2.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.phone_formate_error);
            handler.sendMessage(msg);
            return;
        }
        String phoneTesting = preferencesUtil.getString("PhoneTesting", "");
        // The number must match the one saved in step one, compared without regard to case.
        if (!phoneTesting.equalsIgnoreCase(phone)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.phone_not_same);
            handler.sendMessage(msg);
            return;
        }
        String tk = preferencesUtil.getString("SMSTokenKey", "");

        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("ut", phone);
        params.put("tk", tk);
        params.put("st", "resetpsw");
        kjHttp.post("http://camera.vendor.example/user/sdcode", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String ok = jsonObject.getString("ok");
                    // Only an explicit ok of 0 shows the server's msg; other values show nothing
                    // here.
                    if (ok.equalsIgnoreCase("0")) {
                        String msg = jsonObject.getString("msg");
                        Message message = Message.obtain();
                        message.what = MESSAGE_SHOW_ERROR_DIALOG;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the countdown starts after any successful HTTP
                // response, including one with ok of 0 or a body that fails to parse.
                timer = new Timer();
                // The task gets the value 30 and an event labelled countdown, which matches the
                // label onEventMainThread checks; the timer runs it at once and then every 1000
                // ms.
                LoginCountDownTimerTask task = new LoginCountDownTimerTask(30, new ReFreshUIMessage("countdown"));
                timer.schedule(task, 0, 1000);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
            }
        });
    }

    /**
     * 验证短信验证码
     */
    public void VerifySMSCode(View v) {
        String code = pwd2.getText().toString().trim();
        String phone = telephone2.getText().toString().trim();
        // Both fields must be non-empty after trimming before any request is made.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.no_kong);
            handler.sendMessage(msg);
            return;
        }

        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("cc", code);
        params.put("ut", phone);
        params.put("tk", preferencesUtil.getString("SMSTokenKey", ""));
        kjHttp.post("http://camera.vendor.example/user/ckcode", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "验证短信结果 : " + t);
                try {
                    // code is the trimmed value read when the button was pressed, so later edits
                    // to the field do not change what gets stored.
                    ProcessVeryfiCode(t, code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
            }
        });
    }

    private void ProcessVeryfiCode(String t, String code) throws JSONException {
        JSONObject jsonObject = new JSONObject(t);
        String ok = jsonObject.getString("ok");
        // A verified code is kept under CCKey because ChangePwd sends it again with the token; on
        // failure the server's msg is shown and the page does not advance.
        if (ok.equalsIgnoreCase("1")) {
            preferencesUtil.setString("CCKey", code);
            handler.sendEmptyMessage(MESSAGE_SHOW_NEXT_STEP);
        } else {
            // A missing msg throws JSONException, which the callback in VerifySMSCode turns into
            // the timeout dialog.
            String msg = jsonObject.getString("msg");
            Message msg2 = Message.obtain();
            msg2.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg2.obj = msg;
            handler.sendMessage(msg2);
        }
    }

    /**
     * 修改密码
     */
    public void ChangePwd(View v) {
        EditText newpwd1 = (EditText) findViewById(R.id.newpwd1);
        EditText newpwd2 = (EditText) findViewById(R.id.newpwd2);
        // Both entries are trimmed before comparison, so leading or trailing spaces are dropped
        // from the password that is sent.
        String pwd1String = newpwd1.getText().toString().trim();
        String pwd2String = newpwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1String) || TextUtils.isEmpty(pwd2String)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.pwd_null);
            handler.sendMessage(msg);
            return;
        }

        if (!pwd1String.equals(pwd2String)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_SHOW_ERROR_DIALOG;
            msg.obj = getString(R.string.pwd_not_same);
            handler.sendMessage(msg);
            return;
        }

        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("cc", preferencesUtil.getString("CCKey", ""));
        params.put("tk", preferencesUtil.getString("SMSTokenKey", ""));
        // pwd2String equals pwd1String at this point, since unequal entries returned above.
        params.put("npw", pwd2String);
        kjHttp.post("http://camera.vendor.example/user/rstpsw", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, t);
                try {
                    ProcessResetPwd(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
            }
        });
    }

    private void ProcessResetPwd(String t) throws JSONException {
        JSONObject json = new JSONObject(t);
        String ok = json.getString("ok");
        if (ok.equalsIgnoreCase("1")) {
            handler.sendEmptyMessage(MESSAGE_SHOW_NEXT_STEP);
        } else {
            // Any ok other than 1 is reported through the caller's catch block as the timeout
            // dialog, not with a server message.
            throw new JSONException("");
        }
    }

    /*******************************
     * 滑动验证成功后的回调
     ************************************/
    class FragmentScrollVerifyListener implements fragment_scrollverify.ScrollResult {

        private String telephone;
        /**
         * Starts at 0, which matches no case, so OnSuccess does nothing until setIndex is called.
         */
        private int index = 0;

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void OnSuccess() {
            Log.e(TAG, "滑动验证成功");
            // Only step 1 uses slide verification; any other index leads to no action.
            switch (index) {
                case 1://第一步完成
                    Log.e(TAG, "第一步完成");
                    KJHttp kjHttp = new KJHttp();
                    HttpParams params = new HttpParams();
                    params.put("ut", telephone);
                    kjHttp.post("http://camera.vendor.example/user/cktel", params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Log.e(TAG, "手机是否存在json : " + t);
                            try {
                                // A registered number continues to token retrieval and then step
                                // 2; an unregistered one shows phone_not_exist.
                                ProcessPhoneExistJson(t);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            Log.e(TAG, "网络超时 : " + strMsg);
                            handler.sendEmptyMessage(MESSAGE_INTERNET_TIMEOUR);
                        }
                    });
                    break;
            }
        }

        @Override
        public void OnFail() {
            // Failure only logs, leaving the user on step 1 to press next again.
            Log.e(TAG, "滑动验证失败");
        }
    }

    /*********************************
     * 设置事件响应函数（即自定义事件函数）。每个设置为onEvent（下面四个参数至少需要带一个）、onEvent--(事件名后加)MainThread、
     * onEvent--(事件名后加)BackgroundThread以及onEvent--(事件名后加)Async
     *************************************/
    public void onEventMainThread(ReFreshUIMessage msg) {
        // Events with other labels are ignored; getMode carries the remaining count.
        if (msg.getLabel().equals("countdown")) {
            countdownEventHelper(msg.getMode());
        }
    }

    private void countdownEventHelper(int mode) {
        // A positive value shows the time left, e.g. mode 30 becomes 30s inserted into
        // identi_countdown, and switches the background to the counting style.
        if (mode > 0) {
            String str = Integer.toString(mode) + "s";
            String string = this.getResources().getString(R.string.identi_countdown,str);
            tv_send_code.setText(string);
            rl_counting_down.setBackgroundResource(R.drawable.bg_findpwd_logout_yanzhengma);
            if_countting = true;
        } else {
            // The null check means later zero events only reset the text; the first one cancels
            // and clears the timer.
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                Log.d("activity_login", "timer停掉");
            }
            tv_send_code.setText(this.getResources().getString(R.string.id_code));
            rl_counting_down.setBackgroundResource(R.drawable.bg_findpwd_yanzhengma);
            if_countting = false;
        }
    }

    public void back(View view) {
        finish();
    }
}
