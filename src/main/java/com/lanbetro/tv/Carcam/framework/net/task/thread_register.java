/*
 * Worker thread that makes one blocking form POST with 5-second connect and read timeouts. It
 * hands the raw HttpResponse to the callback on this same thread, and the caller parses the reply
 * body.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * POSTs a new account (phone, nickname, password) to the cloud and reports through the callback
 * with request code 42. The reply body is JSON {ok, msg}; ok "0" means the server refused.
 */
public class thread_register extends Thread {
    /**
     * Gets at most one call per run, either onSuccess or onFail.
     */
    private INetCallBack call;
    private String register_url = "http://camera.vendor.example/user/register";
    private String phone;
    private String nickname;
    private String pwd;

    public thread_register(Context ctx, String phone, String nickname, String pwd, INetCallBack call) {
        this.phone = phone;
        this.nickname = nickname;
        this.pwd = pwd;
        this.call = call;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

            HttpPost post = new HttpPost(register_url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ut", phone));
            params.add(new BasicNameValuePair("nn", nickname));
            params.add(new BasicNameValuePair("pw", pwd));
            // The fields go as an application/x-www-form-urlencoded body in UTF-8 under the keys
            // ut, nn and pw.
            post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            response = client.execute(post);

            // HTTP 200 only means the server answered; a refused registration also arrives through
            // onSuccess, with ok "0" in the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                call.onSuccess(response, 42);
            } else {
                call.onFail(response, 42);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If execute threw, no response exists yet and onFail gets null; an
            // UnsupportedEncodingException from the form entity lands here too, since it is an
            // IOException.
            call.onFail(response, 42);
        }
    }
}
