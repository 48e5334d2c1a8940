/*
 * Lets the user pick the impact sensitivity of the connected device (high, medium, low or off),
 * shown by one visible check image among four. initData reads the stored firmware version to
 * choose between two level tables, binds the TCP service, and marks the stored level. A click
 * sends the chosen level with command 0x7009 through the bound service. The send callback posts to
 * handler, which records the level in temp_level. The later setfunc_gsensor_level_reply bus event
 * either draws temp_level or falls back to the stored level. The service binding and the EventBus
 * registration are both released in onDestroy.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class activity_impact_sensible extends BaseActivity implements View.OnClickListener{
    private final String TAG="activity_impact_sensible";
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.container_high)
    private RelativeLayout rl_high;
    @BindView(id = R.id.container_medium)
    private RelativeLayout rl_medium;
    @BindView(id = R.id.container_low)
    private RelativeLayout rl_low;
    @BindView(id = R.id.container_shutdown)
    private RelativeLayout rl_shut;
    @BindView(id = R.id.iv_high)
    private ImageView iv_high;
    @BindView(id = R.id.iv_medium)
    private ImageView iv_medium;
    @BindView(id = R.id.iv_low)
    private ImageView iv_low;
    @BindView(id = R.id.iv_shutdown)
    private ImageView iv_shutdown;
    @BindView(id = R.id.tv_high)
    private TextView tv_high;
    @BindView(id = R.id.tv_low)
    private TextView tv_low;
    @BindView(id = R.id.tv_medium)
    private TextView tv_medium;
    @BindView(id = R.id.tv_shutdown)
    private TextView tv_shut;
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;
    private String please_connect_machine,please_update_hv;
    /**
     * Set once by compareHardVersion during initData; picks which level table every send and every
     * UI refresh uses.
     */
    private boolean ifNewImapact=false;

    private TCPService TCPService;

    /**
     * The four check images; changeSensible shows the one whose id matches and hides the rest.
     */
    private List<ImageView> views = new ArrayList();
    //old one
    private final int level_high=6;
    private final int level_medium=7;
    private final int level_low=8;
    //new one
    private final int new_level_high=8;
    /**
     * The two tables overlap at 8: in the old table 8 means low, in the new one it means high, so
     * any stored or replied value has to be read against ifNewImapact.
     */
    private final int new_level_medium=12;
    private final int new_level_low=14;

    /**
     * Sent only when ifNewImapact is true, because onClick shows the update-firmware dialog
     * otherwise.
     */
    private final int level_shutdown=254;

    /**
     * Level whose send reported success; it reaches the UI only when the reply event reports 1.
     * Starts at 7, the old medium.
     */
    private int temp_level=7;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_impact_sensible);
    }

    @Override
    public void initData() {
        super.initData();
        Resources resources = getResources();
        title.setText(getString(R.string.sensible));
        please_connect_machine = resources.getString(R.string.please_connect_machine);
        please_update_hv=resources.getString(R.string.please_update_hv);
        // 注册订阅者
        EventBus.getDefault().register(this);
        //获取固件版本号
        String hardVersion = getSharedPreferences("zzService", 0).getString("hv", null);
        Log.e(TAG,"当前固件版本 : "+hardVersion);
        // Must run before the stored level is matched below, because that match depends on
        // ifNewImapact.
        compareHardVersion(hardVersion);
        // The connection object is kept in a field so onDestroy can unbind the same instance that
        // GobindService binds.
        TCPService=new TCPService();
        GobindService();
        preferencesUtil = new PreferencesUtil(this);
        rl_high.setOnClickListener(this);
        rl_medium.setOnClickListener(this);
        rl_low.setOnClickListener(this);
        rl_shut.setOnClickListener(this);

        // The list must be filled before the changeSensible calls below; with it empty they would
        // change nothing.
        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);
        views.add(iv_shutdown);
        //恢复默认值
        String gensorLevelStr = preferencesUtil.getString("gensor_level", null);
        // Example: a stored "8" marks high with new firmware but low with old firmware. A missing
        // or unknown value falls back to medium, and "254" is recognised only in the new branch.
        if (ifNewImapact){
            if (gensorLevelStr!=null){
                if (gensorLevelStr.equals("8")){
                    changeSensible(iv_high);
                }else if (gensorLevelStr.equals("12")){
                    changeSensible(iv_medium);
                }else if (gensorLevelStr.equals("14")){
                    changeSensible(iv_low);
                }else if (gensorLevelStr.equals("254")){
                    changeSensible(iv_shutdown);
                }else {
                    changeSensible(iv_medium);
                }
            }else {
                changeSensible(iv_medium);
            }
        }else {
            if (gensorLevelStr!=null){
                if (gensorLevelStr.equals("6")){
                    changeSensible(iv_high);
                }else if (gensorLevelStr.equals("7")){
                    changeSensible(iv_medium);
                }else if (gensorLevelStr.equals("8")){
                    changeSensible(iv_low);
                }else {
                    changeSensible(iv_medium);
                }
            }else {
                changeSensible(iv_medium);
            }
        }
    }

    /**
     * Sets ifNewImapact from the version string. Null gives false, an integer below 16 (e.g. "15")
     * gives false, and 16 or more gives true. Text that Integer.parseInt rejects, such as "1.6",
     * lands in the catch.
     */
    private void compareHardVersion(String hardVersion){
        try {
            if (hardVersion==null){
                ifNewImapact =false;
                return;
            }
            int version=Integer.parseInt(hardVersion);
            if (version<16){
                Log.d(TAG,"是1.5之前老版本");
                ifNewImapact =false;
            }else {
                ifNewImapact =true;
                Log.d(TAG,"是1.5之后老版本");
            }
        } catch (Exception e){
            Log.e(TAG,e.toString());
            //无法解析的版本号按新版处理
            ifNewImapact =true;
        }
    }

    /**
     * Handles the device's reply to a level change. Reply 0 toasts failure and redraws from the
     * stored gensor_level, defaulting to the medium of the active table (12 or 7) when it is
     * absent. Reply 1 toasts success and draws temp_level. Other replies and other event texts are
     * ignored.
     */
    public void onEventMainThread(BusEvent event){
        String msg=event.getText();
        if (msg.equals("setfunc_gsensor_level_reply")){
            Log.e(TAG,""+event.getCommandreply());
            if (event.getCommandreply()==0){
                ToastUtil.getShortToast(this,R.string.set_fail);
                //重新get一次，恢复
                reFreshUI(Integer.parseInt(preferencesUtil.getString("gensor_level",String.valueOf(ifNewImapact?new_level_medium:level_medium))));
            }else if (event.getCommandreply()==1){
                ToastUtil.getShortToast(this,R.string.set_success);
                reFreshUI(temp_level);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The only unbind, matching the single bind done from initData.
        if (TCPService!=null){
            unbindService(TCPService);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void GobindService(){
        bindService(new Intent(this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch, so while disconnected no row sends anything and only the
        // error dialog appears.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this,please_connect_machine);
            dialog.show();
            return;
        }
        switch (v.getId()) {
            case R.id.container_high:
                if (ifNewImapact){
                    setGSensorLevel(new_level_high);
                }else {
                    setGSensorLevel(level_high);
                }
                break;
            case R.id.container_medium:
                if (ifNewImapact){
                    setGSensorLevel(new_level_medium);
                }else {
                    setGSensorLevel(level_medium);
                }
                break;
            case R.id.container_low:
                if (ifNewImapact){
                    setGSensorLevel(new_level_low);
                }else {
                    setGSensorLevel(level_low);
                }
                break;
            // Off is sent through CloseImpact with 254 on new firmware only; old firmware gets a
            // dialog asking for an update instead.
            case R.id.container_shutdown:
                if (ifNewImapact){
                    CloseImpact(level_shutdown);
                }else {
                    dialog = new ErrorDialog(this,please_update_hv);
                    dialog.show();
                }
                break;
        }
    }
    /**
     * Created with the thread that constructs the activity, so send results from the callbacks are
     * handled there. msg.arg1 carries the level and msg.arg2 the source: 0 from CloseImpact, 1
     * from setGSensorLevel. Both sources record the level in temp_level on success and toast
     * failure otherwise. No redraw happens here; that waits for the reply event.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            if (type==0x7009){
                boolean retVal=(boolean)msg.obj;
                if (msg.arg2==0){
                    if(retVal){
                        temp_level=msg.arg1;
                    }else {
                        ToastUtil.getShortToast(activity_impact_sensible.this,R.string.set_fail);
                    }
                }else if (msg.arg2==1){
                    if(retVal){
                        temp_level=msg.arg1;
                    }else {
                        ToastUtil.getShortToast(activity_impact_sensible.this,R.string.set_fail);
                    }
                }
            }
        }
    };

    /**
     * Like setGSensorLevel, this returns silently if the service is not bound yet.
     */
    private void CloseImpact(final int level){
        if (TCPService.getmTCPCommService()==null){
            return;
        }
        // The callback only builds a Message and posts it to handler; view changes happen on the
        // handler's thread.
        TCPService.getmTCPCommService().SendConfigToCarcam(0x7009, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean retVal) {
                Message msg=new Message();
                msg.what=0x7009;
                msg.obj=retVal;
                msg.arg1=level;
                msg.arg2=0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Same send as CloseImpact, but the result is tagged with arg2 = 1.
     */
    private void setGSensorLevel(final int level){
        if (TCPService.getmTCPCommService()==null){
            return;
        }
        TCPService.getmTCPCommService().SendConfigToCarcam(0x7009, level, new CommMsgCallBack() {
            @Override
            public void onCommMsgSendResult(boolean retVal) {
                Message msg=new Message();
                msg.what=0x7009;
                msg.arg1=level;
                msg.arg2=1;
                msg.obj=retVal;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Maps a level back to its check image. 254 always marks off, then the active table is
     * consulted; e.g. 8 marks high on new firmware but low on old. A level that matches nothing
     * leaves the images unchanged.
     */
    private void reFreshUI(int level){
        Log.e(TAG,"reFreshUI");
        if (level==254){
            changeSensible(iv_shutdown);
        }
        //更新新版的UI
        if(ifNewImapact){
            switch (level){
                case 8:
                    changeSensible(iv_high);
                    break;
                case 12:
                    changeSensible(iv_medium);
                    break;
                case 14:
                    changeSensible(iv_low);
                    break;
            }
        }
        //更新老版的UI
        else {
            switch (level){
                case 6:
                    changeSensible(iv_high);
                    break;
                case 7:
                    changeSensible(iv_medium);
                    break;
                case 8:
                    changeSensible(iv_low);
                    break;
            }
        }

    }

    /**
     * Matches by view id, so the four images need distinct ids. If tv is not in the list, every
     * image is hidden.
     */
    private void changeSensible(ImageView tv) {
        for (ImageView tvs : views) {
            if (tvs.getId() == tv.getId()) {
                tvs.setVisibility(View.VISIBLE);
            } else {
                tvs.setVisibility(View.GONE);
            }
        }
    }
}
