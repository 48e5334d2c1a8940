/*
 * Downloads one batch of dash-camera media over HTTP from the device at the application's IP
 * address into local folders: either images (type 10) or gesture and exception videos (types 11
 * and 12). The constructor seeds the syncing keys in PreferencesUtil and registers with EventBus;
 * run walks the list, calls downloadImage for each file, saves progress keys and posts NoteAlbum
 * progress and completion messages, then unregisters in its finally block. downloadImage streams
 * each file to disk, posts per-chunk progress, and after every attempt calls getImg to rescan
 * local folders into the album database through IAlbumDataHelper and posts an AllDownBean
 * snapshot. A stop, live-play or video-download event sets EnteringLive, which the loops and the
 * byte loop poll to end early.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AllDownBean;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.bean.filter.ExceptionImageFilter;
import com.lanbetro.tv.Carcam.common.bean.filter.GestureImageFilter;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

/**
 *
 * 新固件版本的离线下载
 */

public class thread_new_firmware_image_mp4_download extends Thread {

    private final String TAG = "thread_new_firmware_image_mp4_download";
    /**
     * Only copied into KEY_SYNCING_SUM; the progress messages use the list sizes instead.
     */
    private int Sum;
    /**
     * Added to each loop index when KEY_SYNCING_INDEX is written, so an offset of 5 and the third
     * file (i = 2) saves 8.
     */
    private int IndexOffset;
    private List<NewFirmwareImagejson> imageList;
    private List<NewFirmwareMp4json> mp4List;
    /**
     * Built once at construction from the ip held by VLCApplication; each request appends a folder
     * and a file name to it.
     */
    private String DownloadUrl = "http://" + VLCApplication.getInstrance().ip +"/";
    /**
     * Cancellation flag written on the main thread by onEventMainThread and read by this thread
     * between files and between chunks.
     */
    private boolean EnteringLive;
    /**
     * One NoteAlbum is reused for every batch progress and completion post, so its sum, tag, file
     * name and index carry over from one post to the next.
     */
    private NoteAlbum message;
    private IAlbumDataHelper adh;
    private final String mp4ThumbPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER;   //mp4 缩略图目录
    private PreferencesUtil preferencesUtil;
    /**
     * Resume byte count read once here; it is added to the position that is saved when a video
     * download is interrupted.
     */
    private int DownloadedFileIndexOffset;  //单个视频的下载进度
    protected final int GRIDVIEW_IMAGE = 10;       //本地图片缩略图
    protected final int GRIDVIEW_VEDIO = 11;       //本地视频
    protected final int GRIDVIEW_ALERM_VEDIO = 12; //警报视频视频
    protected final int GRIDVIEW_ONLINE_VEDIO = 13; //正在下载的视频
    /**
     * Picks the branch of run: GRIDVIEW_IMAGE for images, GRIDVIEW_VEDIO or GRIDVIEW_ALERM_VEDIO
     * for videos; any other value makes run do nothing but unregister.
     */
    private int type = 0;

    /**
     * Resets both status keys to "0" and stores sum and type so the UI can read the batch state
     * before run starts; because registration happens here, events can set the flag before the
     * thread is started.
     */
    public thread_new_firmware_image_mp4_download(int sum, int IndexOffset, Context c, List<NewFirmwareImagejson> imageList, List<NewFirmwareMp4json> mp4List, IAlbumDataHelper adh ,int type) {
        EnteringLive = false;
        Log.e(TAG, "线程被创建");
        this.Sum = sum;
        this.IndexOffset = IndexOffset;  //来自本地本次下载记录的数目
        this.preferencesUtil = new PreferencesUtil(c);
        DownloadedFileIndexOffset = preferencesUtil.getInt("KEY_SYNCING_DOWNLOADED_FILE_INDEX", 0); //正在下载的文件，它已经下载的数目
        preferencesUtil.setString("KEY_SYNCING_IMAGE_STATUS", "0");
        preferencesUtil.setString("KEY_SYNCING_VIDEO_STATUS", "0");
        preferencesUtil.setInt("KEY_SYNCING_SUM", sum);
        preferencesUtil.setInt("KEY_SYNCING_TYPE",type);
        this.imageList = imageList;
        this.mp4List = mp4List;
        this.EnteringLive = false;
        message = new NoteAlbum();
        EventBus.getDefault().register(this);
        this.adh = adh;
        this.type = type;
    }

