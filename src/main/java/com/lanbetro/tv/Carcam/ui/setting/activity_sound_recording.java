/*
 * Shows on/off switches for the camera's sound recording and voice command features, plus an entry
 * that previews a bundled sound. A click reads the last confirmed state from PreferencesUtil and
 * sends the opposite value through the bound TCP service with SendConfigToCarcam. When the send
 * callback reports success, it posts a Message to the handler, which swaps the switch image and
 * stores the new value on the main thread. Voice command depends on recording: it is refused while
 * recording is not stored as "1", and turning recording off also sends voice command off. Reply
 * events from EventBus only raise a toast.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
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
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

public class activity_sound_recording extends Activity implements View.OnClickListener {

    private final String TAG = "activity_sound_recording";
    private RelativeLayout container_xunfei, container_play;
    private PreferencesUtil preferencesUtil;
    private ImageView switch_record, switch_xunfei;
    private SoundPool soundPool;
    /**
     * Holds 0 until the load listener runs, so a preview click before loading finishes passes 0 to
     * play.
     */
    private int SoundID;
    /**
     * The field shares its type's name, and Java resolves the simple name to the variable, so
     * every TCPService.getmTCPCommService() call goes through this bound instance.
     */
    private TCPService TCPService;

    /**
     * Created on the main thread, so the image and preference updates posted from send callbacks
     * run there whatever thread invokes the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sound recording switch
                case 28679:
                    // obj is the clicked view or switch_xunfei; the cast relies on both being
                    // ImageViews.
                    ImageView imageView1 = (ImageView) msg.obj;
                    // arg1 values other than 0 or 1 change neither the image nor the stored state.
                    if (msg.arg1 == 0) {
                        imageView1.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("audiorecord", "0");
                    } else if (msg.arg1 == 1) {
                        imageView1.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("audiorecord", "1");
                    }
                    break;
                // voice command switch
                case 28943:
                    // A null obj comes only from ReFreshUI, which has already drawn the image, so
                    // only the preference is written.
                    if (msg.obj == null) {
                        preferencesUtil.setString("xunfeivoicewakeup", "0");
                    } else {
                        ImageView imageView = (ImageView) msg.obj;
                        if (msg.arg1 == 0) {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                            preferencesUtil.setString("xunfeivoicewakeup", "0");
                        } else if (msg.arg1 == 1) {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                            preferencesUtil.setString("xunfeivoicewakeup", "1");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_sound_recording);
        // Paired with unregister in onDestroy; without it the reply toasts never appear.
        EventBus.getDefault().register(this);
        preferencesUtil = new PreferencesUtil(this);
        // bindService only starts the connection, so every send checks getmTCPCommService for null
        // and logs instead of sending.
        BindService();
        initSound();
        initViews();
        // Must follow initViews because it reads the switch fields.
        ReFreshUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * EventBus delivers this on the main thread. Only the two reply texts are handled, compared
     * case-insensitively.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("setfunc_audiorecord_reply") ||
                event.getText().equalsIgnoreCase("setfunc_xunfei_reply")) {
            int replycmd = event.getCommandreply();
            processCommandReply(replycmd);
        }
    }

    /**
     * Maps the reply code to a toast: 0 is failure, 1 is success, 2 is an unsupported function,
     * and any other code is ignored.
     */
    private void processCommandReply(int replycmd) {
        switch (replycmd) {
            case 0:
                ToastUtil.getShortToast(this, R.string.set_fail);
                break;
            case 1:
                ToastUtil.getShortToast(this, R.string.set_success);
                break;
            case 2:
                ToastUtil.getShortToast(this, R.string.set_nothisfunc);
                break;
            default:
                break;
        }
    }


    /**
     * Example: audiorecord "0" and xunfeivoicewakeup "1" draws both switches off and sends voice
     * command off. On success the handler gets a null obj and writes "0", which restores the rule
     * that voice command is off while recording is off. An absent audiorecord yields the default
     * "ijn", which matches neither branch and leaves the layout images as they are.
     */
    private void ReFreshUI() {
        String recorde = preferencesUtil.getString("audiorecord", "ijn");
        if (recorde.equalsIgnoreCase("0")) {
            switch_record.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            String state = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
            if (state.equalsIgnoreCase("1")) {
                if (TCPService.getmTCPCommService() != null)
                    TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, z -> {
                        if (z) {
                            Log.e(TAG, "关闭语音命令功能发送成功");
                            android.os.Message m = new android.os.Message();
                            m.arg1 = 0;
                            m.obj = null;
                            m.what = 28943;
                            handler.sendMessage(m);
                        }
                    });
                else
                    Log.e(TAG, "关闭语音命令功能发送失败");
            }
        } else if (recorde.equalsIgnoreCase("1")) {
            switch_record.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            String state = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
            if (state.equalsIgnoreCase("0")) {
                switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            } else if (state.equalsIgnoreCase("1")) {
                switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            }
        }

        // With a null default this tests only whether the key was ever stored; until then both
        // rows stay hidden.
        if (preferencesUtil.getString("xunfeivoicewakeup", null) == null) {
            container_xunfei.setVisibility(View.GONE);
            container_play.setVisibility(View.GONE);
        }
    }

    private void BindService() {
        TCPService = new TCPService();
        Intent intent = new Intent(this, TCPCommService.class);
        bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null)
            unbindService(TCPService);
    }

    private void initSound() {
        // At most two streams play at once, on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only one sample is loaded, so the id reported here is that sample; status is not
                // checked.
                SoundID = sampleId;
                soundPool.setVolume(SoundID, 1, 1);
            }
        });
        soundPool.load(this, R.raw.mehome_tk, 1);
    }

    private void initViews() {
        container_xunfei = (RelativeLayout) findViewById(R.id.container_xunfei);
        container_play = (RelativeLayout) findViewById(R.id.container_play);
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.record_sound_control));

        switch_record = (ImageView) findViewById(R.id.switch_record);
        switch_record.setOnClickListener(this);
        RelativeLayout container_sound_record = (RelativeLayout) findViewById(R.id.container_play_sound);
        container_sound_record.setOnClickListener(this);
        switch_xunfei = (ImageView) findViewById(R.id.switch_xunfei);
        switch_xunfei.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_record:
                // The default "0" means an absent key counts as off, so the first click sends on.
                String s = preferencesUtil.getString("audiorecord", "0");
                if (s.equals("1")) {
                    // Two independent commands follow. Each switch updates only if its own send
                    // succeeds, so one can change while the other stays as it was.
                    if (TCPService.getmTCPCommService() != null)
                        TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0, z -> {
                            if (z) {
                                Log.e(TAG, "关闭声音录制功能发送成功");
                                android.os.Message m = new android.os.Message();
                                m.arg1 = 0;
                                m.obj = v;
                                m.what = 28679;
                                handler.sendMessage(m);
                            }
                        });
                    else Log.e(TAG, "关闭声音录制功能发送失败");

                    if (TCPService.getmTCPCommService() != null)
                        TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, z -> {
                            if (z) {
                                Log.e(TAG, "关闭语音命令功能发送成功");
                                android.os.Message m = new android.os.Message();
                                m.arg1 = 0;
                                // v is the record switch here, so the voice command image is
                                // passed explicitly.
                                m.obj = switch_xunfei;
                                m.what = 28943;
                                handler.sendMessage(m);
                            }
                        });
                    else
                        Log.e(TAG, "关闭语音命令功能发送失败");

                } else {
                    if (TCPService.getmTCPCommService() != null)
                        TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1, z -> {
                            if (z) {
                                Log.e(TAG, "开启声音录制功能发送成功");
                                android.os.Message m = new android.os.Message();
                                m.arg1 = 1;
                                m.obj = v;
                                m.what = 28679;
                                handler.sendMessage(m);
                            }
                        });
                    else Log.e(TAG, "开启声音录制功能发送失败");
                }
                break;

            case R.id.switch_xunfei:
                // Only a stored "1" allows the toggle; otherwise the click is dropped with a log
                // and no toast.
                String state = preferencesUtil.getString("audiorecord", "ijn");
                if (!state.equalsIgnoreCase("1")) {
                    Log.e(TAG, "声音录制功能关闭,不允许设置语音命令");
                    return;
                }
                state = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
                // A value other than "0" or "1" sends nothing.
                if (state.equalsIgnoreCase("0")) {
                    if (TCPService.getmTCPCommService() != null)
                        TCPService.getmTCPCommService().SendConfigToCarcam(28943, 1, z -> {
                            if (z) {
                                Log.e(TAG, "开启语音命令功能发送成功");
                                android.os.Message m = new android.os.Message();
                                m.arg1 = 1;
                                m.obj = v;
                                m.what = 28943;
                                handler.sendMessage(m);
                            }
                        });
                    else Log.e(TAG, "开启语音命令功能发送失败");
                } else if (state.equalsIgnoreCase("1")) {
                    if (TCPService.getmTCPCommService() != null)
                        TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, z -> {
                            if (z) {
                                Log.e(TAG, "关闭语音命令功能发送成功");
                                android.os.Message m = new android.os.Message();
                                m.arg1 = 0;
                                m.obj = v;
                                m.what = 28943;
                                handler.sendMessage(m);
                            }
                        });
                    else Log.e(TAG, "关闭语音命令功能发送失败");
                }
                break;
            case R.id.container_play_sound:
                // Plays the sample at once, then hands the same pool and id to the dialog so it
                // can replay it.
                soundPool.play(SoundID, 1, 1, 1, 0, 1.0f);
                fragment_playvoice fragment = new fragment_playvoice();
                fragment.setSoundID(SoundID);
                fragment.setSoundPool(soundPool);
                fragment.show(getFragmentManager(), "dialog");
                break;
        }
    }

    public void back(View view) {
        finish();
    }

}
