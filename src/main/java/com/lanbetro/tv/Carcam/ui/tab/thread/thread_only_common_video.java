/*
 * Downloads every online video currently selected in the application on its own thread, fetching
 * each item's thumbnail first and then the video file. run copies the shared selection set, sets
 * the global CommonVideoDownloading flag and calls download twice per entry. download streams a
 * URL into a ".tmp" file, renames it once complete and records new videos in the album database. A
 * stop event from EventBus sets Stop, which run checks between downloads and download checks after
 * every chunk. After the loop, stopped or not, run clears the selection, resets the flag, posts
 * "CommonVideoAllComplete" and unregisters.
 */
package com.lanbetro.tv.Carcam.ui.tab.thread;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.tab.RxBusEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.VLCApplication;

public class thread_only_common_video extends Thread {

    private final String TAG = "thread_only_common_video";
    private Context ctx;
    private boolean Stop = false;
    private IAlbumDataHelper adh;


    public thread_only_common_video(Context ctx, IAlbumDataHelper adh) {
        super();
        this.ctx = ctx;
        this.adh = adh;

        //EventBUS start
        EventBus.getDefault().register(this);
    }

    @Override
    public void run() {
        super.run();

        Set<MachineBitmap> onlineVideoSet = VLCApplication.getInstrance().getOnlineVideoSelectedSet();
        // An empty or missing selection unregisters and ends without setting the downloading flag
        // or posting completion.
        if (onlineVideoSet == null || onlineVideoSet.size() == 0) {
            EventBus.getDefault().unregister(this);
            return;
        }

        Set<MachineBitmap> infoList = new HashSet<>();//准备下载的信息
        // Iterating a copy keeps the clear at the end away from the set being looped over; HashSet
        // order means videos download in no fixed order.
        infoList.addAll(onlineVideoSet);
        if (infoList.size() == 0) {
            EventBus.getDefault().unregister(this);
            return;
        }
        else {
            VLCApplication.CommonVideoDownloading = true;
            for (MachineBitmap imageInfo : infoList) {
                String MP4VideoUrl = imageInfo.getFilePath();
                String ThumbnailUrl = imageInfo.getRelatedPath();

                if (Stop) break;

                //下载缩略图
                Log.e(TAG, "下载缩略图 : " + download(
                        null,
                        true,
                        ThumbnailUrl,
                        Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER,
                        StringUtil.getNameWithoutMP4(imageInfo.getFileName()) + ".tmp") + "  : " + imageInfo.getFileName());

                if (Stop) break;

                //下载视频
                Log.e(TAG, "下载循环视频 : " + download(
                        Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER + "/" + StringUtil.getNameWithoutMP4(imageInfo.getFileName()),
                        false,
                        MP4VideoUrl,
                        Constant.z_constant.Mp4_New_Gesture_path,
                        imageInfo.getFileName() + ".tmp"));
            }

            // Clears the application-wide selection, including entries skipped because of a stop.
            VLCApplication.getInstrance().getOnlineVideoSelectedSet().clear();

            VLCApplication.CommonVideoDownloading = false;

            EventBus.getDefault().post(new RxBusEvent("CommonVideoAllComplete"));

            EventBus.getDefault().unregister(this);
        }

    }

    public void onEventMainThread(RxBusEvent ev) {

        String tag = ev.getTag();

        // EventBus delivers this on the main thread while run loops on this thread; Stop ends the
        // current transfer after its next chunk and run before its next download.
        if (tag.equalsIgnoreCase("info_image_stop_syncing")) {
            Log.e(TAG, "停止下载");
            Stop = true;
            VLCApplication.CommonVideoDownloading = false;
        }
    }


