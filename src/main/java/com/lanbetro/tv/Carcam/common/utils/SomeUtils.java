package com.lanbetro.tv.Carcam.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: locale checks, files, media scanning, album ordering.
 */
public class SomeUtils {
    private static final String TAG = "SomeUtils";

    public static boolean isZh(Context context) {
        return isLanguage(context, "zh");
    }

    public static boolean isJapan(Context context) {
        return isLanguage(context, "ja");
    }

    public static boolean isDe(Context context) {
        return isLanguage(context, "de");
    }

    public static boolean isFr(Context context) {
        return isLanguage(context, "fr");
    }

    private static boolean isLanguage(Context context, String language) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && locale.getLanguage().startsWith(language);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean ifFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Removes the file's row from the media store after the file itself was deleted. The album
     * calls it for images and videos alike, so it goes through the table of all media files.
     */
    public static void ContentDeleteImage(String path, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void fileScan(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scanFileToGallery(String path, Context context) {
        fileScan(context, path);
    }

    /**
     * Sorts the album list newest first (MachineBitmap's natural order) and puts a separator row
     * before the first item of each day, dated from that item's file name. Same rules as
     * TabMedia.sequenceMediaList.
     */
    public static void sequenceMediaList(List<MachineBitmap> mediaList, Context context) {
        if (mediaList.size() == 0) {
            return;
        }
        try {
            Collections.sort(mediaList);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        MachineBitmap previous = null;
        for (int j = 0; j < mediaList.size(); j++) {
            try {
                String path = mediaList.get(j).getFilePath();
                // 1: the item is on an earlier day than the one before it.
                if (previous == null || AlbumUtils.compareAlermDateOnlyDay(previous.getFilePath(), path) == 1) {
                    String date = AlbumUtils.turnPathToMonthDayOnly(context, path);
                    if (previous != null || date != null) {
                        MachineBitmap separator = new MachineBitmap();
                        separator.setIfDataSepater(true);
                        separator.setDataSepaterDate(date);
                        mediaList.add(j, separator);
                        j++;
                    }
                }
                previous = mediaList.get(j);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Month number without a leading zero ("4") from a separator date, or null.
     */
    public static String getMonth(String date) {
        Calendar calendar = parseSeparatorDate(date);
        return calendar == null ? null : String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Day of the month ("16") from a separator date, or null.
     */
    public static String getRizi(String date) {
        Calendar calendar = parseSeparatorDate(date);
        return calendar == null ? null : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Separator dates come from AlbumUtils.turnPathToMonthDayOnly: "2019-04-16" in Chinese,
     * DateUtil.toNewDateEnglishEx otherwise.
     */
    private static Calendar parseSeparatorDate(String date) {
        if (date == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd", DateUtil.ENGLISH_DATE};
        for (String pattern : patterns) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date));
                return calendar;
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    public static String GetFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Row texts of a trip: its day, its "HH:mm-HH:mm" span and the time it took.
     */
    public static HashMap<String, String> getDay(NewNotesNodatabase note) {
        HashMap<String, String> map = new HashMap<>();
        map.put("date", note.getDate());
        map.put("timeLine", note.getDuration());
        map.put("duration", note.getSpend());
        return map;
    }

    /**
     * Leaves the current Wi-Fi network, e.g. the recorder's, so the phone can reach the internet.
     */
    public static void DisconnectWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.disconnect();
        }
    }

    public static boolean checkPhoneFormate(String phone) {
        return phone != null && StringUtil.isPhone(phone);
    }

    /**
     * True when the firmware package on the phone (version like "1.2.6.0") is newer than the
     * recorder's (like "1260"), so it can be pushed.
     */
    public static boolean CompareFirmWareVersionCanPush(String packageVersion, String recorderVersion) {
        try {
            return UpdateUtils.newcheckIfUserShouldUpdate(packageVersion, recorderVersion);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        return StringUtil.getVersionName(context);
    }

    /**
     * "1h20min" or "25min" (GpsUtils) as "1 h 20 min" or "25 min".
     */
    public static String makeReadableSpendTime(Context context, String spend) {
        return spend.replace("min", " min").replace("h", " h ").replace("  ", " ").trim();
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.byte2hex(bytes).toLowerCase(Locale.US);
    }
}
