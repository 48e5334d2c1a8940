/*
 * A registration screen. Pressing certain validates the nickname, phone and password, checks that
 * a network is available, and then starts thread_register, with this activity acting as the
 * INetCallBack. For request 42, the server reply is parsed into ok and msg fields, and failures
 * show the decoded message. All view updates go through zHandler as message codes, and the error
 * text is shown in TV_Error. A success only shows a toast. The back button and back() are
 * overridden with empty bodies, so neither one leaves the screen.
 */
package com.lanbetro.tv.Carcam.ui.login;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thread_register;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.videolan.libvlc.VLCApplication;

public class activity_rewrite_register extends BaseActivity implements INetCallBack {
    @BindView(id = R.id.et_nickname)
    private EditText et_nickname;
    @BindView(id = R.id.et_pwd)
    private EditText et_pwd;
    @BindView(id = R.id.et_phone)
    private EditText et_phone;
    /**
     * click = true is set on certain, and certain's id is the one widgetClick dispatches to
     * GoRegister.
     */
    @BindView(id = R.id.certain,click = true)
    private Button certain;
    @BindView(id = R.id.TV_Error)
    private TextView TV_Error;
    private VLCApplication app;
    private final String TAG="activity_rewrite_register";
    /**
     * Values of msg.what that zHandler switches on. Each one must be distinct.
     */
    private final int Register_Fail=1;
    private final int Register_Success=2;
    private final int NO_INTERNET=3;
    private final int ERROR_FORMATE=5;
    private final int PHONE_NUMBER_SHIT=999;
    /**
     * Overwritten on each request with the trimmed nickname, phone and pwd.
     */
    private Map<String , String> userBaseMap;
    /**
     * These strings are loaded in initData and read by zHandler, so initData has to run before any
     * message is handled.
     */
    private String register_success=null;
    private String ERROR_NO_INPUT;
    private  String error_internet;
    private String phone_formate_wrong;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rewrite_register);
    }

    @Override
    public void initData() {
        super.initData();
        userBaseMap=new HashMap<>();
        Resources resources=this.getResources();
        register_success =resources.getString(R.string.registerSuccess);
        ERROR_NO_INPUT =resources.getString(R.string.ERROR_NO_INPUT);
        error_internet =resources.getString(R.string.error_internet);
        phone_formate_wrong=resources.getString(R.string.phone_formate_wrong);
        // The cast throws ClassCastException if the application object is not a VLCApplication.
        app=(VLCApplication)getApplicationContext();

    }
    /**
     * Left empty, so this handler does not leave the screen.
     */
    @Override
    public void back(View view) {

    }

    @Override
    public void onBackPressed() {
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.certain:
                GoRegister();
                break;
        }
    }

    /**
     * begin to register
     */
    private void GoRegister() {
        // Hides any earlier error before each attempt.
        TV_Error.setVisibility(View.INVISIBLE);
        // The checks run in this order: empty fields, then phone format, then network. The first
        // one that fails posts its code and stops. Because the text is trimmed, a field holding
        // only spaces counts as empty.
        if(et_nickname.getText().toString().trim().equalsIgnoreCase("") || et_phone.getText().toString().trim().equalsIgnoreCase("")
               ||  et_pwd.getText().toString().trim().equalsIgnoreCase("" )){
            Log.e(TAG,"info is null");
            zHandler.sendEmptyMessage(ERROR_FORMATE);
            return;
        }
        if(! SomeUtils.checkPhoneFormate(et_phone.getText().toString().trim())){
            //notice the right formate
            zHandler.sendEmptyMessage(PHONE_NUMBER_SHIT);
            return;
        }
        else if(!NetUtil.hasNet(this)){
            //如果网断了，就提示用户
            zHandler.sendEmptyMessage(NO_INTERNET);
            return;
        }
        //说明已经可以端网络请求注册，向服务器发起注册请求
        String nickname=et_nickname.getText().toString().trim();
        String phone=et_phone.getText().toString().trim();
        String pwd=et_pwd.getText().toString().trim();
        userBaseMap.put("nickname",nickname);
        userBaseMap.put("phone",phone);
        userBaseMap.put("pwd",pwd);

         // The activity serves as both the context and the result callback for the request thread.
         new thread_register(this,phone,nickname,pwd,this).start();



    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, and
     * every view change below runs there.
     */
    private Handler zHandler=new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Register_Fail:
                    TV_Error.setVisibility(View.VISIBLE);
                    // Only the failure branch of Register_CallBack_Success_Helper sends this code,
                    // and it puts the decoded server text in obj.
                    String Error_MSG=(String)msg.obj;
                    TV_Error.setText(Error_MSG);
                    break;
                case Register_Success:
                    Toast.makeText(activity_rewrite_register.this, register_success, Toast.LENGTH_SHORT).show();
                    break;
                case NO_INTERNET:
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(error_internet);
                    break;
                case ERROR_FORMATE:
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(ERROR_NO_INPUT);
                    break;
                case PHONE_NUMBER_SHIT:
                    TV_Error.setVisibility(View.VISIBLE);
                    TV_Error.setText(phone_formate_wrong);
                    break;
            }
        }
    };

    @Override
    public void onSuccess(HttpResponse response, int requestFuncId) {
        // 42 is the register request id. Successes for any other id are ignored.
        if(requestFuncId==42) // 注册请求的编号
        {
            Register_CallBack_Success_Helper(response);
        }


    }

    @Override
    public void onFail(HttpResponse response, int requestFuncId) {
        Log.e(TAG,"网络连接失败");
        // Any failure of request 42 is reported as no internet, whatever the response holds.
        if(requestFuncId==42) { // 连接失败我们都一样处理，就是让用户连接网络
            zHandler.sendEmptyMessage(NO_INTERNET);
        }
    }

    /**
     * 此方法是注册请求的回调处理
     * 解析服务器返回的注册结果
     * @param response
     */
    private void Register_CallBack_Success_Helper(HttpResponse response){
        //1判断返回的情况
        Map<String ,String > resultMap;
        HttpEntity entity=response.getEntity();

        try {
            String software_info_String= EntityUtils.toString(entity);
            Log.d(TAG,"网络交互码成功"+software_info_String);
            // The reply is expected to contain the keys ok and msg.
            resultMap= JsonUtils.parseJson_internet_works(software_info_String);
            String ok=resultMap.get("ok");  //得到ok标签
            String msg=resultMap.get("msg");//得到 msg标签
            // Only "0" counts as failure, and any other value counts as success. If ok is missing,
            // the resulting NullPointerException lands in the catch below.
            if(ok.equals("0")){
                //说明请求失败 得到错误信息，并且告诉用户
                //字符转换 一定要转换
                Log.d(TAG,"注册失败");
                Message ms=Message.obtain();
                ms.what=Register_Fail;
                // The server text arrives with unicode escapes, so it is decoded before being
                // shown.
                ms.obj= JsonUtils.decodeUnicode(msg);
                zHandler.sendMessage(ms);
            }else{
                //请求成功
                Log.d(TAG,"注册成功");
                Message ms=Message.obtain();
                ms.what=Register_Success;
                Log.e(TAG,"發送handler,註冊成功");
                zHandler.sendMessage(ms);
            }
        } catch (Exception e) {
            // Read and parse errors are only logged. The user sees no message, and the screen
            // stays as it was.
            Log.e(TAG,entity.toString());
            e.printStackTrace();
        }

    }


}
