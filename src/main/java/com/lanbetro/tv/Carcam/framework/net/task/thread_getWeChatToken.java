/*
 * Exchanges an OAuth authorization code for an access token with one GET request on a worker
 * thread, then reports to the INetCallBack under tag 54. A 200 reply goes to onSuccess and any
 * other reply to onFail, both with the response. Protocol and I/O errors call onFail with null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

public class thread_getWeChatToken extends Thread {

	private String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_APP_ID&secret=YOUR_APP_SECRET&code=";

	private INetCallBack callback;
	private String code;
	private String tail = "&grant_type=authorization_code";
	private VLCApplication app;

	public thread_getWeChatToken(Context context, String code,
			INetCallBack callback) {
		this.code = code;
		this.callback = callback;
		this.app = (VLCApplication) context.getApplicationContext();
	}

	public void run() {
		HttpResponse response;
		// The code sits between the fixed prefix and the grant type suffix; for code "abc" the
		// query ends code=abc&grant_type=authorization_code.
		String u = url + code + tail;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet hg = new HttpGet(u);
		try {
			response = httpclient.execute(hg);
			if (response.getStatusLine().getStatusCode() == 200) {
				// 请求成功
				callback.onSuccess(response, 54);
			} else {
				// 请求失败
				callback.onFail(response, 54);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.onFail(null, 54);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFail(null, 54);
		}
		super.run();
	}

}
