/*
 * Checks a server-described firmware package for the connected recorder model and downloads it to
 * local storage when needed, showing progress in a dialog. downloadHW starts a background request
 * with the model read from the zzService preferences. HwJsonListener parses the reply into a map
 * and hands it to downloadMc, which decides whether to download and starts an HttpUtils download
 * observed by HwDownloadingListener. View changes go through the handler as messages, so the
 * network callbacks never touch views themselves. A finished download stores its version, message,
 * md5, mode and ROM file name under keys prefixed with the model, and the next check compares
 * against that stored version.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thead_updateFirmware;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/***
 * 获取固件json进行解析
 * 判断是否需要下载固件
 */
public class activity_about_mehome_download_hw extends BaseActivity {
    private final String TAG = "activity_about_mehome_download_hw";
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.tv_lastest)
    private TextView tv_lastest;
    @BindView(id = R.id.update_info)
    private TextView update_info;    //更新内容
    /**
     * Model read from zzService under md in initData. It is part of every preference key and of
     * the package file path, so a null model yields keys such as key_null_message through string
     * concatenation.
     */
    private String ModelType; //型号信息
    @BindView(id = R.id.model_indicator)
    private TextView model_indicator; //标示机器型号
    private HwDownloadingListener hwDownloadingListener;
    /**
     * Handle of the running download, kept so the dialog's cancel button can stop it. It is
     * assigned only in downloadMc, so it stays null until a download starts.
     */
    private HttpHandler downloadTaskQueue;
    private HwJsonListener hwJsonListener;
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;   //正在下载中的对话框
    private TextView tv_hardversion_downloading_progress;  //下载进度
    private ProgressBar pb_downloading_hv;
    /**
     * Selects which file the cancel button deletes: 1, 2 or 3 pick a path, and any other value
     * deletes nothing. The String named mode inside downloadMc is a separate local and does not
     * change this field.
     */
    private int mode = 0;  //判断是哪个单片机下载过程中
    private final int mode_mc1 = 1;
    private final int mode_mc2 = 2;
    private final int mode_mc3 = 3;

    /**
     * What codes routed by the handler's switch; each must stay distinct or two actions would
     * share one case.
     */
    private final int MESSAGE_HWDOWNLOAD_COMPLETE = 122;      //固件下载发送完毕动作
    private final int MESSAGE_HWDOWNLOAD_FAIL = 124;      //下载失败
    private final int MESSAGE_UPDATE_PROGRESS = 123;      //更新进度
    private final int MESSAGE_MC1_NONEEDDOWNLOAD = 125;      //MC1单片机不需要下载
    private final int MESSAGE_MC2_NONEEDDOWNLOAD = 126;      //MC2单片机不需要下载
    private final int MESSAGE_MC3_NONEEDDOWNLOAD = 127;      //MC3单片机不需要下载
    private final int MESSAGE_UPDATE_UI = 128;      //更新UI，信息更新
    private final int MESSAGE_SHOW_DIALOG = 129;      //显示进度
    private final int MESSAGE_TIP_PUSHHARDWARE = 200;      //提示推送固件

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.hw_download));
        /**获取sp机器型号信息*/
        SharedPreferences sharedPreferences = getSharedPreferences("zzService",
                Context.MODE_PRIVATE);
        // null when no model was stored; the indicator then keeps its layout text.
        ModelType = sharedPreferences.getString("md", null);
        Log.e(TAG, ModelType == null ? "Null" : ModelType);
        if (ModelType != null)
            model_indicator.setText(ModelType);

        preferencesUtil = new PreferencesUtil(activity_about_mehome_download_hw.this);
        /**获取保存的信息*/
        SharedPreferences preferences = preferencesUtil.getPreferences();
        // Shows what was stored for this model, or empty text if nothing was stored. Of these two
        // keys, only the message is written by this class, in HwDownloadingListener.onSuccess.
        String LastVersion = preferences.getString("key_" + ModelType + "_LastVersion", "");
        String message = preferences.getString("key_" + ModelType + "_message", "");
        tv_lastest.setText(LastVersion);
        update_info.setText(message);

        // Both listeners are created once and reused, so the download listener always carries the
        // values of the latest downloadMc call.
        hwJsonListener = new HwJsonListener();
        hwDownloadingListener = new HwDownloadingListener();
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so none reach handleMessage and touch views or show a dialog after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about_mehome_download_hw);
    }

    /**
     * 开始下载MC文件
     *
     * @param map
     */
    public void downloadMc(final Map<String, String> map) {
        // The map comes from JsonUtils.parseHw, and any key it lacks reads as null below. A null
        // map ends the check silently.
        if (map == null) {
            return;
        }
        String newVer = map.get("hwver");
        final String message = map.get("message");
        String package_url = map.get("package_url");
        final String md5 = map.get("md5");
        final String mode = map.get("mode");
        final String romFileName = map.get("romfilename");
        String name = map.get("name");

        /**更新基本信息*/
        Message msg = new Message();
        // The new version and message are posted to the handler rather than set here, so the views
        // change inside handleMessage; they are shown even when no download follows.
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("hwver", newVer);
        msg.setData(bundle);
        msg.what = MESSAGE_UPDATE_UI;
        handler.sendMessage(msg);

        /**是否需要下载*/
        String path = Constant.z_constant.HardFirmWare_SD_PATH_HEAD + ModelType + ".tar";
        // Version of the last package downloaded for this model, written by
        // HwDownloadingListener.onSuccess; null before the first successful download.
        String oldVersion = preferencesUtil.getString("key_" + ModelType + "_hardVersion", null);
        Log.e(TAG, oldVersion + " : " + newVer);
        // The download is skipped only when the package file is present and
        // UpdateUtils.compareVersion(oldVersion, newVer) returns false. Otherwise the package is
        // fetched to the same path even if a file already exists.
        if (SomeUtils.ifFileExist(path) && !UpdateUtils.compareVersion(oldVersion, newVer)) {
            Log.e(TAG, name + " 不需要下载");
            //检查sp中的本机硬件版本号和本地固件版本号比对
            SharedPreferences sharedPreferences = getSharedPreferences("zzService",
                    Context.MODE_PRIVATE);
            String machine_hv = sharedPreferences.getString("hv", null);
            Log.e(TAG, machine_hv + " : " + oldVersion);
            // With the package already local, the device's own version stored under hv decides the
            // toast. If the package is newer, the user is told to push the firmware; otherwise the
            // user is told it is already the latest. The MC1 code is sent for every model, and the
            // handler treats MC1 to MC3 alike.
            if (compareMachineHVLocalPackageVersion(machine_hv, oldVersion))
                handler.sendEmptyMessage(MESSAGE_TIP_PUSHHARDWARE);
            else
                handler.sendEmptyMessage(MESSAGE_MC1_NONEEDDOWNLOAD);
            return;
        }

        /**需要下载*/
        Log.e(TAG, "MC1固件需要下载");
        // Values are staged on the shared listener before the download begins, because it persists
        // them only once the file arrives. A failed download therefore leaves the stored version
        // unchanged.
        hwDownloadingListener.setRomFileName(romFileName);
        hwDownloadingListener.setDownloadMode(-1);
        hwDownloadingListener.setNewVer(newVer);
        hwDownloadingListener.setUpdate_message(message);
        hwDownloadingListener.setMd5(md5);
        hwDownloadingListener.setMode(mode);
        HttpUtils httpUtils = new HttpUtils();
        // The file is written straight to path, the same path the existence check above reads.
        downloadTaskQueue = httpUtils.download(package_url, path, hwDownloadingListener);
        // The dialog is requested after the download starts; handleMessage builds it and binds the
        // progress views that MESSAGE_UPDATE_PROGRESS writes to.
        handler.sendEmptyMessage(MESSAGE_SHOW_DIALOG);
    }

    /**
     * 比较本机的硬件版本和本地的升级固件版本，是否需要进行升级操作
     *
     * @param machine_hv 本机硬件版本信息
     * @param oldVersion 本地固件版本
     * @return
     */
    private boolean compareMachineHVLocalPackageVersion(String machine_hv, String oldVersion) {
        // Compares each dot-separated part of oldVersion with the single character of machine_hv
        // at the same index, returning on the first difference; newV holds the package part and
        // oldV the device digit. For example, machine_hv "123" against oldVersion "1.3.0" ties on
        // 1, then 3 > 2 returns true, while equal versions return false. machine_hv needs at least
        // as many digit characters as oldVersion has parts.
        char[] charArray = machine_hv.toCharArray();
        String[] oldVersionArray = oldVersion.split("\\.");
        for (int i = 0; i < oldVersionArray.length; i++) {
            int newV = Integer.parseInt(oldVersionArray[i]);
            int oldV = Integer.parseInt(String.valueOf(charArray[i]));
            Log.e(TAG, "记录仪 ：" + oldV + "固件 : " + newV);
            if (newV > oldV) return true;
            else if (newV < oldV) return false;
        }
        return false;
    }

    /**
     * 获取下载固件中的对话框
     *
     * @return
     */
    private View getDownloadingTip() {
        // Inflates a fresh layout on each call and rebinds the progress fields to it, so progress
        // updates always go to the most recently built dialog.
        View view = View.inflate(activity_about_mehome_download_hw.this,
                R.layout.dialog_hardversion_download, null);
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        tv_hardversion_downloading_progress = (TextView) view.findViewById(R.id
                .tv_hardversion_downloading_progress); //进度显示
        pb_downloading_hv = (ProgressBar) view.findViewById(R.id.pb_downloading_hv);
        pb_downloading_hv.setVisibility(View.VISIBLE);
        //cancnel按钮处理
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancel dismisses the dialog, stops the download, then deletes the file
                    // chosen by mode; any exception along the way is only printed.
                    if (dialog == null)
                        return;
                    if (dialog.isShowing())
                        dialog.dismiss();
                    downloadTaskQueue.cancel();
                    switch (mode) {
                        case mode_mc1:
                            SomeUtils.deleteFile(Constant.z_constant.MC1_sd_path);
                            break;
                        case mode_mc2:
                            SomeUtils.deleteFile(Constant.z_constant.MC2_sd_path);
                            break;
                        case mode_mc3:
                            SomeUtils.deleteFile(Constant.z_constant.MC3_sd_path);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * 升级固件
     *
     * @param view
     */
    public void downloadHW(View view) {
        // Starts the chain. Without a stored model md, nothing happens and no message is shown.
        // Otherwise, thead_updateFirmware runs with md and hwJsonListener, whose onSuccess carries
        // the reply on to downloadMc.
        Log.e(TAG, "触发下载固件的josn，拼起来");
        SharedPreferences sharedPreferences = getSharedPreferences("zzService",
                Context.MODE_PRIVATE);
        String md = sharedPreferences.getString("md", null);
        Log.e(TAG, "md : " + (md == null ? "Null" : md));
        if (md == null)
            return;
        new thead_updateFirmware(md, hwJsonListener).start();
    }

    /**
     * 处理下载相关的界面消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is built with the no-argument constructor, so it runs on the looper of
            // the thread that created the activity. Every view, toast and dialog change on this
            // screen happens here.
            switch (msg.what) {
                case MESSAGE_UPDATE_PROGRESS:
                    // msg.obj is the boxed int percentage computed in onLoading.
                    int progress = (Integer) msg.obj;
                    tv_hardversion_downloading_progress.setText(progress + "%");
                    pb_downloading_hv.setProgress(progress);
                    break;
                case MESSAGE_HWDOWNLOAD_COMPLETE:
                    try {
                        Toast.makeText(activity_about_mehome_download_hw.this, getResources().getString(R
                                .string.hv_download_success), Toast.LENGTH_SHORT).show();

                        if (dialog != null)
                            dialog.dismiss();

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case MESSAGE_HWDOWNLOAD_FAIL:
                    try {
                        Toast.makeText(activity_about_mehome_download_hw.this, getResources().getString(R
                                .string.hv_download_fail), Toast.LENGTH_SHORT).show();

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case MESSAGE_MC1_NONEEDDOWNLOAD:
                case MESSAGE_MC2_NONEEDDOWNLOAD:
                case MESSAGE_MC3_NONEEDDOWNLOAD:
                    Toast.makeText(activity_about_mehome_download_hw.this, getResources().getString(R.string
                            .UpdateTarAlreadyLastest), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_UPDATE_UI:
                    Bundle data = msg.getData();
                    String message = data.getString("message");
                    String hwver = data.getString("hwver");
                    update_info.setText(message);
                    tv_lastest.setText(hwver);
                    break;
                case MESSAGE_SHOW_DIALOG:
                    // A new dialog is built on every request, replacing the field's earlier
                    // reference. Showing is skipped while the activity is finishing, and a failure
                    // to show is only logged.
                    dialog = getDialog(activity_about_mehome_download_hw.this, getDownloadingTip());
                    try {
                        if (!isFinishing())
                            dialog.show();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case MESSAGE_TIP_PUSHHARDWARE:
                    Toast.makeText(activity_about_mehome_download_hw.this, getResources().getString(R.string
                            .TipPushHW), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public Dialog getDialog(Context context, View view) {
        // Touching outside the dialog does not close it, so it stays up until cancel, completion
        // or failure dismisses it.
        Dialog dialog = new Dialog(context, R.style.TranDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Receives the download callbacks and holds the metadata of the package in progress, saving it
     * to preferences only in onSuccess.
     */
    class HwDownloadingListener extends RequestCallBack<File> {
        private String newVer = null;
        private int downloadMode = -1;
        private String update_message = null; //从json中获得更新现象
        private String md5 = null;
        private String mode = null;
        private String romFileName = null;

        public void setRomFileName(String romFileName) {
            this.romFileName = romFileName;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setUpdate_message(String update_message) {
            this.update_message = update_message;
        }

        public void setDownloadMode(int downloadMode) {
            this.downloadMode = downloadMode;
        }

        public void setNewVer(String newVer) {
            this.newVer = newVer;
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.e(TAG, "准备开始");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            Message msg = Message.obtain();
            msg.what = MESSAGE_UPDATE_PROGRESS;
            // Percentage truncated to an int: 1536 of 2048 bytes gives 75.0, sent as 75.
            Double progress = Double.valueOf((double) current / (double) total * 100);
            msg.obj = progress.intValue();
            handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            Log.e(TAG, "固件下载成功byte");
            // The completion toast is queued before the values are saved. Once saved, the next
            // downloadMc compares against newVer, and initData shows the new message when the
            // screen reopens.
            handler.sendEmptyMessage(MESSAGE_HWDOWNLOAD_COMPLETE);
            //保存信息
            if (newVer != null)
                preferencesUtil.setString("key_" + ModelType + "_hardVersion", newVer);
            // Each value is stored only when the server map supplied it, so a missing key leaves
            // the earlier stored value in place.
            if (update_message != null)
                preferencesUtil.setString("key_" + ModelType + "_message", update_message);
            if (md5 != null)
                preferencesUtil.setString("key_" + ModelType + "_md5", md5);
            if (mode != null)
                preferencesUtil.setString("key_" + ModelType + "_mode", mode);
            if (romFileName != null)
                preferencesUtil.setString("key_" + ModelType + "_romFileName", romFileName);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e(TAG, "固件下载失败 : " + s);
            // Only the toast and dialog react to a failure; no preference is written, and the file
            // at path is not removed here.
            handler.sendEmptyMessage(MESSAGE_HWDOWNLOAD_FAIL);
        }
    }

    /**
     * Bridges the firmware-info request to downloadMc; a failed request is only logged, so the
     * user sees no feedback.
     */
    class HwJsonListener implements INetCallBack {
        @Override
        public void onFail(HttpResponse response, int responseCode) {
            Log.e(TAG, "固件json获取失败");
        }

        @Override
        public void onSuccess(HttpResponse response, int responseCode) {
            HttpEntity httpEntity = response.getEntity();
            String s = null;
            try {
                s = EntityUtils.toString(httpEntity);
                Log.e(TAG, "固件json获取成功" + s);

                // Any read or parse exception ends the flow with a printed stack trace, and
                // downloadMc is then not reached.
                Map<String, String> map = JsonUtils.parseHw(s);
                downloadMc(map);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
