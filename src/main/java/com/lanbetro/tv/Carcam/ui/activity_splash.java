/*
 * Applies the saved language and picks a Chinese or English background. On Android 6.0 and later
 * it asks for storage, coarse location and fine location permissions one at a time, each request
 * issued from the previous result. Only when the chain completes, or on older versions right away,
 * does mainLogic start TCPCommService and queue the delayed move through the handler. Any refusal
 * finishes the activity without starting anything. When an ad image file exists, it is loaded
 * before the two-second delay begins.
 */
package com.lanbetro.tv.Carcam.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Sets the language and background, gets storage and location permissions, starts the TCP service,
 * and moves to MainActivity after about 2 seconds, with the ad screen over it.
 */
public class activity_splash extends BaseActivity {
    private String TAG = "activity_splash";


    private PreferencesUtil preferencesUtil;

    private RelativeLayout rl_father;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash);

    }

    @Override
    public void initData() {
        super.initData();
        StringUtil.SetLanguageLocaleI(this);
        //判断是否中文环境设置图片
        rl_father = (RelativeLayout) findViewById(R.id.rl_father);
        // On a Chinese system, the value returned by SetLanguageLocale decides the image: 2 gets
        // the English image and any other value the Chinese one. Every other system gets the
        // English image.
        if(SomeUtils.isZh(this)) {
            int type =  StringUtil.SetLanguageLocale(this);
            if (type==2){
                rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_english));
            }else {
                rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.spash));
            }
        }else{
            rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_english));
        }

        preferencesUtil = new PreferencesUtil(this);
        // This flag is reset on every launch, so it never carries over from a previous run.
        preferencesUtil.setBoolean("fobidenDownloadMachineImages",false);

        //适配6.0版本的要求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasWriteContactsPermission4 = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            hasWriteContactsPermission5 = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            Log.d("zwh", "同意了0=" + hasWriteContactsPermission);
            Log.d("zwh", "同意了4=" + hasWriteContactsPermission4);
            Log.d("zwh", "同意了5=" + hasWriteContactsPermission5);
            // If any of the three is missing, only storage is requested here.
            // onRequestPermissionsResult then asks for the other two in turn, even ones already
            // granted.
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED || hasWriteContactsPermission4 != PackageManager.PERMISSION_GRANTED || hasWriteContactsPermission5 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_FOR_WRITE_PERMISSION);
            } else {
                mainLogic();
            }
        }else{
            mainLogic();
        }
    }

    /**
     * One request code serves all three requests; the result handler tells them apart by perms[0].
     */
    private int CODE_FOR_WRITE_PERMISSION=100;
    /**
     * These hold checkSelfPermission results and are used only for the check and the logs in
     * initData.
     */
    int hasWriteContactsPermission=0;
    int hasWriteContactsPermission4=0;
    int hasWriteContactsPermission5=0;

    /**
     * 权限同意的逻辑
     */
    public void mainLogic(){
        //启动TCP服务
        Intent itcp = new Intent().setClass(this.getApplicationContext(), TCPCommService.class);
        // The service is started rather than bound, so it keeps running after this screen
        // finishes.
        this.getApplicationContext().startService(itcp);


        //判断是否有广告图片
        if(new File(Constant.SDPath.PATH_AD_IMAGE).exists()){
            // Dropping the disk-cache entry for this URI makes the loader read the current file
            // instead of an older copy cached under the same path.
            ImageLoader.getInstance().getDiskCache().remove("file://"+ Constant.SDPath.PATH_AD_IMAGE);
            ImageLoader.getInstance()
                    .loadImage(
                            "file://"  + Constant.SDPath.PATH_AD_IMAGE,
                            ImageOptionUtils.getf1OptionNoLoad(R.color.transparent),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // Every outcome, failure and cancellation included, schedules
                                    // the same two-second move, so a bad image does not stall the
                                    // splash.
                                    handler.sendEmptyMessageDelayed(0, 2000);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    handler.sendEmptyMessageDelayed(0, 2000);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    handler.sendEmptyMessageDelayed(0, 2000);
                                }
                            });
        }else {
            // With no ad file, the two-second delay starts at once.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled. MainActivity is opened through skipActivity, then
            // activity_ad through showActivity, so the ad screen starts last and sits above it.
            if(msg.what==0){
                skipActivity(activity_splash.this, MainActivity.class);
                showActivity(activity_splash.this, activity_ad.class);
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] perms, final int[] grantResults) {
        // Each grant moves the chain forward: storage, then coarse location, then fine location,
        // then mainLogic. A denial at any step finishes the activity.
        if (requestCode ==CODE_FOR_WRITE_PERMISSION&&perms[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        CODE_FOR_WRITE_PERMISSION);
            }else {
                finish();
            }
        }else if (requestCode == CODE_FOR_WRITE_PERMISSION&&perms[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        CODE_FOR_WRITE_PERMISSION);
            }else {
                finish();
            }
        }else if (requestCode == CODE_FOR_WRITE_PERMISSION&&perms[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                mainLogic();
            }else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops a pending two-second move from opening screens after the splash
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
