/*
 * Shows an error message in a transparent, undimmed dialog that closes itself two seconds after it
 * becomes active. Callers pass the step, the context and the error text through the setters before
 * the dialog is shown, because onCreateView reads all three. The step picks the box height, and
 * the context is needed to turn dp into pixels. onResume arms a Timer that calls dismiss, and
 * onPause cancels it.
 */
package com.lanbetro.tv.Carcam.ui.login.DialogFragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示错误信息的弹框，2秒后自动消失
 */

public class fragment_error_alert extends DialogFragment {
    /**
     * Null keeps whatever text the layout already holds, because onCreateView only sets the text
     * when this is non-null.
     */
    private String error_info=null;
    /**
     * Only 1, 2 and 3 change the box height: 1 gives 320 dp, and 2 or 3 give 190 dp. Any other
     * value leaves the height from the layout file.
     */
    private int step;
    /**
     * Must be set whenever step is 1 to 3, since dip2px needs it to convert dp for the current
     * screen density.
     */
    private Context ctx;
    private Timer timer;

    public void setStep(int step) {
        this.step = step;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }


    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog(); //得到dialog
        // A fully transparent window background, so only the inflated layout is visible around the
        // box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View v = inflater.inflate(R.layout.fragment_error_alert, null);
        RelativeLayout rl_error=(RelativeLayout)v.findViewById(R.id.rl_error);
        LinearLayout error_dialog_container=(LinearLayout)v.findViewById(R.id.error_dialog_container);
        //step决定弹框的高度
        Log.e("fragment_error_alert","动态设置 height ： "+step);
        switch (step){
            case 1:
                // Replaces the container's layout params, so the width fills the parent and the
                // height becomes 320 dp in pixels.
                error_dialog_container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ctx,320)));
                break;
            case 2:
                error_dialog_container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ctx,190)));
                break;
            case 3:
                error_dialog_container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ctx,190)));
                break;
        }
        if(error_info!=null){
            TextView tv_findpwd_error=(TextView)v.findViewById(R.id.tv_findpwd_error);
            tv_findpwd_error.setText(error_info);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // no dimming behind the dialog
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero dim amount leaves the screen behind the dialog at full brightness.
        params.dimAmount = 0f;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer is armed on every resume, and it dismisses the dialog 2000 ms later; onPause
        // cancels it, so it never fires on a closed or saved dialog.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        },2000);


    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is never null here, because every onResume creates a new one before any pause
        // can follow.
        timer.cancel();
    }


}
