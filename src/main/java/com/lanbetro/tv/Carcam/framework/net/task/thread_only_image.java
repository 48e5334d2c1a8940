/*
 * Downloads a list of camera images over HTTP one at a time into the new-image folder, then
 * registers each finished JPG in the album database and pushes a refreshed album list. run() sorts
 * the list, then for each entry calls downloadImage(), which writes to "<name>.tmp", renames the
 * file, rescans the folder through SearchImageOnSD() and posts a RefreshWhileDownloading event.
 * Progress goes out through EventBus as NoteAlbum events: per image, per buffer read, and a final
 * "Complete". The Stop flag is the only state shared with the main thread, and EventBus
 * registration lasts from the constructor to the end of run().
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.ui.tab.RxBusEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

/**
 * 下载列表中的所有图片
 */
public class thread_only_image extends Thread {

	/**
	 * Sorted in place by run(), so the caller's own list is reordered too.
	 */
	private List<NewFirmwareImagejson> ImageDownloadList;// 一组jason
	private IAlbumDataHelper adh;
	private Context c;
	/**
	 * Once set to true it is never reset; run() checks it only after an image is attempted and
	 * recorded.
	 */
	private boolean Stop = false;
	private final String TAG = "thread_only_image";

	//传入需要下载的图片数据
	public thread_only_image(List<NewFirmwareImagejson> arrayList2, IAlbumDataHelper adh, Context context) {
		this.ImageDownloadList = arrayList2;
		this.adh = adh;
		this.c = context;
		// Registration has to exist before run() so a stop event can reach this object; run()
		// removes it as its last step.
		EventBus.getDefault().register(this);
	}

	/**
	 * The refresh header's stop button posts this. EventBus delivers it on the main thread while
	 * run() reads Stop on this thread, so a stop takes effect only after the current image finishes.
	 */
	public void onEventMainThread(RxBusEvent bu) {
		if (bu.getTag().equalsIgnoreCase("info_image_stop_syncing")) {
			Stop = true;
		}
	}

