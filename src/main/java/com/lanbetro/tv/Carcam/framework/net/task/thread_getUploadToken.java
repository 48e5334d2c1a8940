/*
 * Posts the phone number as the form field ut to the upload key endpoint on a worker thread. When
 * the reply is status 200 and its JSON has ok equal to "1", it stores data.key in uploadKey.
 * Nothing is reported to a caller: failures of the request, the status check or the JSON parsing
 * are only logged, leaving uploadKey null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class thread_getUploadToken extends Thread {

    private final String uploadTokenUri = "http://api.example/upload/key";
    private final String TAG = "thread_getUploadToken";
    private String uploadKey = null;//上传的key
    private String mTelephone;

    public thread_getUploadToken(String mTelephone) {
        this.mTelephone = mTelephone;
    }

    @Override
    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost(uploadTokenUri);
        try {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("ut", mTelephone));
            // Uses UTF-8 form encoding; for mTelephone "123" the body is ut=123.
            post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e(TAG, "获取token网络交互成功");
                String result = EntityUtils.toString(response.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when ok or data.key is missing, and the last
                // catch swallows it, so uploadKey keeps its null value.
                if (jsonObject.getString("ok").equals("1")) {
                    uploadKey = jsonObject.getJSONObject("data").getString("key");
                }
            } else {
                Log.e(TAG, "获取token网络交互失败");
                // The body of a non-200 reply is logged at debug level, and reading it here
                // consumes the entity.
                Log.d(TAG, EntityUtils.toString(response.getEntity()));
            }
        } catch (ClientProtocolException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.run();
    }
}
