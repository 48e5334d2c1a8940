/*
 * Downloads the named GPS files from the camera into the app's private "travel_notes" folder and
 * then reports to the caller. The constructor only stores its arguments; run() reads the base URL
 * and file names from the map and fetches each file in turn with a single HttpClient. When the
 * loop ends it calls onSuccess(null, 51), whether or not any file was saved.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

/**
 * @Description 根据回调结果 开始下载GPS数据
 */
public class thread_startdownload_gpsData extends Thread {

	/**
	 * Must hold a String under "path" and a HashSet<String> under "filesName"; other types throw
	 * ClassCastException in run().
	 */
	private Map<String, Object> map;
	private INetCallBack callback;
	private Context ctx;
	private VLCApplication app;

	/**
	 * @param map
	 *            回调参数
	 * @param callback
	 *            回调接口
	 */
	public thread_startdownload_gpsData(Map<String, Object> map,
                                        INetCallBack callback, Context context) {
		this.map = map;
		this.callback = callback;
		this.ctx = context;
		app = (VLCApplication) context.getApplicationContext();
	}

	@Override
	public void run() {
		// 先创建本地文件夹
		String dirpath = ctx.getFilesDir().getAbsolutePath() + "/travel_notes";
		File dir = new File(dirpath);// path指定了需要新建的目录路径
		if (!dir.exists()) {// 判断文件夹是否存在
			dir.mkdirs();// 创建文件夹(包括所有父目录)
		}

		HttpClient client = new DefaultHttpClient();
		String netPath = (String) map.get("path");

		@SuppressWarnings("unchecked")
		Iterator<String> iter = ((HashSet<String>) map.get("filesName"))
				.iterator();
		OutputStream os = null;
		InputStream is = null;
		while (iter.hasNext()) {
			try {
				byte[] buf = new byte[1024];
				int ch = -1;
				String childName = iter.next();
				// The URL is plain concatenation, so "path" has to end with "/" for "path" + name
				// to form a valid URL.
				String netUrl = netPath + childName;
				File file = new File(dir, childName);// 创建文件
				// Names that would resolve outside "travel_notes" are skipped without a request
				// being made.
				if (!isInsideDir(dir, file)) {
					Log.e("activity_travel_notes", "文件路径无效 : " + childName);
					continue;
				}
				HttpGet get = new HttpGet(netUrl);
				HttpResponse response = client.execute(get);
				is = response.getEntity().getContent();
				os = new FileOutputStream(file);
				while ((ch = is.read(buf)) != -1) {
					os.write(buf, 0, ch);
					// Each chunk of up to 1024 bytes is flushed as soon as it is written.
					os.flush();
				}
				is.close();
				os.close();
				Log.d("activity_travel_notes", "成功下载一gps个文件");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Callers get the same success call with code 51 even when every file failed or was
		// skipped.
		callback.onSuccess(null, 51);
		super.run();
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
