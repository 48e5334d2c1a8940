/*
 * Worker thread that makes one blocking GET with 5-second connect and read timeouts. It hands the
 * raw HttpResponse to the callback, which runs on this thread and must consume the body itself.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.videolan.libvlc.VLCApplication;

/**
 * GETs the newest firmware information for the recorder model saved under "md" in the
 * "zzService" preferences, and reports through the callback with request code 2. Without a saved
 * model there is nothing to ask for, and onFail gets a null response.
 */
public class thread_getHV extends Thread {
    /**
     * Receives every result on this worker thread, so a UI callback has to switch threads itself.
     */
    private INetCallBack call;
    private String url = "http://camera.vendor.example/sys/hwupdate";

    public thread_getHV(INetCallBack call) {
        this.call = call;
    }

    @Override
    public void run() {
        // zzService passes itself, so the callback is the context whenever it is one.
        Context ctx = call instanceof Context ? (Context) call : VLCApplication.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences("zzService", Context.MODE_PRIVATE);
        // The model is read on each run, so a model saved after the thread was created is still
        // used.
        String md = sp.getString("md", null);
        if (md == null) {
            call.onFail(null, 2);
            return;
        }
        HttpResponse response = null;
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpGet get = new HttpGet(url + "?md=" + md + "&cp=partner");
            response = client.execute(get);
            // Only status 200 counts as success; any other status still passes the response on, so
            // the caller can inspect it.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                call.onSuccess(response, 2);
            } else {
                call.onFail(response, 2);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When execute itself throws, response is still null here, so onFail must handle a
            // null response.
            call.onFail(response, 2);
        }
    }
}
