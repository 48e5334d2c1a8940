/*
 * Sends the device details passed to the constructor to one fixed HTTP endpoint on a worker thread
 * and reports the result through an INetCallBack. The caller creates an instance and calls
 * start(). run() builds a POST with five URL-encoded UTF-8 form fields and allows 5000 ms to
 * connect and 5000 ms between reads. It then calls onSuccess or onFail, always with request code
 * 1. Both callbacks run on this worker thread, so a receiver that updates the UI must hand that
 * work over itself.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class thread_upload_machine_info extends Thread {
  private INetCallBack call;
  /**
   * Set only when execute returns. If building or executing the request throws, it is still null
   * when the catch blocks pass it to onFail.
   */
  private HttpResponse response;
  private String upload_url = "http://upload.example/sys/camera";
  private String phoneNum;
  private String mac;
  private String hv;
  private String md;

  public thread_upload_machine_info(String phoneNum,String mac,String hv,String md,INetCallBack call) {
    this.phoneNum = phoneNum;
    this.mac = mac;
    this.hv = hv;
    this.md = md;
    this.call = call;
  }

  @Override
  public void run() {
    HttpClient client;
    try {
      client = new DefaultHttpClient();
      client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
              5000);
      client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

      HttpPost post = new HttpPost(upload_url);
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      BasicNameValuePair nameValuePair_ut  = new BasicNameValuePair("ut", phoneNum);
      BasicNameValuePair nameValuePair_mac = new BasicNameValuePair("mac", mac);
      BasicNameValuePair nameValuePair_hv  = new BasicNameValuePair("hv", hv);
      BasicNameValuePair nameValuePair_md  = new BasicNameValuePair("md",md);
      // cp is the only field with a constant value; the other four come straight from the
      // constructor arguments.
      BasicNameValuePair nameValuePair_cp  = new BasicNameValuePair("cp","index");
      params.add(nameValuePair_ut);
      params.add(nameValuePair_mac);
      params.add(nameValuePair_hv);
      params.add(nameValuePair_md);
      params.add(nameValuePair_cp);
      // UTF-8 is always available in Java, so this encoding failure is not expected, but its catch
      // still reports onFail.
      UrlEncodedFormEntity encode = new UrlEncodedFormEntity(params, "utf-8");
      post.setEntity(encode);
      response = client.execute(post);

      int status = response.getStatusLine().getStatusCode();
      // Only status 200 counts as success. Any other code, including other 2xx codes, goes to
      // onFail along with the response, so the receiver can still read it.
      if (status == HttpStatus.SC_OK) {
        call.onSuccess(response, 1);
      } else {
        call.onFail(response, 1);
      }


    } catch (UnsupportedEncodingException e) {
      call.onFail(response, 1);
      e.printStackTrace();
    } catch (ClientProtocolException e) {
      call.onFail(response, 1);
      e.printStackTrace();
    } catch (IOException e) {
      call.onFail(response, 1);
      e.printStackTrace();
    }

    super.run();
  }

}
