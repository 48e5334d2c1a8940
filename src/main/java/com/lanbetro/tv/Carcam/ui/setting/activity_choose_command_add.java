/*
 * Simple screen that sets its title and opens the voice learning screen.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_choose_command_add extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView    title;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_choose_command_add);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.machine_voice_command));
    }

    /**
     * Takes a View so it fits a layout onClick handler; it opens activity_voice_learning through
     * BaseActivity.showActivity.
     */
    public void addCommand_takephoto(View view) {
        showActivity(this, activity_voice_learning.class);
    }
}
