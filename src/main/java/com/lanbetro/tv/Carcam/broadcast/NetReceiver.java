/*
 * onReceive turns each connectivity broadcast into a single NetState value and pushes that value
 * to a snapshot of the shared static listener list. getNetState reads the active network: missing
 * or not connected gives NET_NO, Wi-Fi gives NET_WIFI and any other non-mobile type gives
 * NET_UNKNOWN. A mobile connection is then sorted into 2G, 3G or 4G by its radio subtype.
 */
package com.lanbetro.tv.Carcam.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes, works out the kind of network now in use and tells every
 * NetEventHandle in handlers.
 */
public class NetReceiver extends BroadcastReceiver {

    public interface NetEventHandle {
        void netState(NetState netState);
    }

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    /**
     * The list is static, so it is shared by every receiver instance and keeps listeners until
     * callers remove them.
     */
    public static final List<NetEventHandle> handlers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetState state = getNetState(context);
        // Iterates over a copy, so a handler can add or remove itself during the callback without
        // causing a ConcurrentModificationException.
        for (NetEventHandle handle : new ArrayList<>(handlers)) {
            handle.netState(state);
        }
    }

    @SuppressWarnings("deprecation")
    private static NetState getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        // For example, HSPAP gives NET_3G and LTE gives NET_4G. Any subtype not listed here falls
        // through to NET_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            default:
                return NetState.NET_UNKNOWN;
        }
    }
}
