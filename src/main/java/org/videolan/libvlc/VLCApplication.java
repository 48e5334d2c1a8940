/*
 * Application object that holds process-wide state: media selection sets, screen metrics, the
 * recorder address and port, locale helpers and integer codes. onCreate sets up libraries (FFmpeg,
 * Universal Image Loader, crash reporting), creates the static selection sets, starts zzService,
 * stores the singleton, registers ConnectionChangeReceiver and reads the saved decode mode. Wi-Fi
 * changes travel from ConnectionChangeReceiver to reInitConnectState, which tests the SSID with
 * isRecorderSsid. It records the result in Constant.CarRecordContant.bConnected and posts
 * "wificonnected" or "wifistatechange" on the default EventBus for other screens. The static
 * accessors return null until onCreate has stored the instance.
 */
package org.videolan.libvlc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.CrashHandler;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.ThreadManager;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.service.zzService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.device.entity.MineDevice;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import iknow.android.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import nl.bravobit.ffmpeg.FFmpeg;

public class VLCApplication extends MultiDexApplication {

    public final static String TAG = "VLC/VLCApplication";

    /**
     * Decode mode read from the "hwdecode" preference by getDecodeInit: 1 when the stored string
     * is exactly "1", else 0.
     */
    public static int hwdecode;

    public String getImageZipPath() {
        return imageZipPath;
    }

    public void setImageZipPath(String imageZipPath) {
        this.imageZipPath = imageZipPath;
    }

    public String getImageSrcPath() {
        return imageSrcPath;
    }

    public void setImageSrcPath(String imageSrpath) {
        this.imageSrcPath = imageSrpath;
    }

    /**
     * Static selection sets shared across screens; they are null until onCreate creates them, and
     * each start of the process begins with them empty.
     */
    public static HashSet<MachineBitmap> localImageObjSelectedSet;
    public static HashSet<MachineBitmap> localVideoObjSelectedSet;
    public static HashSet<OnlineVideoBean> OnlineLoopSelectedSet;
    public static HashSet<OnlineVideoBean> OnlineRelateSelectedSet;
    public static HashSet<OnlineVideoBean> OnlineExceptionSelectedSet;
    public static HashSet<OnlineVideoBean> OnlineMonitorSelectedSet;
    public static HashSet<OnlineVideoBean> OnlineSecondarySelectedSet;

    private MachineBitmap gallery_default_bean;

    public MachineBitmap getGallery_default_bean() {
        return gallery_default_bean;
    }

    public void setGallery_default_bean(MachineBitmap gallery_default_bean) {
        this.gallery_default_bean = gallery_default_bean;
    }

    private List<MachineBitmap> imageList;

    public List<MachineBitmap> getImageList() {
        return imageList;
    }

    public void setImageList(List<MachineBitmap> imageList) {
        this.imageList = imageList;
    }

    public ExecutorService getzSingleThreadPool() {
        return zSingleThreadPool;
    }

    private ExecutorService zSingleThreadPool;


    public static ThreadManager.ThreadPoolProxy poolProxy;

    //img local selected set for local image gallery.
    private Set<MachineBitmap> ImageSelectedSet = new HashSet<>();


    public Set<MachineBitmap> getImageSelectedSet() {
        return ImageSelectedSet;
    }


    //local video selected set for local image gallery.
    private Set<MachineBitmap> LocalVideoSelectedSet = new HashSet<>();

    public Set<MachineBitmap> getLocalVideoSelectedSet() {
        return LocalVideoSelectedSet;
    }


    //exception video selected set for local image gallery.
    private Set<MachineBitmap> ExceptionVideoSelectedSet = new HashSet<>();

    public Set<MachineBitmap> getExceptionVideoSelectedSet() {
        return ExceptionVideoSelectedSet;
    }


    //online video selected set.
    private Set<MachineBitmap> OnlineVideoSelectedSet = new HashSet<>();

    public Set<MachineBitmap> getOnlineVideoSelectedSet() {
        return OnlineVideoSelectedSet;
    }

