/*
 * Static screen that inflates activity_email and, after BaseActivity's own initData, sets the
 * shared title bar text to the buy_other string.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_email extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView title;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_email);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.buy_other));
    }
}
