/*
 * Fetches the device's alarm image list, then its alarm video list, over HTTP on a worker thread,
 * and hands both bodies as strings to an IDownloadImageAndVedio callback. The video JSON picks the
 * success method: with a titlefolder key NewFirmwareJsonDownloadSuccess runs, otherwise
 * DownLoadImageVedioOnSuccess. An exception from either request ends in DownLoadImageVedioOnFail.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

public class thread_download_Image_Vedio_List extends Thread {
    private final String TAG = "thread_download_Image_Vedio_List";
    /**
     * Both addresses are built from VLCApplication.getInstrance().ip when the object is
     * constructed, so an IP change after construction is not picked up.
     */
    private final String imageListUrl = "http://"+VLCApplication.getInstrance().ip+"/ini.htm?cmd=alarmimagelist";
    private final String vedioListUrl = "http://"+VLCApplication.getInstrance().ip+"/ini.htm?cmd=alarmvideolist";

    private IDownloadImageAndVedio callback;

    public thread_download_Image_Vedio_List(IDownloadImageAndVedio callback) {
        this.callback = callback;
    }

    /**
     * Joins the lines without separators, because readLine strips line endings, and always closes
     * the stream. A read error is logged, and the text read so far is returned.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public void run() {
        InputStream is_image = null;
        InputStream is_vedio = null;
        String imageJson = null, vedioJson = null;
        boolean isNew = false;

        try {
            URL imagelistUrl = new URL(imageListUrl);
            HttpURLConnection connection_image = (HttpURLConnection) imagelistUrl.openConnection();
            is_image = connection_image.getInputStream();

            imageJson = convertStreamToString(is_image);

            URL vedioListURl = new URL(vedioListUrl);
            HttpURLConnection connection_vedio = (HttpURLConnection) vedioListURl.openConnection();
            is_vedio = connection_vedio.getInputStream();
            vedioJson = convertStreamToString(is_vedio);

            // 视频列表带有titlefolder字段时按新固件格式处理
            try {
                // getString throws JSONException when titlefolder is absent, and parsing throws
                // when the body is not a JSON object. Either way isNew stays false and the old
                // format is assumed.
                JSONObject jsonObject = new JSONObject(vedioJson);
                if (jsonObject.getString("titlefolder") != null)
                    isNew = true;
                else
                    isNew = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isNew)
                callback.NewFirmwareJsonDownloadSuccess(imageJson, vedioJson);
            else
                callback.DownLoadImageVedioOnSuccess(imageJson, vedioJson);
        } catch (Exception e) {
            // An exception thrown by a success callback also arrives here, so the fail callback
            // can follow a success call.
            callback.DownLoadImageVedioOnFail();
            e.printStackTrace();
        } finally {
            try {
                if (is_image != null)
                    is_image.close();
                if (is_vedio != null)
                    is_vedio.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        super.run();
    }
}
