/*
 * Static helpers for a car-camera album: one pulls a frame from an MP4 file, saves it as a PNG
 * thumbnail, records the video/thumbnail pair through AlbumMatchingDataHelper, then posts a
 * NoteAlbum event on the default EventBus so listeners can refresh. The other three read a date
 * out of a file path. They take the last path segment, strip single-letter prefixes, the "CAPTURE"
 * and "EDT" markers and everything from the first underscore. turnPathToMonthDayOnly formats the
 * remaining digits for display. The two compare methods parse them as long values and differ in
 * return sign and failure result. No state is shared between calls beyond the constant log tag.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 相册工具类
 */
public class AlbumUtils {

    private static String TAG = "AlbumUtils";


    /**
     * Description: 提取MP4的第一帧为缩略图
     */
    public static void extractThumbnailFromMp4(Context context, String mp4FilePath, String saveThumbnailFileName) {
        //1、提取MP4的第一帧为缩略图
        Bitmap bitmap = null;
        // setDataSource fails with an unchecked exception on a bad path; it is not caught here, so
        // it reaches the caller before any file or database work.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mp4FilePath);
        // With no arguments the retriever chooses the frame itself; a null result skips saving,
        // the database insert and the event.
        bitmap = retriever.getFrameAtTime();
        try { retriever.release(); } catch (IOException e) { } // declared to throw since SDK 29
        //2、保存至本地缩略图文件夹
        if (bitmap != null) {
            AlbumMatchingDataHelper dataHelper = new AlbumMatchingDataHelper(context);
            String mp4PathDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
            File pathDir = new File(mp4PathDir);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }
            // Plain concatenation, so the directory constant must already end with a separator for
            // the file to land inside it.
            String savePath = mp4PathDir + saveThumbnailFileName;
            File saveFile = new File(savePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(saveFile);
                if (fos != null) {
                    // PNG is lossless, so Android ignores the quality value 90 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Recycling in finally frees the pixel memory whether or not the write succeeded;
                // the bitmap is not used after this block.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            //3、更新相关数据库的relativePath
            Log.e(TAG, "缩略图保存本地成功,更新相关数据库的relativePath");
            // The same date parsing is applied to the MP4 path to tag the row; this runs after the
            // stream is closed, so the thumbnail file is complete when the row points to it.
            dataHelper.insertOneGesture(mp4FilePath, savePath, StringUtil.getDateFromMp4Path(mp4FilePath));
            //4、发送相册更新事件
            NoteAlbum noteAlbum = new NoteAlbum("extractThumbnailFromMp4");
            EventBus.getDefault().post(noteAlbum);

        } else {
            Log.e(TAG, "缩略图提取失败");
        }
        Log.e(TAG, "缩略图处理完毕");
    }


    /**
     * Description: 将含日期的文件名字符串转换为日期格式（中文环境为2019-04-16的格式），失败返回null
     */
    public static String turnPathToMonthDayOnly(Context context, String datePathStr) {
        String resultDate = null;
        try {
            // Only the last path segment matters, e.g. "/dcim/A20190416_153000.JPG" gives
            // "A20190416_153000.JPG".
            String[] datePathSplitLabel = datePathStr.split("/");
            String dateOnly = datePathSplitLabel[datePathSplitLabel.length - 1];
            // Each prefix is removed at most once and in this order, so a leading "A" is stripped
            // before the extension check, then one each of G, M, P, V.
            if (dateOnly.startsWith("A")) {
                dateOnly = dateOnly.substring(dateOnly.indexOf("A") + 1);
            }
            // Only an upper-case "JPG" ending is cut, at the first dot; other extensions survive
            // until the underscore cut, and with no underscore they make the later digit parsing
            // fail.
            if (dateOnly.endsWith("JPG")) {
                dateOnly = dateOnly.substring(0, dateOnly.indexOf("."));
            }
            if (dateOnly.startsWith("G")) {
                dateOnly = dateOnly.substring(dateOnly.indexOf("G") + 1);
            }
            if (dateOnly.startsWith("M")) {
                dateOnly = dateOnly.substring(dateOnly.indexOf("M") + 1);
            }
            if (dateOnly.startsWith("P")) {
                dateOnly = dateOnly.substring(dateOnly.indexOf("P") + 1);
            }
            if (dateOnly.startsWith("V")) {
                dateOnly = dateOnly.substring(dateOnly.indexOf("V") + 1);
            }
            if (dateOnly.contains("CAPTURE")){
                dateOnly = dateOnly.replace("CAPTURE","");
            }
            if (dateOnly.contains("EDT")){
                dateOnly = dateOnly.replace("EDT","");
            }
            // Keeps the part before the first underscore; continuing the example,
            // "20190416_153000" becomes "20190416".
            if (dateOnly.contains("_")) {
                dateOnly = dateOnly.substring(0, dateOnly.indexOf("_"));
            }
            Log.d("zwh","要转换的日期：" + dateOnly);
            if (context != null) {
                // Takes the first 8 characters and inserts dashes: "20190416" becomes "2019-04-16"
                // after the dash at 4, and the second insert at 7 lands after the month because
                // the first dash shifted the text.
                if (SomeUtils.isZh(context)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(dateOnly.substring(0, 8));
                    sb.insert(4, "-");
                    sb.insert(7, "-");
                    resultDate = sb.toString();
                } else {
                    //兼容英文的情况
                    resultDate = DateUtil.toNewDateEnglishEx(dateOnly);
                }
            } else {
                //兼容英文的情况
                resultDate = DateUtil.toNewDateEnglishEx(dateOnly);
            }
        } catch (Exception e) {
            // A null path, or fewer than 8 characters left in the Chinese branch, throws here, so
            // the method returns null instead of a date.
            Log.e(TAG, "日期转变成：：" + e.toString());
        }
        return resultDate;
    }


    /**
     * Description: 日期比较（只比较前8位日期）
     * 1.如果 d1>d2  返回1
     * 2.如果 d1==d2  返回0
     * 3.如果 d1<d2 或解析失败  返回-1
     * 4.如果 d1为null  返回-100
     */
    public static int compareAlermDateOnlyDay(String d1, String d2) {
        // Only d1 is checked; a null d2 throws inside the try and yields -1, the same value as
        // "earlier".
        if (d1 == null) {
            return -100;
        }
        long id1 = 0, id2 = 0;
        try {
            String[] time1s = d1.split("/");
            String[] time2s = d2.split("/");
            String d1PathStr = time1s[time1s.length - 1];
            String d2PathStr = time2s[time2s.length - 1];
            if (d1PathStr.startsWith("A")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("A") + 1);
            }
            if (d2PathStr.startsWith("A")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("A") + 1);
            }
            if (d1PathStr.endsWith("JPG")) {
                d1PathStr = d1PathStr.substring(0, d1PathStr.indexOf("."));
            }
            if (d2PathStr.endsWith("JPG")) {
                d2PathStr = d2PathStr.substring(0, d2PathStr.indexOf("."));
            }
            if (d1PathStr.startsWith("G")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("G") + 1);
            }
            if (d2PathStr.startsWith("G")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("G") + 1);
            }
            if (d1PathStr.startsWith("M")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("M") + 1);
            }
            if (d2PathStr.startsWith("M")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("M") + 1);
            }
            if (d1PathStr.startsWith("P")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("P") + 1);
            }
            if (d2PathStr.startsWith("P")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("P") + 1);
            }
            if (d1PathStr.startsWith("V")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("V") + 1);
            }
            if (d2PathStr.startsWith("V")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("V") + 1);
            }

            if (d1PathStr.contains("CAPTURE")){
                d1PathStr = d1PathStr.replace("CAPTURE","");
            }
            if (d2PathStr.contains("CAPTURE")){
                d2PathStr = d2PathStr.replace("CAPTURE","");
            }
            if (d1PathStr.contains("EDT")){
                d1PathStr = d1PathStr.replace("EDT","");
            }
            if (d2PathStr.contains("EDT")){
                d2PathStr = d2PathStr.replace("EDT","");
            }

            String result1 = d1PathStr.contains("_") ? d1PathStr.substring(0, d1PathStr.indexOf("_")) : d1PathStr;
            String result2 = d2PathStr.contains("_") ? d2PathStr.substring(0, d2PathStr.indexOf("_")) : d2PathStr;

            // Truncating to 8 characters compares only year, month and day, e.g.
            // "A20190416_1200.JPG" vs "V20190415_2300.MP4" gives 20190416 > 20190415, so 1; fewer
            // than 8 characters throws and also returns -1.
            result1 = result1.substring(0, 8);
            result2 = result2.substring(0, 8);
            id1 = Long.parseLong(result1);
            id2 = Long.parseLong(result2);
        } catch (Exception e) {
            // A parse failure is indistinguishable from d1 < d2 for callers.
            return -1;
        }
        if (id1 > id2) {
            return 1;
        } else if (id1 == id2) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Description: 日期比较
     * 1.如果 d1<d2  返回1
     * 2.如果 d1==d2 或解析失败  返回0
     * 3.如果 d1>d2  返回-1
     */
    public static int compareAlermDate(String d1, String d2) {
        // Unlike compareAlermDateOnlyDay the sign is reversed (1 when d1 is earlier), so as a
        // comparator it orders later dates first. Failures, including null inputs, return 0 and
        // are treated as equal.
        long id1 = 0, id2 = 0;
        try {
            String[] time1s = d1.split("/");
            String[] time2s = d2.split("/");
            String d1PathStr = time1s[time1s.length - 1];
            String d2PathStr = time2s[time2s.length - 1];

            if (d1PathStr.endsWith("JPG")) {
                d1PathStr = d1PathStr.substring(0, d1PathStr.indexOf("."));
            }
            if (d2PathStr.endsWith("JPG")) {
                d2PathStr = d2PathStr.substring(0, d2PathStr.indexOf("."));
            }
            //去掉A、G、M、P、V前缀
            if (d1PathStr.startsWith("A")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("A") + 1);
            }
            if (d2PathStr.startsWith("A")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("A") + 1);
            }
            if (d1PathStr.startsWith("G")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("G") + 1);
            }
            if (d2PathStr.startsWith("G")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("G") + 1);
            }
            if (d1PathStr.startsWith("M")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("M") + 1);
            }
            if (d2PathStr.startsWith("M")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("M") + 1);
            }
            if (d1PathStr.startsWith("P")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("P") + 1);
            }
            if (d2PathStr.startsWith("P")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("P") + 1);
            }
            if (d1PathStr.startsWith("V")) {
                d1PathStr = d1PathStr.substring(d1PathStr.indexOf("V") + 1);
            }
            if (d2PathStr.startsWith("V")) {
                d2PathStr = d2PathStr.substring(d2PathStr.indexOf("V") + 1);
            }

            if (d1PathStr.contains("CAPTURE")){
                d1PathStr = d1PathStr.replace("CAPTURE","");
            }
            if (d2PathStr.contains("CAPTURE")){
                d2PathStr = d2PathStr.replace("CAPTURE","");
            }
            if (d1PathStr.contains("EDT")){
                d1PathStr = d1PathStr.replace("EDT","");
            }
            if (d2PathStr.contains("EDT")){
                d2PathStr = d2PathStr.replace("EDT","");
            }

            // There is no 8-character cut here, so without an underscore the whole digit run is
            // compared, e.g. "20190416153000".
            String result1 = d1PathStr.contains("_") ? d1PathStr.substring(0, d1PathStr.indexOf("_")) : d1PathStr;
            String result2 = d2PathStr.contains("_") ? d2PathStr.substring(0, d2PathStr.indexOf("_")) : d2PathStr;

            // More than 19 digits overflow parseLong, which throws NumberFormatException and lands
            // in the 0 branch.
            id1 = Long.parseLong(result1);
            id2 = Long.parseLong(result2);
        } catch (Exception e) {
            Log.e(TAG, "compareAlermDate::" + e.toString());
            return 0;
        }
        if (id1 < id2) {
            return 1;
        } else if (id1 == id2) {
            return 0;
        } else {
            return -1;
        }
    }

}