    /**
     * The added trailing separator keeps a sibling such as "/a/bc" from matching the folder
     * "/a/b", and an IOException while resolving paths counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the whole stream was saved. Names containing "(" are skipped, and a
     * path resolving outside pathFileName is rejected before any file is opened.
     */
    private boolean download(String newFolderName, boolean ifThumbnails, String requestUrl, String pathFileName, String rightFileName) {

        URL url = null;
        RandomAccessFile mSavedFile = null;
        InputStream inputStream = null;
        Log.e(TAG, "正在下载:" + requestUrl);

        //检查文件名称是否含有括号
        if (rightFileName.contains("(")) {
            Log.e(TAG, "视频名字有括号，跳过不下");
            return false;
        } else {
            //创建路径
            File file = new File(pathFileName);
            //如果路径不存在，或者创建不成功，则输出提示
            if (!file.exists() && !file.mkdirs()) {
                Log.e(TAG, "创建目录失败");
            }

            //如果是目录
            File fi = new File(pathFileName, rightFileName);
            if (!isInsideFolder(file, fi)) {
                Log.e(TAG, "文件路径不在目录内 : " + rightFileName);
                return false;
            }
            // A directory at the target name is replaced by an empty file so it can be opened for
            // writing.
            if (fi.isDirectory()) {
                fi.delete();
                try {
                    fi.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            try {
                mSavedFile = new RandomAccessFile(pathFileName + File.separator + rightFileName, "rw");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "RandomFile : " + e.toString());
                return false;
            }

            try {
                url = new URL(requestUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(2 * 1000);
                connection.setReadTimeout(5000);

                // Reading the response code sends the request, and an error status makes
                // getInputStream throw into the catch that deletes the partial file.
                int res = connection.getResponseCode();
                Log.e(TAG, res + "状态码");
                inputStream = connection.getInputStream();

                byte[] buffer = new byte[5 * 1024];//缓冲期
                int bufferLength = -1;//每次读出来的长度
                int total = 0;//到目前为止的进度
                // Starting at 1 avoids division by zero when Content-Length is absent; with a
                // header of 10240, the first 5120-byte chunk reports 50.
                int fileLength = 1;


                List<String> ls = connection.getHeaderFields().get("content-Length");

                if (ls != null && !ls.isEmpty()) {
                    fileLength = Integer.parseInt(ls.get(0));
                }

                RxBusEvent ev = new RxBusEvent("");

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    mSavedFile.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    // For videos, the same event object is reposted after every chunk, carrying
                    // the running percentage and the source URL that identifies the video.
                    if (!ifThumbnails) {
                        ev.setProgressDownloading(((int) (total * 100f / fileLength)));

                        ev.setCommonVideoFilePath(requestUrl);

                        EventBus.getDefault().post(ev);
                    }

                    // A stop deletes the partial file and returns false.
                    if (Stop) {
                        FileUtils.deleteFile(fi);
                        return false;
                    }

                }

                // The name is cut at its first ".tmp", so "clip.MP4.tmp" is renamed to "clip.MP4".
                // Only videos not yet in the database get a row, dated from their file name.
                if (rightFileName.endsWith(".tmp")) {
                    String originalName = fi.getAbsolutePath();
                    String newFileName = originalName.substring(0, originalName.indexOf(".tmp"));
                    FileUtils.renameToNewFile(originalName, newFileName);
                    if (!adh.GestureVideosExistOnDatabase(newFileName) && !ifThumbnails) {
                        adh.insertOneGesture(newFileName,
                                newFolderName,
                                StringUtil.getDateFromMp4Path(rightFileName.substring(0, rightFileName.indexOf(".tmp"))));
                    }

                }

                // Posted after each successful file, thumbnails included.
                EventBus.getDefault().post(new RxBusEvent("CommonVideoDownloadUpdate"));
                return true;

            } catch (Exception e) {

                Log.e(TAG, "url错误" + e.toString());
                SomeUtils.deleteFile(fi.getAbsolutePath());
                return false;
            }

            finally {
                try {
                    // mSavedFile is always open here, since a failed open returned before this
                    // try.
                    mSavedFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
