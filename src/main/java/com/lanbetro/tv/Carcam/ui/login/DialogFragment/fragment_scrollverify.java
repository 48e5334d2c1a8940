/*
 * A slider verification dialog: dragging the SeekBar moves a puzzle piece in DouYuView, and
 * releasing the slider asks DouYuView to test the piece's position. The puzzle listener updates
 * the tip area and reports the outcome to the caller's ScrollResult. A success resets the slider
 * and the puzzle, closes the dialog and then notifies the caller. A failure shows a red tip and
 * resets only the slider, so the user can retry in the same dialog. Closing through the exit icon
 * reports nothing to the caller.
 */
package com.lanbetro.tv.Carcam.ui.login.DialogFragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ui.view.DouYuView;

//滑块的界面
public class fragment_scrollverify extends DialogFragment {
    private SeekBar mSeekBar;
    private DouYuView mDY;
    /**
     * Must be set before the user releases the slider, because both puzzle outcomes call it.
     */
    private ScrollResult scrollResult;
    public void setScrollResult(ScrollResult scrollResult) {
        this.scrollResult = scrollResult;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog=getDialog();
        // Removes the title bar. This has to run before the dialog receives its content view,
        // which is why it sits at the start of onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //去除dialog的白边
        View v = inflater.inflate(R.layout.dialog_fragment_scrollverify, null);
        final LinearLayout ll_tip=(LinearLayout)v.findViewById(R.id.ll_tip);  //提示的view
        final ImageView iv_yanzheng_success=(ImageView)v.findViewById(R.id.iv_yanzheng_success); //提示的图标
        final TextView tv_extra=(TextView)v.findViewById(R.id.tv_extra); //提示的英文
        final TextView tv_info=(TextView)v.findViewById(R.id.tv_info); //提示信息
        mDY = (DouYuView)v.findViewById(R.id.dy_v);
        mSeekBar = (SeekBar) v.findViewById(R.id.sb_dy);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //拖动时调用的方法
                mDY.setUnitMoveDistance(mDY.getAverageDistance(seekBar.getMax()) * progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖动停止调用的方法
                mDY.testPuzzle();
            }
        });
        mDY.setPuzzleListener(new DouYuView.onPuzzleListener() {
            @Override
            public void onSuccess() {
                //滑动成功调用的方法
                iv_yanzheng_success.setImageResource(R.drawable.scroll_success);
                tv_extra.setVisibility(View.GONE);
                tv_info.setText(R.string.yanzheng_success);
                tv_info.setTextColor(Color.GREEN);

                ll_tip.setVisibility(View.VISIBLE);

                //DouYuView重置
                mSeekBar.setProgress(0);
                mDY.reSet();
                // Dismiss is requested before the caller is told, so the caller's OnSuccess runs
                // with the dialog already closing.
                dismiss(); //dialog消失就好
                scrollResult.OnSuccess(); //通知调用方验证成功
            }

            @Override
            public void onFail() {
                //滑动失败调用的方法
                iv_yanzheng_success.setImageResource(R.drawable.scroll_fail);
                tv_extra.setVisibility(View.VISIBLE);
                tv_info.setTextColor(Color.RED);
                tv_info.setText(R.string.yanzheng_fail);
                ll_tip.setVisibility(View.VISIBLE);

                //滑块重置
                mSeekBar.setProgress(0);
                scrollResult.OnFail();

            }
        });

        // close this fragment
        ImageView iv_finish=(ImageView)v.findViewById(R.id.exit);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling either ScrollResult method.
                dismiss();

            }
        });

        return v;
    }
    /**
     * The caller's hook for the outcome: OnSuccess fires once after dismissal, and OnFail fires on
     * each failed release.
     */
    public static interface ScrollResult{
        public void OnSuccess();
        public void OnFail();
    }

}