    /**
     * Empties the image, local video and exception video sets in place, so callers holding a set
     * from a getter see it empty too; OnlineVideoSelectedSet and the static sets keep their
     * contents.
     */
    public void ClearMediaSelectedSet() {
        if (ImageSelectedSet != null) {
            ImageSelectedSet.clear();
        }

        if (LocalVideoSelectedSet != null) {
            LocalVideoSelectedSet.clear();
        }

        if (ExceptionVideoSelectedSet != null) {
            ExceptionVideoSelectedSet.clear();
        }
    }

    /**
     * Each counter returns 0 for a null set and otherwise the set's size; since the fields are
     * created with the object, this is in effect size().
     */
    public int GetNumberSelectedImage() {
        int count = 0;

        if (ImageSelectedSet != null)
            count = ImageSelectedSet.size();

        return count;
    }

    public int GetNumberSelectedLocalVideo() {
        int count = 0;

        if (LocalVideoSelectedSet != null)
            count = LocalVideoSelectedSet.size();

        return count;
    }

    public int GetNumberExceptionSelectedVideo() {
        int count = 0;

        if (ExceptionVideoSelectedSet != null)
            count = ExceptionVideoSelectedSet.size();

        return count;
    }

    /**
     * Screen width and height in pixels and the density, filled from DisplayMetrics in onCreate;
     * they are 0 before that, and initImageLoader reads WIDTH and HEIGHT, so it must run
     * afterwards.
     */
    public float PIXEL_DENSITY;  //屏幕像素密度
    public int WIDTH, HEIGHT;
    public ConnectionChangeReceiver myReceiver;
    /**
     * Set only in onCreate; getAppContext, getInstrance, getAppResources and isAppCurrentTop all
     * depend on it.
     */
    private static VLCApplication instance;

    public MachineBitmap getCommonVideoBeanDownloading() {
        return CommonVideoBeanDownloading;
    }

    public void setCommonVideoBeanDownloading(MachineBitmap commonVideoBeanDownloading) {
        CommonVideoBeanDownloading = commonVideoBeanDownloading;
    }

    /**
     * Item currently being downloaded, which AddBeanToOnlineSelectedSet copies into
     * OnlineVideoSelectedSet; the static CommonVideoDownloading flag is reset to false in
     * onCreate.
     */
    public MachineBitmap CommonVideoBeanDownloading;
    public static boolean CommonVideoDownloading;

    /**
     * Adds CommonVideoBeanDownloading to OnlineVideoSelectedSet when both are non-null; a bean
     * already present by MachineBitmap's equals and hashCode is not added again, so repeated calls
     * during one download leave a single entry.
     */
    public void AddBeanToOnlineSelectedSet()
    {
        if (OnlineVideoSelectedSet != null) {
            if (CommonVideoBeanDownloading != null) {
                if (!OnlineVideoSelectedSet.contains(CommonVideoBeanDownloading)) {
                    OnlineVideoSelectedSet.add(CommonVideoBeanDownloading);
                }
            }
        }
    }