    /**
     * EventBus delivers each BusEvent to this method on the main thread because of its
     * onEventMainThread name; the three texts, compared case-insensitively, all set the same flag,
     * and any other text is ignored.
     */
    public void onEventMainThread(BusEvent e) {
        if (e.getText().equalsIgnoreCase("VideoDownloadStart")) {
            Log.e(TAG, "接受到eventBus消息::暂停下载");
            EnteringLive = true;
        }else if (e.getText().equalsIgnoreCase("PlayLiveStart")) { //如果是播放视频
            EnteringLive = true;
            Log.e(TAG, "接受到eventBus消息::暂停下载");
        } else if (e.getText().equalsIgnoreCase("StopSyncing")) {
            EnteringLive = true;
            Log.e(TAG, "用户点击了停止下载操作");
        }
    }

    @Override
    public void run() {
        super.run();
        // The try/finally makes sure the thread unregisters on every exit, including the early
        // returns on cancellation.
        try {
        if (type == GRIDVIEW_IMAGE) {
            // "1" marks the image sync as running; each exit from this branch writes "0" back.
            preferencesUtil.setString("KEY_SYNCING_IMAGE_STATUS", "1");
            Log.e(TAG, "开始下载图片,首先进行排序，按照日期的排列,优先下载日期靠前的--图片个数" + imageList.size());
            // Sorts the caller's list in place; the order comes entirely from
            // NewFirmwareImagejson.compareTo.
            Collections.sort(imageList, new Comparator<NewFirmwareImagejson>() {
                @Override
                public int compare(NewFirmwareImagejson j1, NewFirmwareImagejson j2) {
                    return j1.compareTo(j2);
                }
            });
            for (int i = 0; i < imageList.size(); i++) {
                // For images the flag is checked only before each file starts, because the
                // chunk-level check inside downloadImage excludes the image type.
                if (EnteringLive) {    //如果是用户点击了观看实时视频或者播放本地视频视频、或者停止了下载操作,则终止本次下载
                    preferencesUtil.setString("KEY_SYNCING_IMAGE_STATUS", "0");
                    return;
                }
                NewFirmwareImagejson bean = imageList.get(i);
                Log.e(TAG, "下载图片 ： " + bean.getFileName());
                // Images already recorded are skipped without a progress post, so the posted index
                // can jump past them.
                if (adh.ImageExistOnRecord(bean.getFileName())) {
                    Log.e(TAG, "图片已经存在于数据库，跳过去");
                    continue;
                }
                // Saved under a .tmp name with ifReportInfo true, so per-chunk progress messages
                // are posted while it downloads.
                boolean flag = downloadImage(true, DownloadUrl + bean.getJpgfolder() + "/" + bean.getFileName(), Constant.z_constant.Image_New_sd_path, bean.getFileName() + ".tmp");
                if (flag) {
                    Log.d(TAG, "下载成功的");
                    FileUtils.renameToNewFile(Constant.z_constant.Image_New_sd_path + "/" + bean.getFileName() + ".tmp", Constant.z_constant.Image_New_sd_path + "/" + bean.getFileName());  //去掉图片后缀.tmp
                    // Only successful images are recorded, so a failed image is not skipped by the
                    // record check in a later run.
                    adh.recordImageDownloaded(bean.getFileName());

                    message.setSum(imageList.size());  //一共本次图片
                    message.setTag("refresh_Downloading");
                    message.setDownloadFileName(flag ? bean.getFileName() : null);
                    // Saves the overall position; with IndexOffset 5 and i = 2 the stored value is
                    // 8 while the message index is 3.
                    preferencesUtil.setInt("KEY_SYNCING_INDEX", IndexOffset + i + 1);	//保存到记录
                    message.setIndex(i+1);
                    EventBus.getDefault().post(message);
                }
            }
            Log.e(TAG, "图片同步下载结束 :");
            preferencesUtil.setString("KEY_SYNCING_IMAGE_STATUS", "0");
            // Posted with a fail count of 0 whether or not any file failed.
            message.setTag("complete");
            message.setDownloadFailCount(0);
            EventBus.getDefault().post(message);

        } else if ((type == GRIDVIEW_VEDIO || type == GRIDVIEW_ALERM_VEDIO)) {
            preferencesUtil.setString("KEY_SYNCING_VIDEO_STATUS", "1");
            Log.e(TAG, "图片下载完毕，开始下载视频");
            Log.e(TAG, "先发出一条消息，显示视频进度，不然就显示的自动同步较为不美观");
            // Posted before any video completes, with index 1, so the UI switches to video
            // progress at once.
            message.setSum(mp4List.size());
            message.setTag("downloading_mp4");
            message.setIndex(1);
            EventBus.getDefault().post(message);

            for (int i = 0; i < mp4List.size(); i++) {
                NewFirmwareMp4json bean = mp4List.get(i);
                // A video already in the database is skipped unless its name matches
                // KEY_SYNCING_LAST_FILE_NAME, the file that was interrupted last time; "123edc" is
                // the same default that downloadImage writes back after each uninterrupted chunk.
                if (adh.ifMp4ExistInDataBaseByName(bean.getFilename()) && !preferencesUtil.getString("KEY_SYNCING_LAST_FILE_NAME", "123edc").equalsIgnoreCase(bean.getFilename())) { //数据库已经存在了
                    Log.e(TAG, "该视频已经在手机数据库中，跳过去");  //但是上次下载完毕因为退出下载的文件不跳过
                    continue;
                }
                String videoUrl = DownloadUrl + bean.getMp4folder() + "/" + bean.getFilename();
                // Exception videos go to Mp4_New_Exception_path and all others to
                // Mp4_New_Gesture_path; the two branches are otherwise the same.
                if (bean.isException()){
                    /**
                     * 先下载缩略图
                     */
                    if (null != bean.getRelatedImageName()){  //说明是有缩略图的，就下载
                        // The thumbnail's result is ignored and it gets no progress posts; its
                        // name comes from getNameWithoutMP4 and has no .tmp suffix, so it is saved
                        // under its final name.
                        downloadImage(false , DownloadUrl + bean.getTitlefolder() + "/" + bean.getRelatedImageName(), mp4ThumbPath, StringUtil.getNameWithoutMP4(bean.getFilename()));
                    }

                    /**
                     * 再下载视频
                     */
                    boolean flag = downloadImage(true , videoUrl, Constant.z_constant.Mp4_New_Exception_path, bean.getFilename() + ".tmp");

                    // Checked after the video attempt, so an interrupted download ends the batch
                    // here without the failure log and without a complete message.
                    if (EnteringLive) { //如果是用户点击了观看实时视频或者播放本地视频视频,则终止下载
                        preferencesUtil.setString("KEY_SYNCING_VIDEO_STATUS", "0");
                        return;
                    }
                    if (flag) {
                        message.setSum(mp4List.size());
                        message.setTag("downloading_mp4");
                        message.setDownloadFileName(flag ? bean.getFilename() : null);
                        preferencesUtil.setInt("KEY_SYNCING_INDEX", IndexOffset + i + 1);	//保存到记录
                        message.setIndex(i+1);
                        EventBus.getDefault().post(message);
                    }else {
                        Log.e(TAG, "视频下载失败");
                    }
                }else {
                    /**
                     * 先下载缩略图
                     */
                    if (null != bean.getRelatedImageName()){  //说明是有缩略图的，就下载
                        downloadImage(false , DownloadUrl + bean.getTitlefolder() + "/" + bean.getRelatedImageName(), mp4ThumbPath, StringUtil.getNameWithoutMP4(bean.getFilename()));
                    }

                    /**
                     * 再下载视频
                     */
                    boolean flag = downloadImage(true , videoUrl, Constant.z_constant.Mp4_New_Gesture_path, bean.getFilename() + ".tmp");

                    if (EnteringLive) { //如果是用户点击了观看实时视频或者播放本地视频视频,则终止下载
                        preferencesUtil.setString("KEY_SYNCING_VIDEO_STATUS", "0");
                        return;
                    }
                    if (flag) {
                        message.setSum(mp4List.size());
                        message.setTag("downloading_mp4");
                        message.setDownloadFileName(flag ? bean.getFilename() : null);
                        preferencesUtil.setInt("KEY_SYNCING_INDEX", IndexOffset + i + 1);	//保存到记录
                        message.setIndex(i+1);
                        EventBus.getDefault().post(message);
                    }else {
                        Log.e(TAG, "视频下载失败");
                    }
                }
            }
            Log.e(TAG, "本地视频和异常视频下载结束 :");
            // Reached only when no cancellation occurred; "complete" is posted with a fail count
            // of 0, as in the image branch.
            preferencesUtil.setString("KEY_SYNCING_VIDEO_STATUS", "0");
            message.setTag("complete");
            message.setDownloadFailCount(0);
            EventBus.getDefault().post(message);
        }
        } finally {
            // Unregistering here stops further events from reaching this thread once run has
            // finished.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下载文件到指定目录
     *
     * @param ifReportInfo 是否发送下载进度
     * @param path 下载地址
     * @param p 保存目录
     * @param name 保存的文件名
     * @return 是否下载成功
     */
    private boolean downloadImage(boolean ifReportInfo ,final String path, final String p, final String name) {
        Log.e(TAG, "正在下载:" + path);
        // Names containing "(" are refused before any folder, file or connection is touched, and
        // count as a failed download.
        if (name.contains("(")){
            Log.e(TAG,"视频名字有括号，跳过不下");
            return false;
        }

        File fdir = new File(p);
        if (!fdir.exists()) {
            // Creates the save folder and any missing parents so the file can be opened below.
            fdir.mkdirs();
        }
        File file = new File(p, name);
        // Comparing canonical paths rejects names such as "../x" whose resolved path falls outside
        // the save folder.
        if (!isInsideFolder(fdir, file)) {
            Log.e(TAG, "文件名不在保存目录内，跳过不下: " + name);
            return false;
        }
        // A directory at the target path is replaced by an empty file; File.delete succeeds only
        // if that directory is empty.
        if (file.isDirectory()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e1) {
                Log.e(TAG, e1.toString());
                e1.printStackTrace();
            }
        }

        RandomAccessFile fos = null;
        InputStream is = null;
        try {
            // "rw" opens or creates the file with the pointer at 0; if this fails, false is
            // returned before any network work, and the finally block below is not reached.
            fos = new RandomAccessFile(p + File.separator + name, "rw");
        } catch (Exception e3) {
            e3.printStackTrace();
            Log.e(TAG, "RandomFile : " + e3.toString());
            return false;
        }

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 2 s and each read may wait up to 5 s; a timeout surfaces as
            // an IOException and is handled by the catch below.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(1000 * 5);

            if (ifReportInfo && preferencesUtil.getInt("KEY_SYNCING_DOWNLOADED_FILE_INDEX", 0) > 0) { //如果有了下载进度的记录
                conn.setRequestProperty("Range", "bytes=" + (0) + "-");
                fos.seek(0);
            }

            // getResponseCode sends the request; the status is only logged, and an error status
            // makes getInputStream throw an IOException instead.
            Log.e(TAG, conn.getResponseCode() + "状态码");
            is = conn.getInputStream();
            int len = 0;
            byte[] buffer = new byte[1024 * 5];
            // max defaults to 1 so progress messages have a nonzero sum when there is no
            // Content-Length header.
            int pos = 0, max = 1;
            List<String> contentLength = conn.getHeaderFields().get("content-Length");
            if (contentLength != null && !contentLength.isEmpty()) {
                max = Integer.parseInt(contentLength.get(0));
            }
            // Reads up to 5 KB at a time; for a 12000-byte body read in full buffers, pos goes
            // 5120, 10240, 12000, and each value is posted against a sum of 12000.
            while (true) {
                len = is.read(buffer);
                if (len != -1) { //说明没有读取完毕
                    pos += len;
                    fos.write(buffer, 0, len);
                    // Only video files with progress reporting stop mid-stream; they save the name
                    // and pos plus the resume offset and return false, leaving the partial file on
                    // disk because only the exception handlers delete it.
                    if (EnteringLive && (type != GRIDVIEW_IMAGE) && ifReportInfo) {
                        preferencesUtil.setString("KEY_SYNCING_LAST_FILE_NAME", name);
                        preferencesUtil.setString("KEY_SYNCING_IMAGE_STATUS", "0");
                        preferencesUtil.setInt("KEY_SYNCING_DOWNLOADED_FILE_INDEX", pos + DownloadedFileIndexOffset);	//保存到记录

                        return false;
                    } else {
                        // Every uninterrupted chunk clears the resume keys, so no resume state
                        // remains unless an interruption happens.
                        preferencesUtil.setString("KEY_SYNCING_LAST_FILE_NAME", "123edc");
                        preferencesUtil.setInt("KEY_SYNCING_DOWNLOADED_FILE_INDEX", 0);
                    }
                    if (ifReportInfo) {
                        // A new NoteAlbum is created for each chunk and posted from this download
                        // thread.
                        NoteAlbum msg = new NoteAlbum("update_one_time");
                        if (name.equalsIgnoreCase(preferencesUtil.getString("KEY_SYNCING_LAST_FILE_NAME", "123edc"))) {
                            msg.setIndex(DownloadedFileIndexOffset + pos);
                        }else {
                            msg.setIndex(pos);
                        }
                        msg.setSum(max);
                        EventBus.getDefault().post(msg);
                    }
                } else { //说明已经读取完毕
                    // Drops the path from the first ".tmp" onward, which turns "x.MP4.tmp" into
                    // "x.MP4".
                    if (name.endsWith(".tmp")) {  //去掉 .tmp 后缀
                        String filepath = file.getAbsolutePath();
                        FileUtils.renameToNewFile(filepath, filepath.substring(0, filepath.indexOf(".tmp")));
                    }
                    break;
                }
            }
            // True is returned only after the end of the stream; the finally block still rescans
            // and posts before the method returns.
            return true;
        }catch (MalformedURLException e) {
            Log.e(TAG, "url错误"+e.toString());
            // A malformed URL deletes the file and falls through to return false.
            SomeUtils.deleteFile(file.getAbsolutePath());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // A message containing ENOSPC (no space left on the device) is broadcast as a BusEvent
            // so listeners can react; the partial file is then deleted.
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")){
                EventBus.getDefault().post(new BusEvent("ENOSPC"));
            }
            e.printStackTrace();
            SomeUtils.deleteFile(file.getAbsolutePath());
        } finally {
            Log.e(TAG, name + "__ok");
            // The rescan runs after every attempt, whether it succeeded, failed or was
            // interrupted, so a batch rescans once per file.
            getImg();
            // Posts a fresh snapshot of the image, gesture and exception records read back from
            // the database.
            EventBus.getDefault().post(new AllDownBean(adh.extractImageDataFromDatabase() ,adh.extractGestureDataFromDatabase(),adh.extractExceptionDataFromDatabase()));
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // fos is never null here because a failed open returns before this try block.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private boolean isInsideFolder(File dir, File file) {
        try {
            // A trailing separator is added so that base "/a/b" does not accept "/a/bc/x"; if
            // either path cannot be resolved, false is returned and the download is refused.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * 从sd卡获取图片资源 //更新图库，排序等
     */
    private void getImg() {
        try {
            // Lists PATH_SYSTEM_IMG twice, once with each image filter, to split gesture photos
            // from exception photos.
            String imagePath = Constant.SDPath.PATH_SYSTEM_IMG;
            String mp4path = Constant.z_constant.Mp4_New_Gesture_path;
            File file = new File(imagePath);
            if (!file.exists()) {
                file.mkdirs();
                Log.e(TAG, "file is not exist");
            }

            File[] files = file.listFiles(new GestureImageFilter());
            File[] exceptionFiles = file.listFiles(new ExceptionImageFilter());

            Log.e(TAG,"手势拍照图片个数"+files.length);
            Log.e(TAG,"异常拍照图片个数 "+exceptionFiles.length);

            /**
             * 首先处理手势拍照产生的图片
             */
            for (File f : files) {
                // Only images missing from the database are inserted, dated from their file name;
                // the MachineBitmap objects built here are not passed to the database calls.
                if (adh.ImageExistOnDatabase(f.getAbsolutePath())) {
                } else {
                    /**
                     * 首先向图片库写入数据
                     */
                    MachineBitmap machineBitmap = new MachineBitmap();
                    machineBitmap.setFilePath(f.getAbsolutePath());
                    machineBitmap.setIfMp4(false);
                    machineBitmap.setIfDataSepater(false);
                    adh.insertOneImage(f.getAbsolutePath(),StringUtil.getDateFromImagePath(f.getName()));
                    /**
                     * 向视频库写入关联的视频
                     */
                    String mp4Name = FileUtils.getRelatedMp4(f.getName());
                    // When getRelatedMp4 returns null, only the image is recorded.
                    if (mp4Name != null) {
                        MachineBitmap machineBitmap2 = new MachineBitmap();
                        machineBitmap2.setIfDataSepater(false);
                        machineBitmap2.setIfMp4(true);
                        machineBitmap2.setFilePath(mp4path + "/" + mp4Name);
                        machineBitmap2.setRelatedPath(f.getAbsolutePath());
                        // The related video path is built under the gesture folder and linked back
                        // to the image as its thumbnail.
                        adh.insertOneGesture(mp4path + "/" + mp4Name, f.getAbsolutePath() , StringUtil.getDateFromMp4Path(mp4Name));
                    }
                }
            }

            Log.e(TAG,"手势拍照处理结束");

            /**
             * 开始处理异常拍照产生的图片
             */
            for (File f : exceptionFiles) {
                if (adh.ImageExistOnDatabase(f.getAbsolutePath())) {

                } else {
                    /**
                     * 首先向图片库写入数据
                     */
                    MachineBitmap machineBitmap = new MachineBitmap();
                    machineBitmap.setFilePath(f.getAbsolutePath());
                    machineBitmap.setIfDataSepater(false);
                    machineBitmap.setIfMp4(false);
                    adh.insertOneImage(f.getAbsolutePath(),StringUtil.getDateFromImagePath(f.getName()));

                    /**
                     * 向视频库写入关联的视频
                     */
                    String  mp4Name = FileUtils.getRelatedMp4(f.getName());
                    if (mp4Name != null) {
                        MachineBitmap machineBitmap2 = new MachineBitmap();
                        machineBitmap2.setIfDataSepater(false);
                        machineBitmap2.setIfMp4(true);
                        machineBitmap2.setFilePath(mp4path + "/" + mp4Name);
                        machineBitmap2.setRelatedPath(f.getAbsolutePath());
                        // Exception photos also build their related video path under the gesture
                        // folder, but insert it as an exception record.
                        adh.insertOneException(mp4path + "/" + mp4Name, f.getAbsolutePath() , StringUtil.getDateFromMp4Path(mp4Name));
                    }
                }
            }
            Log.e(TAG, "图片检索完毕,开始排序 ");

            // The four folder scans run in this order after both photo loops; scanMehomeRootMp4
            // and scanNewFirmwareGestureVedio both list the gesture folder.
            scanMehomeRootMp4();
            scanNewFirmwarePicture();
            scanNewFirmwareGestureVedio();
            scanNewFirmwareWarningVedio();

        } catch (Exception e) {
            // Any exception here, including one thrown inside the scan methods, ends the remaining
            // scans and is only logged, so it never changes the download result.
            Log.e(TAG, "检索sd卡多媒体出现错误：" + e.toString());
        }
    }

    /**
     * 扫描新固件中的照片
     */
    private void scanNewFirmwarePicture() {
        String filepath = Constant.z_constant.Image_New_sd_path;
        File file = new File(filepath);
        if (!file.exists())
            return;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // endsWith is case-sensitive, so only names ending in upper-case ".JPG" are
                // indexed.
                return filename.endsWith(".JPG");
            }
        });
        for (File mFile : files) {
            if (adh.ImageExistOnDatabase(mFile.getAbsolutePath())) {
            } else {
                // New photos are dated from their file name, as in getImg.
                adh.insertOneImage(mFile.getAbsolutePath(), StringUtil.getDateFromImagePath(mFile.getName()));
            }
        }
    }

    /**
     * 新固件的手势视频
     */
    private void scanNewFirmwareGestureVedio() {
        Log.e(TAG, "开始扫描video.mehome");
        String thumbnailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        // This is the same folder that scanMehomeRootMp4 has just scanned, so most files here are
        // already in the database.
        String filepath = Constant.z_constant.Mp4_New_Gesture_path;
        File file = new File(filepath);
        if (!file.exists())
            return;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".MP4");
            }
        });
        // listFiles returns null when the folder cannot be listed; returning here keeps the later
        // scans running.
        if (files == null){
            return;
        }
        for (File mFile : files) {
            if (adh.GestureVideosExistOnDatabase(mFile.getAbsolutePath())) {
            }else {
                // The thumbnail path is PATH_VIDEO_THUMBNAILS joined directly to the file name
                // taken from the video's path.
                adh.insertOneGesture(mFile.getAbsolutePath(), thumbnailPath + StringUtil.getFileNameFromMp4FilePath(mFile.getAbsolutePath()), StringUtil.getDateFromMp4Path(mFile.getName()));
            }
        }
    }

    /**
     * 新固件的异常警报视频
     */
    private void scanNewFirmwareWarningVedio() {
        String thumbnailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        // Scans the exception folder the same way, and records new videos as exception entries
        // with thumbnail paths built as in the gesture scan.
        String filepath = Constant.z_constant.Mp4_New_Exception_path;
        File file = new File(filepath);
        if (!file.exists())
            return;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".MP4");
            }
        });
        for (File mFile : files) {
            if (adh.ExceptionVideosExistOnDatabase(mFile.getAbsolutePath())) {
            }else {
                adh.insertOneException(mFile.getAbsolutePath() , thumbnailPath + StringUtil.getFileNameFromMp4FilePath(mFile.getAbsolutePath()), StringUtil.getDateFromMp4Path(mFile.getName()));
            }
        }
    }

    /**
     * 扫描MEHOME根目录下的mp4视频的
     */
    private void scanMehomeRootMp4() {
        Log.e(TAG,"扫描mehome文件根目录的mp4文件");
        // Despite the method's name, it reads the gesture video folder constant.
        String videoPath = Constant.z_constant.Mp4_New_Gesture_path;
        String thumbnailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File file = new File(videoPath);
        if (file.exists()) {
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".MP4");
                }
            });
            /**
             * 为空时不处理
             */
            if (files != null) {
                for (File mFile : files) {
                    if (adh.GestureVideosExistOnDatabase(mFile.getAbsolutePath())) {
                    }else {
                        adh.insertOneGesture(mFile.getAbsolutePath(), thumbnailPath + StringUtil.getFileNameFromMp4FilePath(mFile.getAbsolutePath()), StringUtil.getDateFromMp4Path(mFile.getName()));
                    }
                }
            }
        }
        Log.e(TAG,"mehome文件根目录的mp4文件扫描结束");
    }
}
