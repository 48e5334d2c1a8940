/*
 * Shows the locally stored ad image full-screen in the splash layout's adimg view, then after
 * three seconds posts a "downloadAd" BusEvent and finishes. A tap opens the saved "adimg" URL in
 * activity_web instead, but only when bConnected is false, a network is present and the URL is
 * non-empty. The timeout message is queued at the end of initData and cleared in onDestroy, so the
 * event is never posted once the screen is destroyed.
 */
package com.lanbetro.tv.Carcam.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class activity_ad extends BaseActivity {
    private String TAG="activity_splash";

    @BindView(id = R.id.adimg)
    private ImageView imageView;


    /**
     * Only message 1 is handled; it is the timeout that initData queues.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                EventBus.getDefault().post(new BusEvent("downloadAd"));
                activity_ad.this.finish();
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash);
    }



    @Override
    public void initData() {
        super.initData();
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If any check fails, the tap does nothing and the 3-second timeout still closes
                // the screen.
                if(Constant.CarRecordContant.bConnected) return;//连网判断
                if(!NetUtil.hasNet(activity_ad.this)) return;

                String url=new PreferencesUtil(activity_ad.this).getString("adimg",null);
                if(StringUtil.isEmpty(url)) return;

                Intent intent=new Intent(activity_ad.this,activity_web.class);
                intent.putExtra("url",url);
                intent.putExtra("type",3);
                startActivity(intent);
                // If onDestroy runs before the 3 seconds pass, the pending timeout is dropped and
                // "downloadAd" is not posted for this visit.
                activity_ad.this.finish();
            }
        });
        ImageLoader.getInstance()
                .displayImage(
                        "file://"  + Constant.SDPath.PATH_AD_IMAGE,
                        imageView,
                        ImageOptionUtils.getf1OptionNoLoad(R.color.transparent));
        if (null != handler) {
            handler.sendEmptyMessageDelayed(1,3000);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the app locale is reapplied only when the system language
        // is Chinese.
        if (SomeUtils.isZh(this)) {
            StringUtil.SetLanguageLocale(this);
        }
    }



    @Override
    protected void onDestroy() {
        if(null!=handler){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
