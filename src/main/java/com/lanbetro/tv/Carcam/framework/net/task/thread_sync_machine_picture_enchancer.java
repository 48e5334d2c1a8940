/*
 * Pulls the new images and then the new videos listed in a map from the camera, reporting progress
 * over EventBus. The constructor builds the two URL prefixes and registers for BusEvents. run()
 * walks the image set and then the video set, calling download() for each name, and both loops
 * stop once EnteringLive becomes true. Images skip names already in the database and go through a
 * ".tmp" file that is renamed afterwards; videos are written under their final name. A single
 * NoteAlbum carries every progress post and the final "complete" post, which includes the failure
 * count.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class thread_sync_machine_picture_enchancer extends Thread {

	/**
	 * Keys read: "folder", "mp4Folder", "fileNameList" and "mp4FileNameList".
	 */
	private HashMap<String, Object> map;
	private IAlbumDataHelper adh;
	private String imgFilePath = Constant.SDPath.Image_Old_sd_path;
	private String mp4FilePath = Constant.z_constant.Mp4_New_Gesture_path;

	private String DownloadUrlImgRaw = null;// 图片下载在机器上的相对路径
	private String DownloadUrlMp4Raw = null;// 视频下载在机器上的相对路径
	/**
	 * Set on the main thread and never cleared; the loops check it only before starting the next
	 * file, so a file already in progress completes.
	 */
	private boolean EnteringLive = false;// 是否转向了进入live?

	/**
	 * Holds only names whose download was attempted and failed; skipped and unreached names are
	 * not added.
	 */
	List<String> NodownloadImageList ;
	List<String> NodownloadMp4List ;

	/**
	 * One object is mutated and reposted for every event, so a receiver that keeps the reference
	 * sees its later changes.
	 */
	private NoteAlbum message;
	private final String TAG = "thread_sync_machine_picture_enchancer";

	public thread_sync_machine_picture_enchancer(
			HashMap<String, Object> compareFoldList, IAlbumDataHelper adh) {
		// When the map is null, both URL prefixes and adh stay unset.
		if (compareFoldList != null) {
			this.map = compareFoldList;
			//http://192.168.1.154/MISC/2016_11_09_171422.JPG
			DownloadUrlImgRaw = "http://" + VLCApplication.getInstrance().ip + "/"
					+ (compareFoldList.get("folder") == null ? "" :(compareFoldList.get("folder"))) + "/";
			DownloadUrlMp4Raw = "http://" + VLCApplication.getInstrance().ip + "/"
					+ (compareFoldList.get("mp4Folder") == null ? "" : compareFoldList.get("mp4Folder")) + "/";
			this.adh = adh;
		}
		EventBus.getDefault().register(this);

		message = new NoteAlbum();
		
		NodownloadImageList = new ArrayList<String>();
		NodownloadMp4List = new ArrayList<String>();
	}

	public void onEventMainThread(BusEvent bus) {
		// Both event texts pause downloading in the same way.
		if (bus.getText().equalsIgnoreCase("VideoDownloadStart")) {
			Log.e(TAG, "接受到eventBus消息::暂停下载");
			EnteringLive = true;
		} else if (bus.getText().equalsIgnoreCase("PlayLiveStart")) {
			EnteringLive = true;
			Log.e(TAG, "接受到eventBus消息::暂停下载");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		super.run();

		HashSet<String> setImage = (HashSet<String>) map.get("fileNameList");
		//http://192.168.1.154/MISC/2016_11_09_171422.JPG

		//设备没有图片不会有下列名字
		HashSet<String> setVideo = (HashSet<String>) map.get("mp4FileNameList");
		int jpgDownloadCount = 0;// 图片下载个数
		int mp4DownloadCount = 0;// 视频下载个数
		int jpgListCount = 0;// newAdd图片总数
		int Mp4ListCount = 0;// newAdd视频总数

		// 1. 先下载：图片path
		if (null != setImage) {
			jpgListCount = setImage.size();
			Log.e(TAG, "开始循环下载图片 : " + jpgListCount);
			for (String it : setImage) {
				if (EnteringLive) {
					break;
				}

				String alterPath = DownloadUrlImgRaw + it;
				// Images already known by name are skipped and do not advance the index.
				boolean isContain = adh.ifImageExistInDataBaseByName(it);
				if (isContain) {
					Log.e(TAG, "图片已经在数据库就中，跳过去");
					continue;
				}

				boolean ifOk = download(alterPath, imgFilePath, it + ".tmp");

				if (ifOk) {
					FileUtils.renameToNewFile(imgFilePath + "/" + it + ".tmp",
							imgFilePath + "/" + it);// 去掉.tmp后缀
					if (setVideo != null) {
						// The sum spans both sets: with 4 images and 6 videos every post carries
						// 10, images count 1 to 4, and the video index then restarts at 1 under
						// "downloading_mp4".
						message.setSum(setVideo.size() + setImage.size());
					} else {
						message.setSum(setImage.size());
					}
					message.setTag("refresh_Downloading");

					message.setDownloadFileName(ifOk ? it : null);
					message.setIndex(++jpgDownloadCount);
					EventBus.getDefault().post(message);
				} else {
					// Failures are collected here and only summed in the final "complete" post.
					NodownloadImageList.add(it);
				}
			}

		}// if

		// 2. 再下载 视频 path
		if (null != setVideo) {

			Mp4ListCount = setVideo.size();
			Log.e(TAG, "开始循环下载视频 : " + Mp4ListCount);

			for (String it : setVideo) {
				if (EnteringLive) {
					break;
				}
				String alterPath = DownloadUrlMp4Raw + it;
				// Videos have no ".tmp" stage; a failed download deletes the file inside
				// download().
				boolean ifOk = download(alterPath, mp4FilePath, it);

				if (ifOk) {

					if (setImage != null) {
						message.setSum(jpgListCount + Mp4ListCount);
					} else {
						message.setSum(Mp4ListCount);
					}

					message.setTag("downloading_mp4");

					// 如果下载成功了，就把下载出来的名字写在note消息中
					message.setDownloadFileName(ifOk ? it : null);
					message.setIndex(++mp4DownloadCount);
					EventBus.getDefault().post(message);
				} else {
					NodownloadMp4List.add(it);
				}
			}

		}// if

		Log.e(TAG, "多媒体总共下载结束 :" + NodownloadImageList.size() + "个图片下载失败 : " + NodownloadMp4List.size() + "个视频下载失败");
		Log.e(TAG, "图片视频下载完毕" );
		message.setTag("complete");
		// "complete" is also posted after an interruption, and unattempted files are not included
		// in the count.
		message.setDownloadFailCount(NodownloadImageList.size() + NodownloadMp4List.size());
		EventBus.getDefault().post(message);
	}



	private boolean download(String realPath, String absolutePaths,
                             String fileName) {
		Log.e(TAG, "正在下载:" + realPath);
		if (fileName.contains("(")) {
			Log.e(TAG, "视频名字有括号，跳过不下");
			return false;
		}
		File dir = new File(absolutePaths);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(absolutePaths, fileName);
		if (!isInsideDir(dir, file)) {
			Log.e(TAG, "文件路径无效 : " + fileName);
			return false;
		}
		if (file.isDirectory()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}

		InputStream inputStream = null;
		OutputStream out1 = null;
		try {
			URL url = new URL(realPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(5000);
			// getResponseCode() makes the connection; for an HTTP error status getInputStream()
			// throws IOException, which the catch below handles.
			Log.e(TAG, conn.getResponseCode() + "异常");
			inputStream = conn.getInputStream();
			byte[] buffer = new byte[5 * 1024];
			int readLength = 0;
			// The output file is opened only after the input stream is obtained, so a failed
			// connection creates no new file here.
			out1 = new FileOutputStream(file);
			while ((readLength = inputStream.read(buffer)) != -1) {
				out1.write(buffer, 0, readLength);
				out1.flush();
			}
			return true;
		} catch (MalformedURLException e1) {
			Log.e(TAG, "url错误" + e1.toString());
			e1.printStackTrace();
			SomeUtils.deleteFile(file.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			// A message containing "ENOSPC" (no space left on device) posts a BusEvent; in every
			// IOException case the partial file is then deleted.
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				// 存储空间不足，发出通知
				EventBus.getDefault().post(new BusEvent("ENOSPC"));
			}

			SomeUtils.deleteFile(file.getAbsolutePath());
		} finally {
			// This log line runs for every outcome, failures included.
			Log.e(TAG, fileName + "__ok");
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out1 != null)
					out1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after one of the catch blocks has run.
		return false;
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
