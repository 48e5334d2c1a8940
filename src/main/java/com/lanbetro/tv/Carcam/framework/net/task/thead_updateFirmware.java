/*
 * Sends one GET request on its own thread to the firmware update endpoint, with md_mode as the md
 * query value, and reports to the INetCallBack under the fixed tag 58. A 200 status passes the
 * response to onSuccess. Any other status, and any exception, ends in onFail with a null response.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class thead_updateFirmware extends Thread {

    private INetCallBack call;
    private String md_mode;
    private String url = "http://api.example/sys/hwupdate";

    public thead_updateFirmware(String md_mode, INetCallBack call) {
        this.call = call;
        this.md_mode = md_mode;
    }

    public void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            // For md_mode "A1" the query part becomes ?md=A1&cp=partner.
            HttpGet hg = new HttpGet(url + "?md=" + md_mode + "&cp=partner");
            HttpResponse response = null;

            try {
                response = client.execute(hg);
                if (response.getStatusLine().getStatusCode() == 200) {
                    call.onSuccess(response, 58);
                } else {
                    call.onFail(null, 58);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                call.onFail(null, 58);
            } catch (IOException e) {
                e.printStackTrace();
                call.onFail(null, 58);
            }
        } catch (Exception e) {
            // Reached by errors the inner handlers do not catch, such as an invalid URI when the
            // request is built, so the caller still gets onFail.
            e.printStackTrace();
            call.onFail(null, 58);
        }
        super.run();
    }
}
