/*
 * Sends one GET request to the app update endpoint on a worker thread and reports to the
 * INetCallBack under tag 56. The response goes to onSuccess on status 200, and null goes to onFail
 * on any other status or on a protocol or I/O error. Both callbacks run on this thread, not the UI
 * thread.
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

public class thread_check_phoneApp_version extends Thread {

	// 检查手机APP新版本更新

	private final String url = "http://api.example/sys/appupdate";
	private INetCallBack callback;
	private VLCApplication app;
	private HttpResponse response;
	
	public thread_check_phoneApp_version(Context context,
			INetCallBack callback) {
		// The context's application must be a VLCApplication, or this cast throws
		// ClassCastException.
		this.app = (VLCApplication) context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet hg = new HttpGet(url);
		try {
			response = httpclient.execute(hg);
			if (response.getStatusLine().getStatusCode() == 200) {
				// 请求成功
				callback.onSuccess(response, 56);
			} else {
				// 请求失败
				callback.onFail(null, 56);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();

			callback.onFail(null, 56);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFail(null, 56);
		}

		super.run();
	}
}
