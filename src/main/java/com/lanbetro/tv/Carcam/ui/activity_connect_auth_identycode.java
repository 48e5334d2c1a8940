/*
 * Lets the user unlock the link to the connected device with a four-digit code that the device
 * reads aloud. initData binds TCPCommService through a TCPService connection whose callback sends
 * two SD operation codes once bound. The play button asks the device to speak the code and starts
 * a ten-second countdown thread, whose messages return through EventBus to update the button on
 * the main thread. Submit stays grey and inert until exactly four characters are typed, then sends
 * the parsed code; the "connect_auth_result" reply either records that no code is needed and
 * closes, or shows the error line. onDestroy undoes both the EventBus registration and the
 * binding.
 */
package com.lanbetro.tv.Carcam.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import de.greenrobot.event.EventBus;

/**
 * 链接设备时的验证码
 */
public class activity_connect_auth_identycode extends BaseActivity implements TextWatcher {
    private final String TAG = "activity_connect_auth_identycode";
    @BindView(id = R.id.btn_play_code,click = true)//播放验证码
    private Button btn_play_code;
    @BindView(id = R.id.btn_iden)//提交验证码
    private Button btn_identi;
    @BindView(id = R.id.et_code)
    private EditText et;
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.tv_error)
    private TextView tv_error;

    private PreferencesUtil preferencesUtil;

    private String goto_play_yanzheng;
    private String please_connect_machine;
    private String seconds_counting_down;
    /**
     * One listener instance is attached and detached as the input length crosses four.
     */
    private GoIndetifyClick goIndetifyClick;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_connect_auth_iden);
    }


    @Override
    public void initData() {
        super.initData();
        Resources resources = getResources();
        title.setText(resources.getString(R.string.title_yanzhengma));
        goto_play_yanzheng = resources.getString(R.string.goto_play_yanzheng);
        please_connect_machine = resources.getString(R.string.please_connect_machine);
        seconds_counting_down = resources.getString(R.string.seconds_counting_down);
        // Both onEventMainThread handlers depend on this registration; onDestroy removes it.
        EventBus.getDefault().register(this);
        TCPService = new TCPService(new ITCPBindCallBack() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // These two codes are sent every time the binding connects, before the user
                // presses anything.
                TCPService.getmTCPCommService().SendSDOpToCarcam(32775, null);
                TCPService.getmTCPCommService().SendSDOpToCarcam(32777, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });

        goIndetifyClick = new GoIndetifyClick();
        //提交验证码按钮背景
        btn_identi.setBackgroundDrawable(getResources().getDrawable(R.drawable.verify_code_circle_border_grey));
        // Submit starts disabled, with a grey background and no click listener, until
        // onTextChanged sees four characters.
        btn_identi.setOnClickListener(null);

        preferencesUtil = new PreferencesUtil(this);
        GobindService();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        et.addTextChangedListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_play_code: //播放验证码
                if (Constant.CarRecordContant.bConnected) {
                    // Taps during a running countdown are ignored, so the device is not asked to
                    // replay the code again.
                    if (!isCountDowning)
                    {
                        new thread_play_code_countdown().start();
                        TCPService.getmTCPCommService().NotifyCarcamPlayAuthDigit(null);//通知车机播放验证码
                    }
                } else {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText(please_connect_machine);
                }
                break;
        }
    }

/**
 * Only the countdown events set and clear this flag, on the main thread; the thread itself never
 * touches it.
 */
private boolean isCountDowning=false;

/**
 * Flag 0 carries the seconds left, from 10 down to 1, and puts that number before the
 * seconds_counting_down text; flag 1 restores the play prompt and allows a new request.
 */
