/*
 * Shows an animated GIF for the Data item passed in the intent. onCreate takes the last URL
 * segment as the file name and starts a background thread that either reuses a cached copy under
 * fileDir or downloads one with xUtils HttpUtils. Both paths signal the main-thread handler, which
 * decodes the file into a GifDrawable on the GifImageView. A failed download signals nothing, so
 * no image appears.
 */
package com.lanbetro.tv.Carcam.ui.preview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class activity_gif_preview extends Activity {
    Data item;
    private static final String TAG = "activity_gif_preview";
    /**
     * Cache folder on external storage, shared by all instances and fixed when the class loads.
     */
    static File fileDir = new File(Environment.getExternalStorageDirectory(), Constant.SDPath.PATH_ICON);
    String strFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_gif_preview);
        strFile = null;
        item = (Data) getIntent().getSerializableExtra("item");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            if (item != null) {
                final String strUrl = item.getUrl();
                // A URL ending in /media/clip.gif gives clip.gif; the same name is used to save
                // the file and later to read it.
                strFile = strUrl.substring(strUrl.lastIndexOf('/') + 1);
                // The download runs off the main thread, and results come back through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownFile(strUrl, strFile);
                    }
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so refreshView runs there whatever thread sends the message; the
     * message content is ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshView();
        }
    };

    private void refreshView() {
        try {
            if (item != null) {
                GifImageView gifImg = (GifImageView) this.findViewById(R.id.giv_demo);
                try {
                    File filegif=new File(fileDir.getAbsolutePath(), strFile);
                    // Decodes the file from storage; if it is missing or not a GIF, the exception
                    // is printed and the view stays empty.
                    pl.droidsonroids.gif.GifDrawable gifDrawable=new GifDrawable(filegif);
                    gifImg.setImageDrawable(gifDrawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
    }

    private void DownFile(String strUrl, String strFile) {
        try {
            if (strUrl == null) {
                return;
            }
            fileDir.mkdir();
            File mfile = new File(fileDir, strFile);
            if (mfile != null) {
                if (mfile.exists() && mfile.isFile()) {
                    double d = FileUtils.getFileSize(mfile);
                    // A cached file larger than 100 in FileUtils' size unit is shown without
                    // downloading again; smaller or missing files are fetched.
                    if (d > 100) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                }
            }
            HttpUtils httpUtils = new HttpUtils();
            // The download writes to the same path refreshView reads, and onSuccess posts to
            // handler.
            httpUtils.download(strUrl, fileDir + "/" + strFile, new httpUtilsCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class httpUtilsCallback extends RequestCallBack<File> {
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    }

}
