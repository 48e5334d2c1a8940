/*
 * Firmware download callback that keeps a completion flag and the downloaded version in the
 * private SharedPreferences file named by spName, while reporting progress and outcome to a
 * Handler. onStart commits newPackageDownloaded as false, and onSuccess commits it as true
 * together with hardVersion. The flag is therefore true only after a download has finished since
 * the last start; a cancelled or failed download leaves it false. setHardVersion and setHandler
 * must be called before the request runs, because onLoading, onSuccess and onFailure send through
 * hvHandler.
 */
package com.lanbetro.tv.Carcam.ui.tab.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class XutilsCallback extends RequestCallBack<File> {

    private final String TAG = "MainActivity-XutilsCallback";
    /**
     * 记录版本号
     */
    public static final String spName = "FrameHardVersion";

    public static final int pb_hv_refresh = 1;//固件下载进度刷新
    public static final int create_downloading_dialog = 2;//开始下载固件后创建下载中对话框
    public static final int hv_download_success = 3;//硬件版本包下载成功
    public static final int hv_download_fail = 4;//固件下载失败

    private String hardVersion;
    private Context context;
    private Handler hvHandler;

    public void setHandler(Handler hvHandler) {
        this.hvHandler = hvHandler;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public XutilsCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        Log.e(TAG, "开始下载固件");
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("newPackageDownloaded", false);
        // commit writes synchronously, so the flag is cleared before super.onStart runs and before
        // any progress arrives.
        editor.commit();
        super.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

        super.onLoading(total, current, isUploading);
        Log.e(TAG, "正在下载固件 ：" + current + "/" + total);
        Message msg = Message.obtain();
        msg.what = 1;
        // Code 1 equals pb_hv_refresh; the payload is the truncated percent, so 300 of 1200 bytes
        // gives 25.
        msg.obj = new Double((current / (double) total) * 100).intValue();
        hvHandler.sendMessage(msg);

    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        Log.e(TAG, "下载固件成功");
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, context.MODE_PRIVATE).edit();
        Log.e(TAG, "最后保存 ：" + hardVersion);
        editor.putBoolean("newPackageDownloaded", true);
        // A null hardVersion is stored as an empty string, so the key is always present after a
        // success.
        editor.putString("hardVersion", hardVersion == null ? "" : hardVersion);
        editor.commit();
        hvHandler.sendEmptyMessage(hv_download_success);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        Log.e(TAG, "下载固件失败");
        Log.e(TAG, s);
        hvHandler.sendEmptyMessage(hv_download_fail);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Log.e(TAG, "取消下载固件");
    }
}
