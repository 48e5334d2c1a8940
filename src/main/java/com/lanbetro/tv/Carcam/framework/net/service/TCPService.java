/*
 * Keeps the TCPCommService handed over when an Android service binding connects, clears it on
 * disconnect, and forwards both events to an optional ITCPBindCallBack. Callers read the service
 * through the getter once the connection has arrived.
 */
package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

public class TCPService implements ServiceConnection {

	private TCPCommService mTCPCommService = null;
	private ITCPBindCallBack itcpBindCallBack = null;

	public TCPService() {
	}

	public TCPService(ITCPBindCallBack iBindCallBack) {
		this.itcpBindCallBack = iBindCallBack;
	}

	/**
	 * Returns null until onServiceConnected has run, and again after onServiceDisconnected.
	 */
	public TCPCommService getmTCPCommService() {
		return mTCPCommService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mTCPCommService = ((TCPCommService.TCPCommIBinder) service).getService();
		if (itcpBindCallBack != null) {
			itcpBindCallBack.onServiceConnected(name, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mTCPCommService = null;
		if (itcpBindCallBack != null) {
			itcpBindCallBack.onServiceDisconnected(name);
		}
	}
}
