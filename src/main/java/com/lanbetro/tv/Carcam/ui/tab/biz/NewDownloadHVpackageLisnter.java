/*
 * Download callback for an xUtils file request that reports progress and outcome to a Handler and,
 * on success, saves the package details into preferences. The caller configures it through the
 * setters and setHandler before the request runs. onLoading sends code 1 with an integer percent.
 * onSuccess writes each non-null detail under a key built from ModelType and then sends 3, and
 * onFailure sends 4. These are the same numbers XutilsCallback names pb_hv_refresh,
 * hv_download_success and hv_download_fail.
 */
package com.lanbetro.tv.Carcam.ui.tab.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import java.io.File;

public class NewDownloadHVpackageLisnter extends RequestCallBack<File> {

    public static final int mode_mc1 = 220;
    public static final int mode_mc2 = 221;
    public static final int mode_mc3 = 222;

    private Context context;
    private Handler hvHandler;
    private String newVer = null;

    private int downloadMode = -1;

    private String update_message = null;

    private String md5 = null;

    private String mode = null;

    private String romFileName = null;

    private PreferencesUtil preferencesUtil;

    /**
     * Inserted between "key_" and each suffix in onSuccess; if it is never set, string
     * concatenation puts the text null there.
     */
    private String ModelType;

    public void setModelType(String modelType) {
        ModelType = modelType;
    }

    public NewDownloadHVpackageLisnter(Context context) {
        this.context = context;
        // Created once here and reused by onSuccess for every preference write.
        preferencesUtil = new PreferencesUtil(context);
    }

    public void setHandler(Handler hvHandler) {
        this.hvHandler = hvHandler;
    }

    public String getRomFileName() {
        return romFileName;
    }

    public void setRomFileName(String romFileName) {
        this.romFileName = romFileName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        Message msg = Message.obtain();
        msg.what = 1;
        // Percent of bytes received, truncated toward zero: 512 of 2048 gives 25.0 and then 25. A
        // total of 0 makes the double division NaN or Infinity, which intValue turns into 0 or
        // Integer.MAX_VALUE.
        msg.obj = new Double((current / (double) total) * 100).intValue();
        hvHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // Only non-null fields are written, so a detail not set for this download leaves whatever
        // value its key already held.
        if (newVer != null)
            preferencesUtil.setString("key_" + ModelType + "_hardVersion", newVer);
        if (update_message != null)
            preferencesUtil.setString("key_" + ModelType + "_message", update_message);
        if (md5 != null)
            preferencesUtil.setString("key_" + ModelType + "_md5", md5);
        if (mode != null)
            preferencesUtil.setString("key_" + ModelType + "_mode", mode);
        if (romFileName != null)
            preferencesUtil.setString("key_" + ModelType + "_romFileName", romFileName);
        // Code 3 is sent whether or not any field was written.
        hvHandler.sendEmptyMessage(3);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        hvHandler.sendEmptyMessage(4);
    }
}
