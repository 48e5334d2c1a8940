/*
 * Requests the app-update endpoint once with a GET and passes the raw response to the callback:
 * onSuccess for status 200 and onFail for any other status, both with code 57. Protocol and I/O
 * exceptions are only printed, and in that case the callback is not called at all.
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

public class thread_updateApp extends Thread {
	private INetCallBack callback;
	private VLCApplication app;
	private final String url = "http://camera.vendor.example/sys/appupdate?cp=partner";

	public thread_updateApp(Context ctx, INetCallBack obc) {
		this.callback = obc;
		app = (VLCApplication) ctx.getApplicationContext();
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		final HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			// The response entity is not read here, so its body is left for the callback to
			// consume.
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.onSuccess(response, 57);
			} else {
				callback.onFail(response, 57);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.run();
	}
}