public void onEventMainThread(countDownMess busEvent) {
    switch (busEvent.getFlag())
    {
        case 0://倒计时中
            isCountDowning=true;
            Log.e(TAG, "正在倒计时 ： " + busEvent.getIndex());
            btn_play_code.setText(busEvent.getIndex() + seconds_counting_down);
            break;
        case  1 ://倒计时结束
            isCountDowning=false;
            btn_play_code.setText(goto_play_yanzheng);
            break;

    }
}



    public void onEventMainThread(BusEvent busEvent) {
        // The success event is only logged; the screen reacts only to the result reply.
        if (busEvent.getText().equalsIgnoreCase("connect_auth_success")) {
            Log.e(TAG, "手机验证成功");
        }

        else if (busEvent.getText().equalsIgnoreCase("connect_auth_result")) {
            Log.e(TAG, "验证结果：：" + busEvent.getCommandreply());
            // Reply 0 means accepted: Identi_Code_Need is stored as false and the screen closes.
            // Reply 1 shows tv_error with whatever text it currently holds. Other values are
            // ignored.
            switch (busEvent.getCommandreply()) {
                case 0://验证成功
                    preferencesUtil.setBoolean("Identi_Code_Need", false);
                    finish();
                    break;

                case 1://验证失败
                    tv_error.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    private void GobindService() {
        Intent service = new Intent(this, TCPCommService.class);
        this.bindService(service, TCPService, this.BIND_AUTO_CREATE);
    }

    private TCPService TCPService;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (TCPService != null) {
            this.unbindService(TCPService);
        }
        super.onDestroy();
    }

    @Override
    public void back(View v) {
        // The title-bar back and the system back both lead to MainActivity through skipActivity.
        skipActivity(this, MainActivity.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        skipActivity(this, MainActivity.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field rather than s. For example, typing the fourth digit of "1234"
        // enables submit, and deleting one digit back to "123" disables it again.
        if (et.getText().toString().length()==4){
            btn_identi.setOnClickListener(goIndetifyClick);
            btn_identi.setBackgroundDrawable(getResources().getDrawable(R.drawable.verify_code_circle_border_yel_big));
        }else{
            btn_identi.setBackgroundDrawable(getResources().getDrawable(R.drawable.verify_code_circle_border_grey));
            btn_identi.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 播放验证码倒计时
     * */
    class thread_play_code_countdown extends Thread
    {
        @Override
        public void run() {
            super.run();

            // A single countDownMess object is reused: ten posts with index 10, 9, ... 1 one
            // second apart, then a final post with flag 1, about ten seconds in all.
            countDownMess countDownMess = new countDownMess();
            countDownMess.setFlag(0);

            for (int i = 0; i < 10; i ++)
            {

                countDownMess.setIndex(10-i);
                EventBus.getDefault().post(countDownMess);// 转到UI更改
                try {
                    // An interrupt only cuts that one-second wait short; the loop keeps counting.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            countDownMess.setFlag(1);
            EventBus.getDefault().post(countDownMess);// 转到UI更改
        }
    }

    /**
     * EventBus carries this from the countdown thread to onEventMainThread(countDownMess).
     * Dispatch goes by its class, so it never reaches the BusEvent handler.
     */
    private class countDownMess
    {
        private int index ;// 第几秒
        private int flag;// 倒计时状态表示

        public int getIndex() {
          return index ;
        }

        public void setIndex(int index) {
            this.index = index;
        }


        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }

    /**
     * 去验证验证码
     * */
    class GoIndetifyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The connection is checked again at submit time, because bConnected can change after
            // the code was typed.
            if (!Constant.CarRecordContant.bConnected) {//连网判断
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(please_connect_machine);
            } else {
                tv_error.setVisibility(View.INVISIBLE);
                // The text is exactly 4 characters here, but parseInt still throws if it is not
                // all digits; leading zeros come back when the code is sent.
                int code = Integer.parseInt(et.getText().toString());
                Log.e(TAG, "验证码是 : " + code);
                // The answer arrives later as a "connect_auth_result" BusEvent.
                TCPService.getmTCPCommService().SendToCarcamAuthDigit(code, null);
            }
        }
    }
}
