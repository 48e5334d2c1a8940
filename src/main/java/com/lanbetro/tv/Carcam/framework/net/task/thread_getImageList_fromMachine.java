/*
 * Fetches the alarm image list from the device on a worker thread and reports to the INetCallBack
 * under tag 0. The response goes to onSuccess on status 200, and null goes to onFail on any other
 * status or error.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

public class thread_getImageList_fromMachine extends Thread {

    /**
     * The device IP is read once, when the object is constructed.
     */
    private String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmimagelist";
    private HttpResponse response;
    private INetCallBack callback;

    public thread_getImageList_fromMachine(INetCallBack callback) {
        this.callback = callback;
    }

    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet hg = new HttpGet(url);
        // Applies a 5000 ms connect timeout to this request only, so an unreachable device fails
        // in about five seconds. Waiting for the reply is not limited by it.
        hg.getParams().setParameter("http.connection.timeout", 5000);
        try {
            response = httpclient.execute(hg);
            if (response.getStatusLine().getStatusCode() == 200) {
                // 请求成功
                callback.onSuccess(response, 0);
            } else {
                // 请求失败
                callback.onFail(null, 0);
            }
        } catch (ClientProtocolException e) {
            callback.onFail(null, 0);
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFail(null, 0);
            e.printStackTrace();
        }

        super.run();
    }
}
