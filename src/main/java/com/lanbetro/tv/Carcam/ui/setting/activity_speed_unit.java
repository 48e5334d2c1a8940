/*
 * Lets the user pick between two speed units, each marked by a check image, in one of two modes
 * chosen by the "type" intent extra. With type 0 the choice is stored locally under "kmhmph" and
 * the app restarts from its launch intent. With type 1 the choice is sent to the camera through
 * the bound TCP service, and the callback posts the result to a handler that moves the mark and
 * shows a toast. setRootView supplies the layout, and initData, which uses the @BindView fields,
 * binds the service that onDestroy unbinds.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import java.util.ArrayList;
import java.util.List;

public class activity_speed_unit extends BaseActivity implements View.OnClickListener {
    final private String TAG = "activity_speed_unit";
    private TCPService TCPService;
    @BindView(id = R.id.container_standard)
    private RelativeLayout container_standard;
    @BindView(id = R.id.container_English)
    private RelativeLayout container_English;
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.en_img)
    private ImageView iv_english;
    @BindView(id = R.id.cn_img)
    private ImageView iv_chine;
    /**
     * Holds both check images so setViewBlack can show one and hide the other.
     */
    private List<ImageView> tvs;
    /**
     * 0 standard unit (cn_img), 1 English unit (en_img)
     */
    private int selector = 0;
    private PreferencesUtil preferencesUtil;

    /**
     * Read from the intent: 0, the default, is local mode and 1 is camera mode.
     */
    private int type = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // speed unit reply from the camera
                case 28706:
                    // obj is the Boolean send result and arg1 is the level sent. Example: tapping
                    // the English row in camera mode sends 0, so arg1 0 sets selector 1 and shows
                    // en_img.
                    if ((boolean) msg.obj) {
                        if (msg.arg1 == 0) {
                            selector = 1;
                        } else {
                            selector = 0;
                        }
                        updateUI();
                        ToastUtil.getShortToast(activity_speed_unit.this, R.string.set_success);
                    } else {
                        ToastUtil.getShortToast(activity_speed_unit.this, R.string.set_fail);
                    }
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_speed_unit);
    }

    @Override
    public void initData() {
        super.initData();
        BindLaoXieService();
        title.setText(getString(R.string.speed_unit));
        container_standard.setOnClickListener(this);
        container_English.setOnClickListener(this);
        tvs = new ArrayList<ImageView>();
        tvs.add(iv_english);
        tvs.add(iv_chine);

        preferencesUtil = new PreferencesUtil(this);
        type = getIntent().getIntExtra("type", 0);

        // A stored "speedunit" of "0" selects the English mark and any other value selects
        // standard; this activity never writes that key.
        if (type == 1) {
            String state = preferencesUtil.getString("speedunit", "0");
            if ("0".equals(state)) {
                selector = 1;
            } else {
                selector = 0;
            }
        } else {
            // The stored int is used directly as selector, defaulting to 1 (English) when unset.
            selector = preferencesUtil.getInt("kmhmph", 1);

        }
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TCPService != null)
            unbindService(TCPService);
    }


    /**
     * A selector other than 0 or 1 leaves both images as the layout set them.
     */
    private void updateUI() {
        if (selector == 0) {
            setViewBlack(iv_chine);
        } else if (selector == 1) {
            setViewBlack(iv_english);
        }
    }


    /**
     * Matching is by id, so the two images must have distinct ids.
     */
    private void setViewBlack(ImageView view) {
        for (ImageView item : tvs) {
            if (item.getId() == view.getId()) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
            }
        }
    }

    private void BindLaoXieService() {
        TCPService = new TCPService();
        Intent intent = new Intent(this, TCPCommService.class);
        bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.container_standard:
                // In local mode the mark is not redrawn, because the restart below rebuilds the
                // screen.
                if (type == 0) {
                    preferencesUtil.setInt("kmhmph", 0);
                } else {
                    setSpeedUnit(1);
                }
                break;
            case R.id.container_English:
                if (type == 0) {
                    preferencesUtil.setInt("kmhmph", 1);
                } else {
                    setSpeedUnit(0);
                }
                break;
        }


        // Runs after either row in local mode, restarting the app with the task cleared so the new
        // unit takes effect.
        if (type == 0) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void setSpeedUnit(int level) {
        // Without a connected service nothing is sent and the user gets no toast.
        if (TCPService.getmTCPCommService() != null)
            TCPService.getmTCPCommService().SendConfigToCarcam(28706, level, z -> {
                // Posts whatever the result, leaving the handler to choose between the success and
                // failure toasts.
                android.os.Message message = new android.os.Message();
                message.arg1 = level;
                message.obj = z;
                message.what = 28706;
                handler.sendMessage(message);
            });
    }
}