    /**
     * Initialize the ffmpeg binary
     * You call it when the app is starting up or use the class where the ffmpeg is called.
     *
     * @param context Context
     */
    private void initFFmpegBinary(Context context) {
        // An unsupported CPU architecture is only logged and startup continues.
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        //read cpu arch
        if (!ffmpeg.isSupported()) {
            Log.e("ZApplication","Android cup arch not supported!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseUtils.init(this);
        initFFmpegBinary(this);

        // The static sets are replaced with fresh empty ones here, discarding any earlier
        // contents.
        localImageObjSelectedSet = new HashSet<>();
        localVideoObjSelectedSet = new HashSet<>();
        OnlineLoopSelectedSet = new HashSet<>();
        OnlineRelateSelectedSet = new HashSet<>();
        OnlineExceptionSelectedSet = new HashSet<>();
        OnlineMonitorSelectedSet = new HashSet<>();
        OnlineSecondarySelectedSet = new HashSet<>();
        CommonVideoDownloading = false;
        poolProxy = ThreadManager.getInstance(5, 5, 5);

        // Screen metrics are read before initImageLoader, which caps cached bitmap sizes with
        // WIDTH and HEIGHT.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        PIXEL_DENSITY = dm.density;
        CrashHandler.getInstance().init(getApplicationContext());

        listShow = new ArrayList<ScanResult>();
        Log.d(TAG, "vlcApplication程序主入口");
        startService(new Intent(this, zzService.class));
        PreferenceManager.getDefaultSharedPreferences(this);
        StringUtil.SetLanguageLocale(this);
        // instance is stored here, before registerReceiver and reInitConnectState, which pass it
        // to MeHomeService.CancelNoti; anything that calls getAppContext during the earlier steps
        // gets null.
        instance = VLCApplication.this;
        registerReceiver();
        // Sets the initial connection state from the Wi-Fi network already joined at launch,
        // without waiting for a broadcast.
        reInitConnectState();
        initImageLoader();
        //init the decode software config
        getDecodeInit();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Reads the decode mode saved as a string. Example: a stored "1" gives hwdecode 1; "0", "true"
     * or a missing key (default "0") give 0; a null result leaves hwdecode at its previous value,
     * which is 0 in a fresh process.
     */
    void getDecodeInit() {
        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        String strData = preferencesUtil.getString("hwdecode", "0");
        if (strData == null) {
            Log.e(TAG, "hwdecode is null");
            return;
        } else {
            Log.e(TAG, strData);
            if (strData.equals("1")) {
                hwdecode = 1;
            } else {
                hwdecode = 0;
            }
        }
    }

    private void initImageLoader() {

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        // Memory-cached bitmaps are limited to the screen size. The frequency-limited cache of 2 *
        // 1024 * 1024 = 2 MB is set after the weak cache, so the builder keeps that later one. The
        // disk cache holds up to 50 MB and 100 files, loads run on 8 threads at priority
        // NORM_PRIORITY - 2 = 3, and downloads time out after 5000 ms to connect and 30000 ms to
        // read.
        builder.memoryCacheExtraOptions(WIDTH, HEIGHT).threadPoolSize(8)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .writeDebugLogs();

        // ImageLoader must be initialised once before any display call, which is why this runs in
        // onCreate.
        ImageLoader.getInstance().init(builder.build());
    }


    /**
     * Listens for connectivity changes plus Wi-Fi state, network state and scan-result actions;
     * all of them reach the same onReceive, which looks only at the current Wi-Fi state, not at
     * the action.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver created in registerReceiver; it must not run before registration,
     * because Android rejects unregistering a receiver it does not know.
     */
    private void unregisterReceiver() {
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onTerminate() {
        unregisterReceiver();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "System is running low on memory");
    }

    /**
     * These return the stored instance, or null before onCreate has set it; getAppResources checks
     * for that, the other two do not.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static VLCApplication getInstrance(){
        return instance;
    }
    public static Resources getAppResources() {
        if (instance == null) return null;
        return instance.getResources();
    }

    /**
     * 根据当前连接的wifi名称刷新记录仪的连接状态
     */
    void reInitConnectState() {
        // Any exception here, such as from a null WifiManager or network info, is swallowed; state
        // updated before the failure stays as it is, and no event is posted.
        try {
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Wifi是否连接
            String strSSID = wifi.getConnectionInfo().getSSID();
            // First tests the SSID from WifiManager; on a match the recorder counts as connected
            // and ip is left unchanged.
            if (isRecorderSsid(strSSID)) {
                Log.e(TAG, "连接的wifi是 ： " + strSSID);
                Constant.CarRecordContant.bConnected = true;
                EventBus.getDefault().post(new BusEvent("wificonnected"));
            } else {
                // Fallback: the extra info of the Wi-Fi NetworkInfo can carry the SSID, possibly
                // quoted, when the first lookup did not match.
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                strSSID = mWifi.getExtraInfo();
                if (isRecorderSsid(strSSID)) {
                    Constant.CarRecordContant.bConnected = true;
                    EventBus.getDefault().post(new BusEvent("wificonnected"));
                } else {
                    Log.e(TAG, "连接的wifi是Null");
                    Constant.CarRecordContant.bConnected = false;
                    // No recorder network: reset the address to its default, drop the cached video
                    // list and the notification, and tell listeners the state changed. mVideoInfo
                    // is cleared without a null check here, so a null list ends in the catch
                    // below.
                    ip = System.getProperty("carcam.recorder.ip", "192.168.1.1");
                    Constant.CarRecordContant.mVideoInfo.clear();
                    MeHomeService.CancelNoti(instance);
                    EventBus.getDefault().post(new BusEvent("wifistatechange"));
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Surrounding double quotes, as Android reports SSIDs, are stripped first, so the quoted value
     * for VLT-12 becomes VLT-12 and matches VLT-. The length > 1 guard keeps a lone quote
     * character from reaching substring(1, 0), which would throw.
     */
    private boolean isRecorderSsid(String ssid) {
        if (ssid == null) return false;
        String name = (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
                ? ssid.substring(1, ssid.length() - 1) : ssid;
        // strSsidStartCom is tested against the raw ssid, not the stripped name, so it also
        // matches a value that starts with a quote and M- but has no closing quote to strip; a
        // null ssid returns false above.
        return name.startsWith(strSsidStart) || name.startsWith(strSsidStartVLT) || ssid.startsWith(strSsidStartCom)
                || name.startsWith(strSsidStartAuto) || name.startsWith(strSsidStartP) || name.startsWith(strSsidStartMeHome);
    }

    //网络状态改变时的广播
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        /**
         * Two cases clear the recorder state: the Wi-Fi network is not connected on API 26 or
         * lower, or it is not connected with Wi-Fi switched off above API 26. A connected network,
         * or a disconnected one above API 26 with Wi-Fi enabled, posts "wifistatechange" and
         * re-runs reInitConnectState. Other Wi-Fi states above API 26 do nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (!info.isConnected()) {
                Log.e(TAG, "----网络不可用");
                if (Build.VERSION.SDK_INT > 26) {
                    if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                        Log.e(TAG, "----WIFI没有连接");

                        // "wifistatechange" is posted both before and after bConnected and
                        // mVideoInfo are reset, so listeners get the event twice for each
                        // clear-down.
                        EventBus.getDefault().post(new BusEvent("wifistatechange"));
                        Constant.CarRecordContant.bConnected = false;
                        // Unlike reInitConnectState, this path replaces a null mVideoInfo with an
                        // empty list before clearing it.
                        if (Constant.CarRecordContant.mVideoInfo == null) {
                            Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
                        }
                        Constant.CarRecordContant.mVideoInfo.clear();
                        MeHomeService.CancelNoti(instance);
                        EventBus.getDefault().post(new BusEvent("wifistatechange"));
                    } else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        Log.e(TAG, "----WIFI连接了");
                        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            EventBus.getDefault().post(new BusEvent("wifistatechange"));
                            reInitConnectState();
                        }
                    }
                } else {
                    Log.e(TAG, "----网络不可以用" + wifiManager.getWifiState());
                    EventBus.getDefault().post(new BusEvent("wifistatechange"));
                    Constant.CarRecordContant.bConnected = false;
                    if (Constant.CarRecordContant.mVideoInfo == null) {
                        Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
                    }
                    Constant.CarRecordContant.mVideoInfo.clear();
                    MeHomeService.CancelNoti(instance);
                    EventBus.getDefault().post(new BusEvent("wifistatechange"));
                }
            } else {
                Log.e(TAG, "----wifi 网络可以用");
                // The connected branch decides nothing itself; reInitConnectState re-tests the
                // SSID, so a switch between two Wi-Fi networks updates bConnected.
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    EventBus.getDefault().post(new BusEvent("wifistatechange"));
                    reInitConnectState();
                }
            }
        }
    }

    /**
     * These are public final instance fields, so callers read them through the Application object,
     * e.g. getInstrance().
     */
    public final int db_qq = 0x27;
    public final int db_sina = 0x26;
    public final int mode_pwd = 0x2d;
    public final int mode_vc = 0x2e;
    public final int mode_login = 0x29;
    public final int mode_register = 0x2a;
    public final int mode_sendMsg = 0x2b;

    //下载GPS json信息成功
    public final int mode_download_gps_json = 0x32;
    public final int mode_download_gps_data = 0x33;

    public final int mode_qq_auth_success = 0x35;
    public final int mode_Wechat_auth_success = 0x36;

    //检查手机版本信息
    public final int mode_check_mehomeApp_version = 0x38;
    public final int mode_get_gps_success = 0x39;
    public final int mode_update_firmware_success = 0x3A;


    public final String if_third_login = "third_login";
    public final String third_type_key = "third_key_type";
    /**
     * Several values repeat: 0x36 is both mode_Wechat_auth_success and third_weibo, and 0x38, 0x39
     * and 0x3A are each shared by a mode_ code and a downImage code.
     */
    public final int third_weibo = 0x36;
    public final int third_qq = 0x37;

    public final int qqdownImage = 0x38;
    public final int SINAdownImage = 0x39;
    public final int MehomeownImage = 0x3A;

    //QQ
    public final String qqAppID = "YOUR_QQ_APP_ID";
    public final String qqScope = "all";
    public final String WeChatAppID = "YOUR_WECHAT_APP_ID";

    /**
     * Calls StringUtil.SetLanguageLocale again after every configuration change, as onCreate does
     * at startup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StringUtil.SetLanguageLocale(this);
    }

    /**
     * Recorder SSID prefixes checked by reInitConnectState against the start of the name with
     * surrounding quotes removed, so the quoted variant adds no new matches.
     */
    public String strSsidStart = "M-";
    /**
     * Only this prefix carries a leading quote; isRecorderSsid compares it with the unstripped
     * SSID.
     */
    public String strSsidStartCom = "\"M-";
    public String strSsidStartMeHome = "行车记录仪-";
    public String strSsidStartVLT = "VLT-";
    public String strSsidStartAuto = "AUTO-";
    public String strSsidStartP = "P-";

    /**
     * Replaced with a new empty list in onCreate.
     */
    public List<ScanResult> listShow = new ArrayList<ScanResult>();
    public MineDevice currentDevice = null;
    public String imageSrcPath = null;
    public String imageZipPath = null;
    /**
     * Default device address, restored whenever no recorder network is detected. The system
     * property carcam.recorder.ip points it elsewhere (the tests point it at this machine).
     */
    public String ip = System.getProperty("carcam.recorder.ip", "192.168.1.1");
    /**
     * Pairs with ip; the connection logic here changes only ip, resetting it to the default when
     * no recorder network is found.
     */
    public int port = 10080;

    /**
     * Each toX method sets both the JVM default locale and the locale of this Application's
     * resources, changing the current Configuration object in place before passing it to
     * updateConfiguration.
     */
    public void toJP(){
        Log.d("zwh", "使用了日本");
        Locale.setDefault(Locale.JAPANESE);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = Locale.JAPANESE;
        getResources().updateConfiguration(config, dm);
    }

    public void toChineseTW(){
        Log.d("zwh", "使用了台湾");
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = Locale.TRADITIONAL_CHINESE;
        getResources().updateConfiguration(config, dm);
    }

    public void toChinese(){
        Log.d("zwh", "使用了中文");
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = Locale.SIMPLIFIED_CHINESE;
        getResources().updateConfiguration(config, dm);
    }

    public void toEnglish(){
        Log.d("zwh", "使用了英文");
        Locale.setDefault(Locale.ENGLISH);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = Locale.ENGLISH;
        getResources().updateConfiguration(config, dm);
    }

    /**
     * Requires onCreate to have run, since getAppContext is null before then. Returns true only
     * when a running process named exactly like the package reports IMPORTANCE_FOREGROUND; a
     * process with a suffix such as :remote never matches, and a null process list gives false.
     */
    public static boolean isAppCurrentTop() {
        ActivityManager activityManger = (ActivityManager) VLCApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The app counts as on top when its own process is reported with foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManger.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = VLCApplication.getAppContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (packageName.equals(processInfo.processName)
                    && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens activity_connect_auth_identycode when the "Identi_Code_Need" preference is true and a
     * recorder is connected, and returns true in exactly that case; a missing preference defaults
     * to false, so nothing starts and the method returns false.
     */
    public static boolean checkConnectAuth(Activity activity) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(activity);
        boolean bNeedCheckValue = preferencesUtil.getBoolean("Identi_Code_Need", false);
        if (bNeedCheckValue && Constant.CarRecordContant.bConnected) {
            Intent intent = new Intent();
            intent.setClass(activity, activity_connect_auth_identycode.class);
            activity.startActivity(intent);
        }
        if (bNeedCheckValue && Constant.CarRecordContant.bConnected)
            return true;
        else
            return false;
    }
}
