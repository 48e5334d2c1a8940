/*
 * Shows this device's MAC address from NetUtil.getLocalMacAddress in upper case, or "unknow" when
 * StringUtil.isEmpty rejects it. Tapping the row copies the shown text to the clipboard and
 * confirms with a toast.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_mac extends BaseActivity{

    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.macRl)
    private RelativeLayout macRl;
    @BindView(id = R.id.macTv)
    private TextView macAddress;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mac);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.Mac_address));
        //获取MAC地址
        String str = NetUtil.getLocalMacAddress(this);
        // Only a non-empty address is upper-cased; otherwise the fixed fallback text is shown.
        if (!StringUtil.isEmpty(str)){
            str=str.toUpperCase();
            macAddress.setText(str);
        }else {
            macAddress.setText("unknow");
        }

        macRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Upper-casing again keeps the copied text equal to what is shown; the fallback is
                // copied as "UNKNOW".
                ClipData mClipData = ClipData.newPlainText("text",macAddress.getText().toString().toUpperCase());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(), R.string.copyok, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
