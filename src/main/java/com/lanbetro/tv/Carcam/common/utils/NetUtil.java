package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanbetro.tv.Carcam.common.constants.Constant;

/**
 * Network state of the phone.
 */
@SuppressWarnings("deprecation")
public class NetUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * True when any network is connected, the recorder's Wi-Fi included.
     */
    public static boolean hasNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when a network is connected that is not the recorder's, so the cloud can be reached.
     */
    public static boolean hasNetEx(Context context) {
        return hasNet(context) && !Constant.CarRecordContant.bConnected;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The current Wi-Fi connection, or null while Wi-Fi is off.
     */
    public static WifiInfo checkWifiSsd(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null || !wm.isWifiEnabled()) {
            return null;
        }
        return wm.getConnectionInfo();
    }

    public static boolean checkWifiIsConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * SSID of the current Wi-Fi as the platform gives it (possibly in quotes), or null.
     */
    public static String getSSID(Context context) {
        WifiInfo info = checkWifiSsd(context);
        return info == null ? null : info.getSSID();
    }

    /**
     * The phone's Wi-Fi MAC as "aa:bb:cc:dd:ee:ff", or null.
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
