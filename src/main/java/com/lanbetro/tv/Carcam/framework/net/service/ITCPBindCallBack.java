/*
 * Mirrors the two ServiceConnection methods with the same arguments, so a listener can react to
 * the binding without being the connection itself.
 */
package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Forwarded by TCPService when the binding to TCPCommService comes up or goes away.
 */
public interface ITCPBindCallBack {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
