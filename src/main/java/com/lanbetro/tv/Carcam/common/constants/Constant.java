/*
 * Every path is built from ROOT when the class first loads, so all paths follow the storage root
 * as it was at that moment. The nested classes group recorder state, phone-side file paths and the
 * folders for recorder media. The static fields are plain globals with no locking, so every reader
 * sees whatever value the last writer left.
 */
package com.lanbetro.tv.Carcam.common.constants;

import android.os.Environment;

import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state and storage paths. Every path lives under one app folder on external storage.
 * Directory constants end without "/" unless their comment says otherwise.
 */
public class Constant {

    /**
     * App folder on external storage. It is created when this class loads, because several
     * screens write files straight into it.
     */
    public static final String ROOT_NAME = "Carcam";
    /**
     * For example, with storage at /storage/emulated/0 this becomes /storage/emulated/0/Carcam.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_NAME;

    static {
        // mkdirs returns false when the folder already exists or cannot be made. The result is
        // ignored, so a missing folder only shows up when a later write fails.
        new File(ROOT).mkdirs();
    }

    // Written by SwipeListView while a row is swiped, read by HzViewPager.
    public static boolean allowPullToRefresh = true;
    public static boolean allowViewpager = true;

    /**
     * Recorder connection state and data shared across the app. Every field is static and changes
     * only by explicit assignment.
     */
    public static class CarRecordContant {
        // True while the phone is on a recorder's Wi-Fi.
        public static boolean bConnected = false;
        // True while the TCP command socket is up.
        public static boolean bTCPCommSocketConnected = false;
        // Result code of the last firmware push (see TCPCommandConstant.UPDATE_REPLY_CODE).
        public static int UpdateReplyCode = 0;

        /**
         * These lists are static and mutable, so anything added stays for the life of the process
         * and is seen by every class.
         */
        public static List<VideoInfo> mVideoInfo = new ArrayList<>();
        public static List<DeviceInfo> mDeviceData = new ArrayList<>();
        public static AppVideoBean mAppVideoBean;

        public static List<Integer> VideoTotalTime = new ArrayList<>();
        public static List<String> VideoTimeRange = new ArrayList<>();
        public static List<Integer> CuteList = new ArrayList<>();
        public static List<String> CombineList = new ArrayList<>();

        // Path or URL of the video the player should open.
        public static String strUrlPlay = "";

        // Model icons and help images from the cloud model list; ends with "/".
        public static final String CONFIG_ICONPATH = ROOT + "/icon/";
    }

    /**
     * Fixed single-file paths directly under ROOT, followed by the image and thumbnail folders.
     */
    public static class SDPath {
        public static final String PATH_SYSTEM_INI = ROOT + "/system.ini";
        public static final String PATH_PROFILE_IMAGE = ROOT + "/profile.jpg";
        public static final String PATH_AD_IMAGE = ROOT + "/ad.jpg";
        public static final String PATH_SHARE_TEMP = ROOT + "/share_temp.jpg";
        public static final String DOWNLOAD_APP_PATH = ROOT + "/Carcam.apk";

        // Gesture and exception photos and frames captured in the player.
        public static final String PATH_SYSTEM_IMG = ROOT + "/image";
        /**
         * Has the same value as PATH_SYSTEM_IMG, so the two names point at one folder.
         */
        public static final String IMAGE_CAPTURE_SD_FILE = PATH_SYSTEM_IMG;
        // Ends with "/".
        public static final String IMAGE_CAPTURE_SD_PATH = PATH_SYSTEM_IMG + "/";
        // Photos of older firmware, kept in the same folder.
        public static final String Image_Old_sd_path = PATH_SYSTEM_IMG;

        public static final String PATH_VIDEO_THUMBNAILS_FOLDER = ROOT + "/thumbnail";
        // Ends with "/".
        public static final String PATH_VIDEO_THUMBNAILS = PATH_VIDEO_THUMBNAILS_FOLDER + "/";

        // Relative to external storage.
        public static final String PATH_ICON = ROOT_NAME + "/gif";
    }

    /**
     * Folders under ROOT for files taken from the recorder, one folder per video kind.
     */
    public static class z_constant {
        // Alarm photos fetched from the recorder.
        public static final String Image_New_sd_path = ROOT + "/alarm_image";

        public static final String Mp4_New_Gesture_path = ROOT + "/gesture_video";
        public static final String Mp4_New_Exception_path = ROOT + "/exception_video";
        public static final String Mp4_New_Loop_path = ROOT + "/loop_video";
        public static final String Mp4_New_Monitor_path = ROOT + "/parking_video";
        public static final String Mp4_New_SecondaryCarmera_path = ROOT + "/rear_video";
        public static final String Mp4_Cut_path = ROOT + "/cut_video";

        // Firmware packages are named HardFirmWare_SD_PATH_HEAD + model + ".tar".
        public static final String HardFirmWare_SD_PATH_HEAD = ROOT + "/firmware/";
        /**
         * For example, MC1_sd_path is ROOT + "/firmware/MC1.tar", following the head-plus-model
         * rule above.
         */
        public static final String MC1_sd_path = HardFirmWare_SD_PATH_HEAD + "MC1.tar";
        public static final String MC2_sd_path = HardFirmWare_SD_PATH_HEAD + "MC2.tar";
        public static final String MC3_sd_path = HardFirmWare_SD_PATH_HEAD + "MC3.tar";
    }
}
