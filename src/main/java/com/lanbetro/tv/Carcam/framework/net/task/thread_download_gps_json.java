/*
 * Requests the GPS data list from the device's HTTP interface on a worker thread and reports to
 * the INetCallBack under tag 50. Unlike most sibling tasks, a non-200 reply still hands its
 * response to onFail, while protocol and I/O errors pass null. The status code and any error text
 * are logged under the activity_travel_notes tag.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

public class thread_download_gps_json extends Thread {

    private INetCallBack callBack;
    private VLCApplication app;

    public thread_download_gps_json(Context context, INetCallBack callBack) {
        this.callBack = callBack;
        // The application context is cast to VLCApplication, so construction fails with
        // ClassCastException when the app's Application class is another type.
        this.app = (VLCApplication) context.getApplicationContext();
    }

    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet hg = new HttpGet("http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=gpsdatalist");

        try {
            HttpResponse response = null;
            response = httpclient.execute(hg);
            Log.e("activity_travel_notes",response.getStatusLine().getStatusCode()+"");

            if (response.getStatusLine().getStatusCode() == 200) {
                callBack.onSuccess(response, 50);
            } else {
                callBack.onFail(response, 50);
            }
        } catch (ClientProtocolException e) {
            Log.e("activity_travel_notes",""+e.toString());
            callBack.onFail(null, 50);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("activity_travel_notes",""+e.toString());
            callBack.onFail(null, 50);
            e.printStackTrace();
        }
        super.run();
    }
}
