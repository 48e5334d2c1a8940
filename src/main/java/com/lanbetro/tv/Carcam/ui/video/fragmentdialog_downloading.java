/*
 * Non-cancelable dialog that downloads a set of online videos one after another, first each cover
 * image and then its MP4. It shows "n/total" text and a per-file percentage bar. onCreate starts
 * the loop at once on an RxJava IO thread, so the video list and callback must be set before the
 * dialog is created. Byte progress reaches the SeekBar through a Handler, and item counts and
 * completion arrive on the main thread.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class fragmentdialog_downloading extends DialogFragment {
    private final String TAG = "fragmentdialog_downloading";
    private TextView tv_progress;
    private SeekBar SeekBar_progress;
    /**
     * Shared by the worker thread and the button handler; it is checked before each item and after
     * every chunk written.
     */
    private boolean Stop = false;
    private final int MESSAGE_REFRESH_PROGRESS = 1;
    private String targetFileDirectorPath;
    private Set<OnlineVideoBean> VideoList;
    private FragmentCallback fragmentCallback;
    public void setTargetFileDirectorPath(String targetFileDirectorPath) {
        this.targetFileDirectorPath = targetFileDirectorPath;
    }

    public void setVideoList(Set<OnlineVideoBean> videoList) {
        VideoList = videoList;
    }
    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Counts items as they start, e.g. the third of five emits "3/5" before its
                // downloads begin.
                int position = 0;
                for (OnlineVideoBean onlineVideoBean : VideoList) {
                    if (Stop) break;
                    subscriber.onNext(String.valueOf(++position) + "/" + VideoList.size());
                    // The cover's result is only logged and does not decide whether the video
                    // counts as downloaded.
                    boolean cover_ok = downloadFile(onlineVideoBean.getCover_url(), Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER, StringUtil.getNameWithoutMP4(onlineVideoBean.getFilename()));
                    Log.e(TAG, "下载" + onlineVideoBean.getFilename() + "封面图结果 : " + cover_ok);
                    // The video is written as filename plus ".tmp" in the bean's own target
                    // directory, and downloadFile drops the suffix only after the whole stream is
                    // read.
                    boolean result = downloadFile(onlineVideoBean.getMp4_url(), onlineVideoBean.getSetTargetFileDirectorPath(), onlineVideoBean.getFilename() + ".tmp");
                    Log.e(TAG, "下载" + onlineVideoBean.getFilename() + "视频结果 :" + result);
                    if (result) {
                        // Runs on the IO thread, because observeOn does not affect code inside the
                        // subscription body.
                        fragmentCallback.OnDownLoadSuccess(onlineVideoBean.getFilename(), onlineVideoBean.getVideoType());
                    }

                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                if (fragmentCallback != null) fragmentCallback.OnDismiss();
                // Skips dismiss when the dialog is no longer showing, e.g. after the button has
                // closed it.
                if (isVisible()) dismiss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                tv_progress.setText(s);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close the dialog, so the button is how the user
        // stops early.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialogfragment_downloadvideo, null);
        tv_progress=(TextView)view.findViewById(R.id.tv_progress);
        SeekBar_progress=(SeekBar)view.findViewById(R.id.SeekBar_progress);
        Button cer=(Button)view.findViewById(R.id.certain);
        cer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop makes the worker leave at its next check; the transfer in progress returns
                // false, so no success callback fires for it.
                Stop = true;
                if (fragmentCallback != null) fragmentCallback.OnDismiss();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued progress messages so none reach the SeekBar after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true only after the full body was written (and a ".tmp" name renamed); a refused
     * name, an I/O failure or a stop returns false.
     */
    private boolean downloadFile(String urlPath, String targetFileDirectorPath, String fileName) {
        Log.e(TAG, "正在下载:" + urlPath);
        if (fileName.contains("(")) {
            Log.e(TAG, "视频名字有括号，跳过不下");
            return false;
        }

        File targetFileDirectory = new File(targetFileDirectorPath);

        if (!targetFileDirectory.exists()) {
            targetFileDirectory.mkdirs();
        }

        File targetFile = new File(targetFileDirectorPath, fileName);
        // Rejects names such as "../x" that would resolve outside the target directory.
        if (!isInsideDirectory(new File(targetFileDirectorPath + File.separator), new File(targetFileDirectorPath + File.separator + fileName))) {
            Log.e(TAG, "文件路径不在目标目录内，跳过不下");
            return false;
        }


        // A directory at the target name is replaced by an empty file; File.delete removes only
        // empty directories.
        if (targetFile.isDirectory()) {
            targetFile.delete();
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }

        RandomAccessFile randomAccessFile = null;
        InputStream is = null;

        try {
            // Mode "rw" creates the file if absent and writes from offset 0 over any existing
            // bytes without truncating.
            randomAccessFile = new RandomAccessFile(targetFileDirectorPath + File.separator + fileName, "rw");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "RandomFile : " + e.toString());
            return false;
        }

        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connection must open within 2 s and each read must finish within 5 s; a timeout
            // lands in the catch, which deletes the file.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            // getResponseCode sends the request; for an error status getInputStream throws, which
            // also ends in the catch.
            Log.e(TAG, conn.getResponseCode() + "状态码");
            is = conn.getInputStream();
            byte[] buf = new byte[5 * 1024];
            int length = 0;
            int finished = 0;

            int max = 1;
            String ContentLength = conn.getHeaderField("content-Length");
            if (ContentLength != null) {
                max = Integer.parseInt(ContentLength);
            }
            while ((length = is.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, length);
                finished += length;
                Message msg = Message.obtain();
                msg.what = MESSAGE_REFRESH_PROGRESS;
                // Percentage of bytes received, e.g. 2560 of 10240 gives 25.
                msg.obj = (int) (((float) finished / max) * 100);
                handler.sendMessage(msg);
                if (Stop) return false;
            }
            // Cuts at the first ".tmp", turning "clip.mp4.tmp" into "clip.mp4".
            if (fileName.endsWith(".tmp")) {
                String toeFilePath = targetFile.getAbsolutePath();
                FileUtils.renameToNewFile(toeFilePath, toeFilePath.substring(0, toeFilePath.indexOf(".tmp")));
            }
            Log.d("zwh","视频下载成功？？？？？");
            return true;

        } catch (Exception e) {
            Log.d("zwh", "url错误"+e.toString());
            SomeUtils.deleteFile(targetFile.getAbsolutePath());
            e.printStackTrace();
            // A full disk is detected by the ENOSPC text in the exception and posted on EventBus.
            if (e.toString().contains("ENOSPC")) {
                EventBus.getDefault().post(new BusEvent("ENOSPC"));
            }
            return false;
        } finally {
            Log.e(TAG, fileName + "__ok");
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


    }
    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With base /data/v,
     * "/data/v/a.mp4" passes, "/data/v/../a.mp4" fails, and the directory itself fails the length
     * check.
     */
    private boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment, and worker progress messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REFRESH_PROGRESS) {
                int progress = (int) msg.obj;
                SeekBar_progress.setProgress(progress);
            }
        }
    };
    /**
     * OnDismiss fires when the dialog closes, either from the button or at the end of the loop;
     * OnDownLoadSuccess fires once per saved video with its filename and type.
     */
    public interface FragmentCallback {
        void OnDismiss();

        void OnDownLoadSuccess(String videoName, String setVideoType);
    }
}
