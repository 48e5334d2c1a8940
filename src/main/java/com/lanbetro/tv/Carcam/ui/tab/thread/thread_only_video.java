/*
 * Downloads, for each entry in a list, a thumbnail image and then an MP4 video over HTTP from the
 * host at the application's IP. Each is written as a ".tmp" file and then renamed. Progress,
 * per-item updates and completion are posted on EventBus. A stop event delivered on the main
 * thread sets a flag that is checked between steps and after every buffer write. The instance
 * registers with EventBus when constructed and unregisters at the end of run, or in finalize.
 */
package com.lanbetro.tv.Carcam.ui.tab.thread;

import android.util.Log;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;
import com.lanbetro.tv.Carcam.ui.tab.RxBusEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class  thread_only_video extends Thread {
    private final String TAG="thread_only_video";
    private List<NewFirmwareMp4json> VideoDownloadList;
    private boolean ExceptionDownloaded=false;
    /**
     * Set only by the stop event and never cleared, so once set, this thread ends and any partial
     * file in progress is deleted.
     */
    private boolean Stop=false;
    private IAlbumDataHelper adh;

    /**
     * Registers at once, so a stop event posted before the thread starts is still seen and makes
     * run end at its first check.
     */
    public  thread_only_video  (List<NewFirmwareMp4json>mp4list, boolean ExceptionDown, IAlbumDataHelper adh){
        this.VideoDownloadList=mp4list;
        this.ExceptionDownloaded=ExceptionDown;
        this.adh=adh;
        EventBus.getDefault().register(this);
    }


    @Override
    public void run() {
        super.run();

        // One event object is reused for every list-progress post: sum is the list size and index
        // starts at 1. For three items the posted indexes are 1, 1, 2, 3.
        RxBusEvent event=new RxBusEvent("info_downloading_image_progress_updated");
        event.setSum(VideoDownloadList.size());
        event.setIndex(1);
        EventBus.getDefault().post(event);
        for (int i = 0; i < VideoDownloadList.size(); i++) {

            NewFirmwareMp4json model=  VideoDownloadList.get(i);
            // Both URLs are built from the same IP but different folders. The thumbnail is saved
            // under the MP4 name without its extension, plus ".tmp".
            String mp4url="http://"+VLCApplication.getInstrance().ip+"/"+model.getMp4folder()+"/"+model.getFilename();
            String  filename_title="http://"+VLCApplication.getInstrance().ip+"/"+model.getTitlefolder()+"/"+model.getRelatedImageName();
            if(Stop)break;
            // Thumbnails pass a null thumb path and isThumb true, so they post no seekbar progress
            // and insert nothing into the database. A failed thumbnail is only logged and does not
            // skip the video.
            Log.e(TAG,"下载缩略图 : "+download(null,true,filename_title,Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER, StringUtil.getNameWithoutMP4(model.getFilename())+".tmp") +"  : "+model.getFilename());
            if(Stop)break;
            event.setIndex(i+1);
            EventBus.getDefault().post(event);

            // The thumb path passed here lacks ".tmp", so it matches the thumbnail's name after
            // its rename. The destination folder is chosen by ExceptionDownloaded.
            Log.e(TAG,"下载视频 : "+download(Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER+"/"+StringUtil.getNameWithoutMP4(model.getFilename()),false,mp4url
                    ,ExceptionDownloaded? Constant.z_constant.Mp4_New_Exception_path:Constant.z_constant.Mp4_New_Gesture_path,model.getFilename()+".tmp")+"  : "+model.getFilename());
            if(Stop)break;

        }
        // Runs whether the loop finished or stopped, so the completion tag is always posted,
        // carrying the last index set.
        event.setTag("info_image_downloaded");
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Called by EventBus on the main thread. Only the stop-syncing tag has an effect.
     */
    public void onEventMainThread(RxBusEvent event) {
        if (event.getTag().equalsIgnoreCase("info_image_stop_syncing")) {
            Stop=true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Compares canonical paths against the folder plus a trailing separator. For folder "/a/b",
     * "../c" resolves to "/a/c" and fails, and the separator keeps "/a/bc" from matching. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only after the whole stream is written and the ".tmp" handling ends. A skipped
     * name, stop, or any error returns false.
     */
    private boolean   download(String thumb_path,boolean isThumb,String url_path,String folder,String filename){

        Log.e(TAG,"正在下载:"+url_path);
        final String  target_Path=folder;
        if(filename.contains("("))
        {
            Log.e(TAG,"视频名字有括号，跳过不下");
            return false;
        }
        if(!isInsideFolder(new File(target_Path),new File(target_Path,filename)))
        {
            Log.e(TAG,"文件名不在目标目录内，跳过不下 : "+filename);
            return false;
        }
        final String raw_filename=filename;
        // A failed mkdirs is only logged; opening the file below then fails and returns false.
        if(!new File(target_Path).exists()){
            File  folder0=new File(target_Path);
            if (! folder0.exists()){
                if (!folder0.mkdirs()){
                    Log.e(TAG,"创建目录失败");
                }
            }
        }

        File  file=new File(target_Path,filename);
        // A directory holding the target name is deleted, which succeeds only if it is empty, and
        // recreated as a plain file.
        if (file.isDirectory()){
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG,e.toString());
                e.printStackTrace();
            }
        }

        RandomAccessFile mRandomAccessFile=null;
        try {
            mRandomAccessFile=new RandomAccessFile(target_Path+File.separator+filename,"rw");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"RandomFile : "+e.toString());
            return false ;
        }

        String videoUrl = url_path;
        InputStream inputStream = null;
        try {
            URL url = new URL(videoUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            //设置连接与读取时间超时
            connection.setConnectTimeout(2*1000);
            connection.setReadTimeout(5*1000);
            // Reading the response code opens the connection. The code is only logged; an error
            // status makes getInputStream throw into the catch below.
            Log.e(TAG,connection.getResponseCode()+"状态码");


            // 解码视频长度
            int fileSize = 1;
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024*5];
            int ret =0;
            int downloadsize=0;
            // If the length header is absent, fileSize stays 1, which avoids dividing by zero but
            // lets the percentage exceed 100.
            List<String> contentLengthList = connection.getHeaderFields().get("content-Length");
            if (contentLengthList != null && !contentLengthList.isEmpty()) {
                fileSize = Integer.parseInt(contentLengthList.get(0));
            }
            RxBusEvent event=new RxBusEvent("info_downloading_seekbar_progress");
            while( (ret = inputStream.read(buffer)) != -1 ){
                mRandomAccessFile.write(buffer,0,ret);
                downloadsize+=ret;
                if(!isThumb) {
                    // Float math avoids int overflow of downloadsize*100. For example, 2560 of
                    // 10240 bytes gives 25.
                    event.setProgressDownloading((int) ((downloadsize * 100f) / fileSize));
                    EventBus.getDefault().post(event);
                }
                // On stop, the partial file is deleted; the finally block still closes both
                // streams.
                if(Stop){
                    FileUtils.deleteFile(file);
                    return  false;
                }

            }



            // Cuts the path at its first ".tmp": "/x/a.mp4.tmp" becomes "/x/a.mp4", and a
            // thumbnail "a.tmp" becomes "a".
            if(raw_filename.endsWith(".tmp")){

                String target=file.getAbsolutePath();
                String new_filepath=target.substring(0,target.indexOf(".tmp"));
                FileUtils.renameToNewFile(target,new_filepath);
                String raw_filename1= raw_filename.substring(0,raw_filename.indexOf(".tmp"));
                // Only videos not already recorded under their final path are inserted, with a
                // date taken from the name without ".tmp". Each insert posts a
                // CommonVideoDownloadUpdate alert carrying that name.
                if(ExceptionDownloaded) {
                    if (!adh.ExceptionVideosExistOnDatabase(new_filepath)&&!isThumb) {
                        adh.insertOneException(new_filepath,thumb_path,StringUtil.getDateFromMp4Path(raw_filename.substring(0,raw_filename.indexOf(".tmp"))));
                        RxBusEvent event_=new RxBusEvent("CommonVideoDownloadUpdate");
                        event_.setAlertVideo(true);
                        event_.setRawFileName(raw_filename1);
                        EventBus.getDefault().post(event_);
                    }
                } else {
                    if (!adh.GestureVideosExistOnDatabase(new_filepath)&&!isThumb) {
                        adh.insertOneGesture(new_filepath,thumb_path,StringUtil.getDateFromMp4Path(raw_filename.substring(0,raw_filename.indexOf(".tmp"))));
                        RxBusEvent event_=new RxBusEvent("CommonVideoDownloadUpdate");
                        event_.setAlertVideo(true);
                        event_.setRawFileName(raw_filename1);
                        EventBus.getDefault().post(event_);
                    }
                }
            }

            return true;

        } catch (Exception e) {
            Log.e(TAG,"url错误"+e.toString());
            SomeUtils.deleteFile(file.getAbsolutePath());
            return false;
        }

        finally {
            try {
                // Never null here, because a failed open already returned before the try.
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }




}