	// 查找SD卡上所有的图片，并向数据库插入对应的数据
	private void SearchImageOnSD() {
		// This is the same folder downloadImage() writes to, so each scan also sees the images
		// just renamed there.
		String absolutePaths = Constant.z_constant.Image_New_sd_path;
		File dir = new File(absolutePaths);
		if (!dir.exists()) {//如果目录不存在
			boolean mkdirs = dir.mkdirs();//创建目录
			Log.e(TAG, "file is not exist");
			// If the folder cannot be created there is nothing to scan.
			if (!mkdirs) return;
		}

		//找到所有image文件夹下，以JPG结尾的文件
		File[] files = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// The match is case-sensitive, so "X.JPG.tmp" files that are still downloading and
				// lowercase ".jpg" files are both ignored.
				return filename.endsWith(".JPG");
			}
		});

		if (files.length == 0) return;
		for (File real_file : files) {
			// Checking by absolute path keeps repeated scans, one after every successful download,
			// from inserting duplicate rows.
			if (!adh.ImageExistOnDatabase(real_file.getAbsolutePath())) {
				adh.insertOneImage(real_file.getAbsolutePath(), StringUtil.getDateFromImagePath(real_file.getName()));
			}
		}
	}

	@Override
	public void run() {
		super.run();
		//根据文件名称排序
		Collections.sort(ImageDownloadList, new Comparator<NewFirmwareImagejson>() {

			@Override
			public int compare(NewFirmwareImagejson lhs,
                               NewFirmwareImagejson rhs) {
				return lhs.compareTo(rhs);
			}
		});

		NoteAlbum note = new NoteAlbum();
		note.setTag("Downloading");
		// A single NoteAlbum is reused: with 3 images it is posted with index 1/3, 2/3 and 3/3
		// before each download, then again tagged "Complete".
		note.setSum(ImageDownloadList.size());
		for (int i = 0; i< ImageDownloadList.size(); i++) {
			note.setIndex(i + 1);
			EventBus.getDefault().post(note);
			//http://192.168.1.144/MISC/2016_10_01_191633.JPG.tmp
			NewFirmwareImagejson eachImageJson = ImageDownloadList.get(i);
			Log.e(TAG, "下载图片 ： " + eachImageJson.getFileName());
			// The local name carries ".tmp" so the ".JPG" scan skips a partial file until it is
			// renamed.
			boolean result = downloadImage("http://" + VLCApplication.getInstrance().ip
					+ "/" + eachImageJson.getJpgfolder()
					+ "/" + eachImageJson.getFileName(),
					Constant.z_constant.Image_New_sd_path,
					eachImageJson.getFileName() + ".tmp");
			Log.e(TAG, eachImageJson.getFileName() + "下载结果 : " + result);
			//记录这个文件已经下载过了
			if (result)
				adh.recordImageDownloaded(eachImageJson.getFileName());
			if (Stop) {
				break;
			}
		}
		// "Complete" is also posted after an early stop, and its index still holds the last
		// position attempted.
		note.setTag("Complete");
		EventBus.getDefault().post(note);
		EventBus.getDefault().unregister(this);
	}

	private boolean downloadImage(String url, String absolutePaths,
                                  String fileName) {
		Log.e(TAG, "正在下载:" + url);
		// Names containing "(" are refused before anything touches the disk, and the refusal
		// counts as a failed download.
		if (fileName.contains("(")) {
			Log.e(TAG, "视频名字有括号，跳过不下");
			return false;
		}

		File dir = new File(absolutePaths);
		if (!dir.exists()) {
			boolean res = dir.mkdirs();
			if (!res) {
				Log.e(TAG, "创建目录失败");
			}
		}

		File file = new File(absolutePaths, fileName);
		// Rejects names that resolve outside the folder, such as "../x.JPG.tmp".
		if (!isInsideDir(dir, file)) {
			Log.e(TAG, "文件路径无效 : " + fileName);
			return false;
		}
		// A directory in the way is replaced by an empty file, but File.delete() only removes an
		// empty directory.
		if (file.isDirectory()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}

		RandomAccessFile randomFile = null;
		try {
			// "rw" creates the file if needed and writes from position 0.
			randomFile = new RandomAccessFile(absolutePaths + File.separator + fileName,
					"rw");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "RandomFile : " + e.toString());
			return false;
		}

		InputStream inputStream = null;
		try {
			URL urls = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
			// A connect or read timeout throws into the catch below, which deletes the partial
			// file.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(5000);
			Log.e(TAG, conn.getResponseCode() + "状态码");
			inputStream = conn.getInputStream();
			byte[] buffer = new byte[5 * 1024];
			int readLength = 0;

			// A default of 1 keeps the progress sum above zero when no length header arrives.
			int total = 1;
			int downFinished = 0;
			// getHeaderField ignores the case of the name; without the header, total stays 1.
			String valueLength = conn.getHeaderField("content-Length");
			if (valueLength != null) {
				// A malformed header throws NumberFormatException, which is handled like any other
				// failure: the file is deleted and false is returned.
				total = Integer.parseInt(valueLength);
			}

			while ((readLength = inputStream.read(buffer)) != -1) {
				randomFile.write(buffer, 0, readLength);
				downFinished += readLength;
				// Each read of up to 5120 bytes posts a new event with cumulative bytes; a
				// 12000-byte image read in full buffers reports 5120, 10240 and 12000 out of
				// 12000.
				NoteAlbum note = new NoteAlbum("update_one_time");
				note.setIndex(downFinished);
				note.setSum(total);
				EventBus.getDefault().post(note);
			}

			//处理完了文件
			if (fileName.endsWith(".tmp")) {
				String apath = file.getAbsolutePath();
				// The name is cut at the first ".tmp": "A.JPG.tmp" becomes "A.JPG".
				String newName = apath.substring(0, apath.indexOf(".tmp"));
				FileUtils.renameToNewFile(apath, newName);
			}

			// 将图片名字与时间记录在数据中
			SearchImageOnSD();//查找新下载的图片

			//通知刷新
			AlbumDeleteEvent de1 = new AlbumDeleteEvent("RefreshWhileDownloading");
			// The whole list is reread and re-sorted after every successful image, not only at the
			// end.
			List<MachineBitmap> imageList = adh.extractImageDataFromDatabase();
			SomeUtils.sequenceMediaList(imageList, c);
			de1.setImageList(imageList);
			EventBus.getDefault().post(de1);

			return true;
		} catch (Exception e) {
			Log.e(TAG, "url错误" + e.toString());
			// file still names the ".tmp" path, so a failure after the rename leaves the renamed
			// image in place.
			SomeUtils.deleteFile(file.getAbsolutePath());
			return false;
		} finally {
			try {
				if (randomFile != null)
					randomFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Adding the separator stops a sibling from
	 * matching: with base "/a/img", "/a/img2/x" fails and "/a/img/x" passes. The directory itself
	 * also fails, and an IOException counts as outside.
	 */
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
