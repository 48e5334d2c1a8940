/*
 * Downloads a chosen list of images from the device's HTTP server into the image folder on this
 * thread. After each saved file it rescans the folder, rebuilds the album list from the database
 * and posts that list for the UI. run sorts the list, downloads each item with downloadImage,
 * records successes through IAlbumDataHelper and posts one progress event per item, then posts
 * "info_image_downloaded". A stop event from EventBus sets Stop, which ends the current transfer
 * after its next chunk and the loop after the current item.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.VLCApplication;

public class thread_only_image extends Thread {
    private final String TAG = "thread_only_image";

    private List<NewFirmwareImagejson> ImageDownloadList;
    private Context c;
    private boolean Stop = false;

    private IAlbumDataHelper adh;

    /**
     * The list is kept by reference and sorted in place by run, so the caller's list is reordered
     * too.
     */
    public thread_only_image(List<NewFirmwareImagejson> selectedImageDownLoadList, IAlbumDataHelper adh, Context ctx) {
        Log.e(TAG, "OnCreate");
        this.ImageDownloadList = selectedImageDownLoadList;
        this.adh = adh;
        this.c = ctx;

        //EventBUS start
        EventBus.getDefault().register(this);
    }

    /**
     * Adds each ".JPG" file in the image folder that has no database row yet, dated from its file
     * name. The suffix match is case-sensitive, and the method returns early when the folder
     * cannot be created or holds no matching files.
     */
    private void SearchImageOnSD() {

        String saveFolderPath = Constant.z_constant.Image_New_sd_path;

        File saveFileFolder = new File(saveFolderPath);
        if (!saveFileFolder.exists()) {//没有找到文件夹，就新建一个
            boolean created = saveFileFolder.mkdirs();
            Log.e(TAG, "file is not exist");
            if (!created) {
                return;
            }
        }

        File[] imagelist = saveFileFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".JPG"))
                    return true;
                else
                    return false;
            }
        });

        if (imagelist.length == 0)
            return;

        for (File file : imagelist) {

            //图片不存在于数据库时，添加到数据库
            if (!adh.ImageExistOnDatabase(file.getAbsolutePath()))
                adh.insertOneImage(file.getAbsolutePath(), StringUtil.getDateFromImagePath(file.getName()));
        }
    }


    @Override
    public void run() {
        super.run();

        // Download order follows NewFirmwareImagejson.compareTo rather than the order in which
        // images were selected.
        Collections.sort(ImageDownloadList, new Comparator<NewFirmwareImagejson>() {
            @Override
            public int compare(final NewFirmwareImagejson object1, final NewFirmwareImagejson object2) {
                return object1.compareTo(object2);
            }
        });

        // One event object is reused for every item, with sum set to the list size and a 1-based
        // index, so the third of five items posts index 3 with sum 5.
        RxBusEvent ev = new RxBusEvent("info_downloading_image_progress_updated");
        ev.setSum(ImageDownloadList.size());
        Log.e(TAG, "开始下载 : " + ImageDownloadList.size());
        for (int i = 0; i < ImageDownloadList.size(); i++) {
            ev.setIndex(i + 1);


            NewFirmwareImagejson imageInfo = ImageDownloadList.get(i);
            Log.e(TAG, "下载图片 ： " + imageInfo.getFileName());

            // The URL joins the server IP, the item's JPG folder and its file name, and the file
            // is saved with ".tmp" appended until complete.
            boolean ifDownloaded = downloadImage("http://" + VLCApplication.getInstrance().ip +
                            "/" + imageInfo.getJpgfolder() + "/" + imageInfo.getFileName(),
                    Constant.z_constant.Image_New_sd_path,
                    imageInfo.getFileName() + ".tmp");

            Log.e(TAG, imageInfo.getFileName() + "下载结果 : " + ifDownloaded);

            if (ifDownloaded) {
                //下载成功则记录
                adh.recordImageDownloaded(imageInfo.getFileName());
            }
            // Progress is posted for every item, failed ones included, and Stop is checked only
            // after posting, so the item in progress when stopped still reports.
            EventBus.getDefault().post(ev);

            if (Stop) break;
        }


        //下载结束

        Log.e(TAG, "下载完毕");

        // The final event reuses the progress object, so it also carries the last index reached
        // and the total.
        ev.setTag("info_image_downloaded");
        EventBus.getDefault().post(ev);

        //EventBus Stop
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, and the download loop on this thread reads Stop
     * after each chunk.
     */
    public void onEventMainThread(RxBusEvent ev) {

        String tag = ev.getTag();

        if (tag.equalsIgnoreCase("info_image_stop_syncing")) {
            Stop = true;
        }

    }


    /**
     * The added trailing separator keeps a sibling such as "/a/bc" from matching the folder
     * "/a/b", and an IOException counts as outside.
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
     * Returns true once the file is saved and the refreshed album list has been posted. An
     * exception in either step deletes whatever is at the ".tmp" path and returns false.
     */
    private boolean downloadImage(String requestUrl, String pathFileName, String rightFileName) {
        String finalFileName = rightFileName;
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

                int res = connection.getResponseCode();
                Log.e(TAG, res + "状态码");
                inputStream = connection.getInputStream();

                byte[] buffer = new byte[5 * 1024];//缓冲期
                int bufferLength = -1;//每次读出来的长度
                int total = 0;//到目前为止的进度
                int fileLength = 1;


                List<String> ls = connection.getHeaderFields().get("content-Length");

                if (ls != null && !ls.isEmpty()) {
                    fileLength = Integer.parseInt(ls.get(0));
                }

                // Posted after every chunk with the current file's percentage; without
                // Content-Length the divisor stays 1, so the value is the byte count times 100.
                RxBusEvent ev = new RxBusEvent("info_downloading_seekbar_progress");

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    mSavedFile.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    ev.setProgressDownloading(((int) (total * 100f / fileLength)));
                    EventBus.getDefault().post(ev);

                    if (Stop) return false;
                }

                // finalFileName drops the ".tmp", so the refresh event names the image as it was
                // saved.
                if (rightFileName.endsWith(".tmp")) { //去掉图片文件名的.tmp后缀
                    String originalPathName = fi.getAbsolutePath();
                    FileUtils.renameToNewFile(originalPathName, originalPathName.substring(0, originalPathName.indexOf(".tmp")));
                    finalFileName = rightFileName.substring(0, rightFileName.indexOf(".tmp"));
                }

                //下载结束，开始刷新页面
                SearchImageOnSD(); //搜索SD卡，添加到数据库
                List<MachineBitmap> iml = adh.extractImageDataFromDatabase();   //再从数据库抽取数据，进行排序

                //进行排序
                SomeUtils.sequenceMediaList(iml, c);
                // The map goes from a group number to the index of its separator in iml, and j
                // counts groups. A separator right after the one stored under key j-1 steps j back
                // and replaces that key's value. For [S, img, S, img], the map becomes {0:0, 1:2}
                // and j ends at 2.
                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                map.clear();
                int j = 0;
                int i = 0;
                for (i = 0; i < iml.size(); i++) {
                    if (iml.get(i).isIfDataSepater()) {
                        if (map.get(j - 1) != null && i - map.get(j - 1) == 1) {
                            j--;
                            map.put(j, i);
                        } else {
                            map.put(j, i);
                            j++;
                        }
                    }
                }

                // A single group whose separator is the last entry in the list has no images after
                // it, so the count drops to 0.
                if (j == 1) {
                    if (iml.size() == map.get(0) + 1)
                        j--;
                }

                // Carries the saved name, the group map and count, and the sorted list, so that
                // listeners can rebuild the album from one event.
                RxBusEvent rxBusEvent = new RxBusEvent("info_downloading_refresh_adapter");
                rxBusEvent.setRawFileName(finalFileName);
                rxBusEvent.setImageDayMap(map);
                rxBusEvent.setImageDaySum(j);
                rxBusEvent.setList(iml);
                EventBus.getDefault().post(rxBusEvent);

                return true;

            } catch (Exception e) {

                Log.e(TAG, "url错误" + e.toString());
                SomeUtils.deleteFile(fi.getAbsolutePath());
                return false;
            } finally {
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


    /**
     * Unregisters from EventBus when the object is finalized, in addition to the unregister at the
     * end of run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        //EventBus Stop
        EventBus.getDefault().unregister(this);
    }
}
