/*
 * Runs voice-command training for a "TakePhoto" command on the camera, driven by EventBus status
 * notifications. Once the TCP service connects, it asks the camera to enter training mode and
 * shows a dialog that cannot be closed by an outside touch. Status events with index -1 report
 * mode switches (7 and 8 for the switch to training failing or succeeding, 9 and 10 for the switch
 * back to wake-up); other indices report each recording's outcome. recordNext starts a session or
 * continues one according to CanStartTrain, counts tallies good recordings, and status 6 saves the
 * take-photo preference and switches the camera back to wake-up mode, whose success event closes
 * the screen.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

public class activity_voice_learning extends BaseActivity {
    private final String TAG = "activity_voice_learning";

    private TCPService TCPService;
    @BindView(id = R.id.record_count)
    private TextView record_count;
    @BindView(id = R.id.error_info)
    private TextView error_info;

    private PreferencesUtil preferencesUtil;

    private Handler handler;
    private Dialog dialog;

    /**
     * When true, recordNext starts a new session; the first successful recording clears it so
     * later taps continue that session. Errors set it back only while counts is 0, and status 6
     * sets it again.
     */
    private boolean CanStartTrain = true;
    /**
     * Number of accepted recordings in this screen, shown in record_count.
     */
    private int counts = 0;
    @BindView(id = R.id.titleTv)
    private TextView title;

    public activity_voice_learning() {
        // handleMessage only calls super; onDestroy removes any queued messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_voice_learning);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.machine_voice_command));
        EventBus.getDefault().register(this);

        // The request for training mode is sent from onServiceConnected, so it goes out only after
        // binding finishes.
        TCPService = new TCPService(new ITCPBindCallBack() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToTrainMode(null);
                // This dialog stays up until status 8 confirms training mode; status 7 finishes
                // the activity instead.
                dialog = getDialog(activity_voice_learning.this, getSwitchModeDialogView(getResources().getString(R.string.switch2learn)));
                dialog.show();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });

        goBind();

    }

    @Override
    protected void onDestroy() {
        // Unregisters, unbinds and clears queued messages before super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (TCPService != null) {
            unbindService(TCPService);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onEventMainThread(BusEvent event) {
        // Info notifications are only logged.
        if (event.getText().equalsIgnoreCase("hw_voicewakeup_get_notify_info")) {
            Log.e(TAG, "json : " + event.getJsonUpdate());
        } else if (event.getText().equalsIgnoreCase("HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS")) {
            int index = event.getHwvoicewakeupindex();
            int result = event.getHwvoicewakeupstatus();
            Log.e(TAG, "index : " + index + " : result : " + result);
            // Index -1 marks a mode-switch event; any other index is a per-recording result.
            if (index == -1) {
                Log.e(TAG, "模式切换event");
                switch (result) {
                    case 7:
                        Log.e(TAG, "切换到训练模式失败");
                        Toast.makeText(activity_voice_learning.this, getResources().getString(R.string.switch2learnFailed), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 8:
                        Log.e(TAG, "切换到训练模式成功");
                        // Guarded so a repeated success event does not dismiss an already closed
                        // dialog.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case 9:
                        Log.e(TAG, "切换到唤醒模式失败");
                        Toast.makeText(activity_voice_learning.this, getResources().getString(R.string.switch2wakeupFailed), Toast.LENGTH_SHORT).show();
                        // Each failure event sends the wake-up request again, so the retries
                        // continue for as long as the camera keeps reporting 9.
                        TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToWakeUpMode(null);
                        break;
                    case 10:
                        Log.e(TAG, "切换到唤醒模式成功");
                        // Returning to wake-up mode is the normal end of the screen.
                        finish();
                        break;
                }
            } else {
                Log.e(TAG, result + "");
                switch (result) {
                    case 0:
                        Log.e(TAG, "训练结果未知");
                        error_info.setText(R.string.VoicelearnError_unknown);
                        // Example: with counts 0, an error makes the next tap start a new session;
                        // with counts 2, CanStartTrain stays false and the next tap continues the
                        // current one.
                        if (counts == 0) {
                            CanStartTrain = true;
                        }

                        break;
                    case 1:
                        Log.e(TAG, "本次训练成功");
                        // The first success switches recordNext from starting a session to
                        // continuing it.
                        CanStartTrain = false;
                        counts++;
                        record_count.setText(counts + "");
                        break;
                    case 2:
                        // Status 2 reports through a toast, not error_info, and leaves the
                        // previous error text in place.
                        Toast.makeText(activity_voice_learning.this, getResources().getString(R.string.VoicelearnError_unknown), Toast.LENGTH_SHORT).show();
                        if (counts == 0) {
                            CanStartTrain = true;
                        }
                        Log.e(TAG, "训练错误");
                        break;
                    case 3:
                        Log.e(TAG, "训练结果语音过长");
                        error_info.setText(R.string.VoicelearnError_Long);
                        if (counts == 0) {
                            CanStartTrain = true;
                        }
                        break;
                    case 4:
                        Log.e(TAG, "训练结果语音过短");
                        error_info.setText(R.string.VoicelearnError_Short);
                        if (counts == 0) {
                            CanStartTrain = true;
                        }
                        break;
                    case 5:
                        Log.e(TAG, "训练结果验证失败");
                        error_info.setText(R.string.VoicelearnError_Verified);
                        if (counts == 0) {
                            CanStartTrain = true;
                        }
                        break;
                    case 6:
                        Log.e(TAG, "训练完成");
                        CanStartTrain = true;
                        counts++;
                        record_count.setText(counts + "");
                        // activity_voice_command reads this key in initData to show its take-photo
                        // row.
                        preferencesUtil = new PreferencesUtil(activity_voice_learning.this);
                        preferencesUtil.setInt("SPKeyVoiceCommandTakePhoto",1);
                        TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToWakeUpMode(null);
                        // Replaces the dialog field; this dialog stays up until status 10 finishes
                        // the activity.
                        dialog = getDialog(activity_voice_learning.this, getSwitchModeDialogView(getResources().getString(R.string.switch2wakeup)));
                        dialog.show();
                        break;

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void goBind() {
        Intent intent = new Intent(this, TCPCommService.class);
        this.bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
    }

    public void recordNext(View v) {
        // Clears the previous recording's error before the next attempt.
        error_info.setText(" ");
        if (CanStartTrain) {
            Log.e(TAG, "触发start录制命令");
            // CanStartTrain chooses between starting a "TakePhoto" session and continuing the
            // current one.
            TCPService.getmTCPCommService().HwVoiceWakeUpStartTrain(0, 4, "TakePhoto", null);
        } else {
            TCPService.getmTCPCommService().HwVoiceWakeUpContinueTrain(null);
        }
    }
    /**
     * Inflates the mode-switch dialog layout and puts the given message in its text view.
     */
    private View getSwitchModeDialogView(String checkmsg){
        View view=View.inflate(activity_voice_learning.this, R.layout.dialog_checking_hv,null);
        TextView getResult=(TextView)view.findViewById(R.id.tv_hv_check_getdialog);
        getResult.setText(checkmsg);
        return view;
    }
    public Dialog getDialog(Context context, View v) {
        // Touches outside do not close the dialog; the back key can still cancel it, as Dialog is
        // cancelable by default.
        Dialog dialog = new Dialog(context, R.style.TranDialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
