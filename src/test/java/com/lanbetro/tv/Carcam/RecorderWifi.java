/*
 * Sets the phone's Wi-Fi the way the system would for Robolectric tests. Both join and leave go
 * through set, which puts a WifiInfo into the shadow WifiManager and a matching Wi-Fi NetworkInfo
 * into the shadow ConnectivityManager. It then sends the connectivity broadcast and runs the main
 * looper, so the app's receivers have already reacted when either method returns.
 */
package com.lanbetro.tv.Carcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone's Wi-Fi, set through Robolectric's shadows as the system would, with its broadcast. */
public final class RecorderWifi {

    /** Where the tests run the recorder stand-in: the app's recorder address (set in pom.xml). */
    public static final String RECORDER_IP = System.getProperty("carcam.recorder.ip", "127.0.0.1");

    private RecorderWifi() {
    }

    /** Joins a Wi-Fi network with this SSID (recorder networks start with "M-", "VLT-", ...). */
    public static void join(String ssid) {
        // A fresh WifiInfo has no SSID until one is set; leave passes such a blank one.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setMacAddress("02:00:00:12:34:56");
        set(info, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
    }

    /** Drops the Wi-Fi connection. */
    public static void leave() {
        set(ShadowWifiInfo.newInstance(), NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
    }

    private static void set(WifiInfo info, NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0,
                true, state);
        // One NetworkInfo is both the Wi-Fi entry and the active network, so code that asks either
        // way sees the same state.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Without this broadcast, only code that polls the managers would notice the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before join
        // or leave returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
