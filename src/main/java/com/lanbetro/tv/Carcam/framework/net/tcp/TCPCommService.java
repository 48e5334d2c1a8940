/*
 * Keeps a framed TCP command link to the device at VLCApplication's ip and bridges it to the rest
 * of the app through EventBus. TCPCommThread runs a state machine over ConnectState. It opens the
 * shared SocketEx socket, sends two handshake commands carrying the local MAC, then sends a
 * heartbeat every eight half-second ticks until the connected flag in Constant.CarRecordContant
 * clears. While connected, a Rec thread finds each packet header in the stream, reads its payload
 * and turns each known command into a BusEvent or a stored preference. The public send methods
 * build payloads, wrap them with TCPCommand and queue the write on an app thread pool, reporting
 * through CommMsgCallBack. A firmware upload runs apart from all this over its own socket on port
 * 10090, with UpdateRecThread reading the device's 180-byte reply.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.HexUtil;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;

import de.greenrobot.event.EventBus;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.videolan.libvlc.VLCApplication;

public class TCPCommService extends Service {
	private static final String TAG = "TCPCommService";
 	private static final int STATE_WIFI_CONNECTED = 1;
 	private static final int STATE_WIFI_DISCONNECTED = 2;
 	private static final int STATE_SOCKET_CONNECT_SUCCESS = 4;
 	/**
 	 * Starts at STATE_WIFI_DISCONNECTED, so the first loop pass checks bConnected before any
 	 * socket work. TCPCommThread writes it, and so do Rec when its read loop fails and the handler
 	 * after a failed write; Rec polls it before reading.
 	 */
 	private int ConnectState = STATE_WIFI_DISCONNECTED;
	private static final int STATE_SOCKET_CONNECT_FAILED = 8;
	private static final int STATE_CONNECT_SHUTDOWN_BY_SERVER = 16;
	private String MAC = null;
	/**
	 * Byte form of MAC; it is rebuilt on every connect attempt and sent as the payload of both
	 * handshake commands, 4097 and 4113.
	 */
	private byte[] ClientMac = null;	
	private Thread recThread = null;
	private TCPCommThread mTCPCommThread;
	/**
	 * Application context saved in onCreate so that Rec can build PreferencesUtil for the IMEI,
	 * ICCID and version values without a reference to the service itself.
	 */
	static Context context;
	/**
	 * Set true in onStart and false when the service is told to stop or is destroyed; static so
	 * callers can query it without binding.
	 */
	private static boolean isTcpCommRunning = false;

	public TCPCommService() {
		Log.e(TAG, "----TCPCommService ");
	}


	/**
	 * Registering with EventBus before the loop starts lets the loop's own
	 * ChangeToWiFiDisconnectState post reach onEventAsync, which is how the service stops itself.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "----TCPCommService onCreate");
		EventBus.getDefault().register(this);
		TCPCommService.context=getApplicationContext();
		mTCPCommThread = new TCPCommThread();
		mTCPCommThread.start();
	}

	@Override
    public void onStart(Intent intent, int startId) 
    {
        super.onStart(intent, startId);
        Log.e(TAG, "----TCPCommService onStart");
        // onCreate has already started a thread, so a new one is made only when the current loop
        // was told to stop; repeated start requests therefore do not run two loops side by side.
        if(mTCPCommThread!=null && mTCPCommThread.isStopFlag())
        {
        	mTCPCommThread = new TCPCommThread();
        	mTCPCommThread.start();
        }
        isTcpCommRunning = true;
    }
	
	
	/**
	 *  用于检查 TCPCommService 是不是在运行
	 */
	public static boolean isTcpCommRunning(){
		return isTcpCommRunning;
	}
	
 
	
	class TCPCommThread extends Thread {

		/**
		 * volatile because onEventAsync and onDestroy set it from other threads while run tests it
		 * on every pass.
		 */
		private volatile boolean stopFlag = false;
		/**
		 * Counts completed 500 ms sleeps in the connected state and is reset to 0 after each
		 * heartbeat.
		 */
		private int mscount = 0;

		public boolean isStopFlag() {
			return stopFlag;
		}

		public synchronized void setStopFlag(boolean b) {
			stopFlag = b;
		}

		@Override
		public void run() {
			Log.i(TAG, "<-------- run TCPCommThread ------>");
			// Each pass handles one state and loops straight back; only the connected state
			// sleeps, so the other states move on with no delay.
			while (!stopFlag) {
				switch (ConnectState) {
				case STATE_WIFI_CONNECTED:
					Log.e(TAG, "WIFI CONNECTED");
					// The address is read again on every connect attempt, so a changed local
					// address is picked up on reconnect.
					MAC = NetUtil.getLocalMacAddress(TCPCommService.this);
					// When NetUtil returns null the twelve F characters are used; otherwise colons
					// are removed so that hex2byte sees only hex digits.
					if (MAC == null)
						MAC = "FFFFFFFFFFFF";
					else
						MAC = MAC.replace(":", "");
					ClientMac = HexUtil.hex2byte(MAC);

					Log.e(TAG, "ClientMac size:" + ClientMac.length
							+ " content: " + HexUtil.byte2hex(ClientMac));

					// SocketConnect returns true both when a socket already exists and when a new
					// one opened, but only the second case starts a Rec reader.
					if (SocketConnect() == true) {
						// The state is set before the handshake is queued, so Rec, which waits for
						// this state, can begin reading while the two commands go out.
						ConnectState = STATE_SOCKET_CONNECT_SUCCESS;
						Constant.CarRecordContant.bTCPCommSocketConnected = true;
						EventBus.getDefault().post(
								new BusEvent("socket_connect_success"));
						// Both handshake commands carry ClientMac and are sent with no callback,
						// so a failed write shows up only through handler, which closes the socket
						// and marks the connect as failed.
						TCPCommand pcmd = new TCPCommand();
						pcmd.BuildCommand(
								4097,
								ClientMac);
						sendCommand(pcmd.GetBuffer(), null);
						
						Log.d("", "");
						
						// remote monitoring handshake
						TCPCommand pcmd3 = new TCPCommand();
						pcmd3.BuildCommand(
								4113,
								ClientMac);
						sendCommand(pcmd3.GetBuffer(), null);
						Log.d("", "发送一个auth1_远程监控");
						
					} else {

						// SocketClose also clears the connected flag and drops any Rec thread; the
						// FAILED state then retries on the next pass if bConnected still holds.
						ConnectState = STATE_SOCKET_CONNECT_FAILED;
						SocketClose();
					}

					break;
				case STATE_WIFI_DISCONNECTED:
					// Leaves this state only toward a new connection attempt; otherwise the loop
					// ends after posting the stop event.
					if(Constant.CarRecordContant.bConnected)
						ConnectState = STATE_WIFI_CONNECTED;
					else
					{
						Log.e(TAG, "stop TCPCommService");
						EventBus.getDefault().post(
								new BusEvent("ChangeToWiFiDisconnectState"));
						// Posted once: the service stops itself on this event.
						stopFlag = true;
					}
					
					break;
					
				case STATE_SOCKET_CONNECT_SUCCESS:
					// A dropped link takes priority over the heartbeat: the socket closes and the
					// next pass reaches the stop path in STATE_WIFI_DISCONNECTED.
					if (!Constant.CarRecordContant.bConnected) {
						SocketClose();
						ConnectState = STATE_WIFI_DISCONNECTED;
					} else {
						try {
							sleep(500);
							mscount++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Eight ticks of 500 ms give a heartbeat about every 4 seconds. For
						// example, mscount reaches 8 after the eighth sleep, SendHeartBeatToCarcam
						// queues command 286331153 and the count restarts at 0. An interrupted
						// sleep does not advance the count.
						if (mscount >= 8) {
							SendHeartBeatToCarcam(null);
							mscount = 0;
						}
					}
					break;
				case STATE_SOCKET_CONNECT_FAILED:
					// Retries at once while bConnected holds: the next pass goes back to
					// STATE_WIFI_CONNECTED and tries a new connect.
					Log.e(TAG, "STATE_SOCKET_CONNECT_FAILED");
					if(Constant.CarRecordContant.bConnected)
						ConnectState = STATE_WIFI_CONNECTED;
					else
						ConnectState = STATE_WIFI_DISCONNECTED;
					
					break;
				default:
					break;
				}
			}
			
			// Runs once the loop exits, whatever the reason, so the shared socket is closed and
			// the reader dropped whenever this thread ends.
			SocketClose();
		}
	}

	/**
	 * Returned by onBind so that components in the same process can call getService and then use
	 * the public send methods directly.
	 */
	public class TCPCommIBinder extends Binder {
		public TCPCommService getService() {
			return TCPCommService.this;
		}
	};
	
	/**
	 * greenrobot EventBus delivers to methods named onEventAsync on one of its background threads,
	 * so this can run at the same time as TCPCommThread and Rec. Event text is matched ignoring
	 * case, and unmatched events are only logged.
	 */
	public void onEventAsync(BusEvent event) {
		Log.e(TAG, "-Event-" + event.getText());
		// Download start and stop map to commands 16385 and 16386, and the snapshot event maps to
		// 16387; all are sent with no payload and no callback.
		if (event.getText().equalsIgnoreCase("VideoDownloadStart")) {
			NotifyCarcamCommonVideoDownloadStart(null);
		} else if (event.getText().equalsIgnoreCase("VideoDownloadStop")) {
			NotifyCarcamCommonVideoDownloadStop(null);
		} else if (event.getText().equalsIgnoreCase("NotifyCarcamSnapshot")) {
			NotifyCarcamSnapshot(null);
		} else if (event.getText()
				.equalsIgnoreCase("ChangeToWiFiDisconnectState")) 
		{
			Log.e(TAG, "stop TCPCommService");
			// The flag lets the loop end and close the socket on its next pass; onDestroy, reached
			// through stopService, sets the same flag and unregisters from EventBus.
			mTCPCommThread.setStopFlag(true);
			isTcpCommRunning = false;
			getApplicationContext().stopService(new Intent().setClass(getApplicationContext() , TCPCommService.class));
			
			
		} else if (event.getText().equalsIgnoreCase("ConnectShutdownByServer")) 
		{
			// Posted by Rec when the device sends command 286331155, and handled the same way as a
			// lost link.
			Log.e(TAG, "stop TCPCommService");
			mTCPCommThread.setStopFlag(true);
			isTcpCommRunning = false;
			getApplicationContext().stopService(new Intent().setClass(getApplicationContext() , TCPCommService.class));
			
		} else if (event.getText().equalsIgnoreCase("BackVideoSend")) {
			// Command 45056 goes out with no payload; Rec handles the device's command 45057 by
			// posting have_back_video or not_back_video.
			SendSDOpToCarcam(45056, null);
		}
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "----TCPCommService onDestroy");
		// Only asks the loop to finish; the socket is closed at the end of TCPCommThread.run, not
		// here.
		mTCPCommThread.setStopFlag(true);
		isTcpCommRunning = false;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The default onStartCommand calls onStart, which is where a stopped loop is restarted.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {

		// The same binder instance is returned for every bind.
		return tcpcommIBinder;
	}

	private final TCPCommIBinder tcpcommIBinder = new TCPCommIBinder();

	/**
	 * A fresh Rec reader starts each time SocketConnect opens a new socket; the previous one is
	 * dropped by UnInitMessageThread inside SocketClose.
	 */
	private boolean InitMessageThread() {
		recThread = new Thread(new Rec());
		recThread.start();
		return true;
	}

	/**
	 * An interrupt ends Rec while it sleeps waiting for the connected state. A Rec that is blocked
	 * in a socket read ends instead because SocketClose closes the socket first, which makes the
	 * read throw. recThread is cleared even if interrupt throws.
	 */
	private boolean UnInitMessageThread() {
		try {
			if (recThread != null) {
				if (recThread.isAlive()) {
					recThread.interrupt();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			recThread = null;
		}
		return true;
	}

	/**
	 * Reuses an existing SocketEx socket and reports success without starting another Rec; a
	 * socket that is still null after connect() counts as a failure.
	 */
	private boolean SocketConnect() {
		Log.e(TAG, "SocketConnect");
		
		if(SocketEx.getInstance().getSocket() != null){
			return true;
		}
		Log.d("", "连接设备端地址-----------+"+VLCApplication
				.getInstrance().ip);
		SocketEx.getInstance().connect();
		if (SocketEx.getInstance().getSocket() == null) {
			return false;
		}
		InitMessageThread();
		return true;
	}

	/**
	 * The order matters. The socket is closed and cleared first so that a Rec blocked in headsync
	 * fails out, then listeners get socket_connect_close, then the reader thread is dropped. The
	 * event is posted only when the flag changes from true to false, so repeated calls from the
	 * loop, Rec and handler do not post it again.
	 */
	private void SocketClose() {
		Log.e(TAG, "SocketClose");

		try {
			if (SocketEx.getInstance().getSocket() != null) {
				SocketEx.getInstance().getSocket().close();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			SocketEx.getInstance().setSocket(null);
		}
		
		if(Constant.CarRecordContant.bTCPCommSocketConnected == true){
			Constant.CarRecordContant.bTCPCommSocketConnected = false;
			EventBus.getDefault().post(new BusEvent("socket_connect_close"));
		}
		
		UnInitMessageThread();
	}

	/**
	 * command, parameter and paralen hold the last packet decoded by headsync; Rec reads them
	 * right after it returns, on the same thread.
	 */
	private int command;
	private byte[] parameter;
	private int paralen;

	/**
	 * Twelve-byte sliding window over the incoming stream, shifted by one byte per read in
	 * headsync.
	 */
	private byte[] header = new byte[12];
	private int protocolversion = 0;

	/**
	 * public static so other classes can read the last reported model; Rec overwrites it on
	 * commands 1 and 2.
	 */
	public static String ProductModel = "unknow";
	private String ManufactureDate = "unknow";
	private String RomVersion = "unknow";
	/**
	 * Stays null until command 1 arrives, so a command 2 event that comes first carries a null
	 * server MAC, and the date and ROM version fields still read "unknow".
	 */
	private String ServerMac = null;
	/**
	 * Holds the text of the most recent JSON-carrying command; several command branches share it.
	 */
	private String JsonUpdate = null;

	// Slides a 12-byte window over the stream until a valid packet header is found
	private void headsync() throws IOException {
		// Header layout, big-endian: bytes 0-1 must be 0xFF 0xF0, bytes 2-3 are not checked, 4-5
		// hold the protocol version, 6-9 the command and 10-11 the payload length. Because one
		// byte is shifted in per read, a packet is found at any offset after stray bytes or a
		// partial frame.
		while (true) {
			header[0] = header[1];
			header[1] = header[2];
			header[2] = header[3];
			header[3] = header[4];
			header[4] = header[5];
			header[5] = header[6];
			header[6] = header[7];
			header[7] = header[8];
			header[8] = header[9];
			header[9] = header[10];
			header[10] = header[11];
			header[11] = (byte) SocketEx.getInstance().getSocket().getInputStream()
					.read();
			// A window is rejected unless both sync bytes and version 0x0100 match; after a
			// rejection the next byte is shifted in, so a false sync match costs one byte, not a
			// whole frame.
			if (((header[0] & 0xff) != 0xff) || ((header[1] & 0xff) != 0xf0))
				continue;

			protocolversion = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
			if (protocolversion != 0x0100)
				continue;

			// Example: bytes 6-11 of 00 00 10 04 00 01 give command 4100 and paralen 1, so exactly
			// one payload byte is read next.
			command = ((header[6] & 0xff) << 24) | ((header[7] & 0xff) << 16)
					| ((header[8] & 0xff) << 8) | (header[9] & 0xff);
			// paralen is at most 65535, so parameter never exceeds 64 KiB; a length of 0 gives an
			// empty array and no payload read.
			paralen = ((header[10] & 0xff) << 8) | (header[11] & 0xff);

			parameter = new byte[paralen];
			InputStream in = SocketEx.getInstance().getSocket().getInputStream();
			int offset = 0;
			// read may return fewer bytes than asked, so this loops until paralen bytes have
			// arrived. A return of -1 means the peer closed in the middle of the payload; it
			// becomes EOFException, which ends Rec through its outer catch.
			while (offset < paralen) {
				int n = in.read(parameter, offset, paralen - offset);
				if (n < 0)
					throw new EOFException();
				offset += n;
			}
			break;

		}
	}

	/**
	 * Reader loop for the command socket. It runs until any exception, then closes the socket and
	 * sets STATE_SOCKET_CONNECT_FAILED so that TCPCommThread reconnects or stops depending on
	 * bConnected.
	 */
	private class Rec implements Runnable {
		@Override
		public void run() {

			try {
				while (true) {
					// Polls every 200 ms, so reading starts only once the state loop has entered
					// the connected state.
					if (ConnectState != STATE_SOCKET_CONNECT_SUCCESS) {
						Thread.sleep(200);
						continue;
					}

					// Blocks until a whole packet with its payload is in command, parameter and
					// paralen.
					headsync();
					// Each branch is a separate if, but the command values are all different, so
					// at most one branch runs per packet and unknown commands are read and
					// dropped. A payload shorter than what a branch indexes lands in the
					// ArrayIndexOutOfBoundsException catch below, which logs it and skips that
					// packet without dropping the connection.
					try {
					if (command == 1) {
						Log.e(TAG, "Receive CMD_SYNC_ROMVERSION_MAC");
						Log.d("", "" );
						// Payload layout: bytes 0-1 are the model code, 2-5 manufacture bytes, 6-7
						// ROM version bytes and 8-13 the server MAC, so at least 14 bytes are
						// needed. The byte groups reach listeners as hex text from
						// HexUtil.byte2hex, and any model code not listed gives "unknow".
						int productmodel = parameter[0] << 8 | parameter[1];
						if (productmodel == 0x0101)
							ProductModel = "";
						else if (productmodel == 0x0102)
							ProductModel = "";
						else if (productmodel == 0x0103)
							ProductModel = "";
						else if (productmodel == 0x5401)
							ProductModel = "";
						else
							ProductModel = "unknow";

						byte[] ManufactureByte = new byte[4];
						System.arraycopy(parameter, 2, ManufactureByte, 0, 4);
						ManufactureDate = HexUtil.byte2hex(ManufactureByte);

						byte[] RomVersionByte = new byte[2];
						System.arraycopy(parameter, 6, RomVersionByte, 0, 2);
						RomVersion = HexUtil.byte2hex(RomVersionByte);

						byte[] ServerMacByte = new byte[6];
						System.arraycopy(parameter, 8, ServerMacByte, 0, 6);
						ServerMac = HexUtil.byte2hex(ServerMacByte);

						Log.e(TAG, "ProductModel:" + ProductModel
								+ " ManufactureDate:" + ManufactureDate
								+ " RomVersion:" + RomVersion);

						Log.e(TAG, "ServerMac:" + ServerMac);

						BusEvent event = new BusEvent("got_sys_info");
						event.setModel(ProductModel);
						event.setManufacturedate(ManufactureDate);
						event.setRomversion(RomVersion);
						event.setServermac(ServerMac);
						EventBus.getDefault().post(event);
					}
					
					if (command == 2) {
						// The whole payload is decoded as UTF-8 and replaces ProductModel. The
						// event reuses the date, ROM version and server MAC from the last command
						// 1, or their initial values if none has come.
						String model = new String(parameter, "UTF-8");
						Log.e(TAG, "CMD_SYNC_MODEL_INFO Model2 记录仪型号:" + model);
						Log.d("",  ""+ model);
						BusEvent event = new BusEvent("got_sys_info_2");
						ProductModel = model;
						
						event.setModel(model);
						event.setManufacturedate(ManufactureDate);
						event.setRomversion(RomVersion);
						event.setServermac(ServerMac);
						EventBus.getDefault().post(event);
					}
					
					if (command == 3) {
						// The IMEI is kept three ways: in the static IMEI field, in the "imei"
						// preference through the context saved in onCreate, and in the posted
						// event.
						String strimei = new String(parameter, "UTF-8");
						Log.e(TAG, "CMD_SYNC_IMEI_INFO IMEI :" + strimei);
						BusEvent event = new BusEvent("got_imei_info");
						Log.d("", ""+strimei);
						IMEI = strimei;
						event.setImei(strimei);
						PreferencesUtil mPreferencesUtil = new PreferencesUtil(TCPCommService.context);
						mPreferencesUtil.setString("imei", strimei);
						EventBus.getDefault().post(event);
					}
					
					if (command == 4100) {
						Log.e(TAG, "Receive CMD_ACCESS_AUTH_4");
						// One-byte result: masking with 0xff gives 0-255, so a byte of 0xFF
						// becomes 255, not -1. Most reply branches below follow this same
						// read-and-post pattern and differ only in the event name.
						int authresult = parameter[0] & 0xff;
						BusEvent event = new BusEvent("connect_auth_result");
						event.setCommandreply(authresult);
						EventBus.getDefault().post(event);
					}
					
					if(command == 4098){
						Log.e(TAG, "Receive CMD_ACCESS_AUTH_2");
						BusEvent event = new BusEvent("connect_auth_request");
						EventBus.getDefault().post(event);
					}
					
					
					
					if (command == 24577) {
						Log.e(TAG, "Receive CMD_SYSTEMTIME_NEED_FORCE_UPDATE");
						// The device's request is answered at once with the phone's current clock
						// through command 24579.
						updateSystimetoCarcam(null);
					}
					if (command == 12289) {
						Log.e(TAG, "Receive CMD_COMMON_VIDEO_JSON_UPDATE");
						// Commands 12289, 12293, 12290 and 12291 all carry UTF-8 JSON and differ
						// only in the event they post.
						JsonUpdate = new String(parameter, "UTF-8");
						Log.e(TAG, "paralen:"+ paralen +  " JsonUpdate:"+ JsonUpdate);

						BusEvent event = new BusEvent("common_video_update");
						event.setJsonUpdate(JsonUpdate);
						EventBus.getDefault().post(event);
					}
					if(command == 12293){
						Log.e(TAG, "Receive CMD_FILE_DELETE_NOTIFY");
						JsonUpdate = new String(parameter, "UTF-8");
						Log.e(TAG, "paralen:"+ paralen +  " JsonUpdate:"+ JsonUpdate);

						BusEvent event = new BusEvent("carcam_delete_file_notify");
						event.setJsonUpdate(JsonUpdate);
						EventBus.getDefault().post(event);
					}
					if (command == 12290) {
						Log.e(TAG, "Receive CMD_ALARM_JPG_JSON_UPDATE");
						JsonUpdate = new String(parameter, "UTF-8");
						Log.e(TAG, "paralen:"+ paralen +  " JsonUpdate:"+ JsonUpdate);

						BusEvent event = new BusEvent("alarm_jpg_update");
						event.setJsonUpdate(JsonUpdate);
						EventBus.getDefault().post(event);
					}
					if (command == 12291) {
						Log.e(TAG, "Receive CMD_ALARM_VIDEO_JSON_UPDATE");
						JsonUpdate = new String(parameter, "UTF-8");
						Log.e(TAG, "paralen:"+ paralen +  " JsonUpdate:"+ JsonUpdate);
						
						BusEvent event = new BusEvent("alarm_video_update");
						event.setJsonUpdate(JsonUpdate);
						EventBus.getDefault().post(event);
					}
					if (command == 12292) {
						Log.e(TAG, "Receive CMD_COMMON_VIDEO_READY_FOR_DOWNLOAD");
						BusEvent event = new BusEvent("common_video_ready_for_download");
						EventBus.getDefault().post(event);
					}
					// Heartbeats from the device are only logged; nothing here records when the
					// last one arrived.
					if(command == 286331153){
						Log.e(TAG, "Receive CMD_HEART_BEAT");
						
					}
					if(command == 286331155){
						Log.e(TAG, "Receive CMD_DISCONNECT_BY_SERVER");
						// onEventAsync handles this event by stopping the loop and the service.
						EventBus.getDefault().post(new BusEvent("ConnectShutdownByServer"));
					}
					
					if(command == 28676){
						int SET_PLAY_VOLUME_REPLY = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_playvolume_reply");
						event.setCommandreply(SET_PLAY_VOLUME_REPLY);
						EventBus.getDefault().post(event);						
						Log.e(TAG, "Receive CMD_SETFUNC_PLAY_VOLUME_REPLY " +SET_PLAY_VOLUME_REPLY);
					}
					if(command == 32770){
						int DELETE_ALARM_IMG_REPLY = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_carcam_alarm_img_reply");
						event.setCommandreply(DELETE_ALARM_IMG_REPLY);
						EventBus.getDefault().post(event);						
						Log.e(TAG, "Receive CMD_DELETE_ALARM_IMG_FILE_REPLY " +DELETE_ALARM_IMG_REPLY);
					}
					if(command == 32772){
						int DELETE_ALARM_VIDEO_REPLY = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_carcam_alarm_video_reply");
						event.setCommandreply(DELETE_ALARM_VIDEO_REPLY);
						EventBus.getDefault().post(event);						
						Log.e(TAG, "Receive CMD_DELETE_ALARM_VIDEO_FILE_REPLY " +DELETE_ALARM_VIDEO_REPLY);
					}
					if(command == 32774){
						int DELETE_COMMON_VIDEO_REPLY = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_carcam_common_video_reply");
						event.setCommandreply(DELETE_COMMON_VIDEO_REPLY);
						EventBus.getDefault().post(event);						
						Log.e(TAG, "Receive CMD_DELETE_COMMON_VIDEO_FILE_REPLY " +DELETE_COMMON_VIDEO_REPLY);
					}
					if(command == 28674){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_connect_auth_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
						Log.e(TAG, "Receive CMD_SETFUNC_CONNECT_AUTH_REPLY " + REPLY_RESULT);
					}
					if(command == 28678){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_snapshot_associate_video_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO_REPLY " +REPLY_RESULT);
					}
					if(command == 28680){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_audiorecord_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_AUDIORECORD_REPLY " + REPLY_RESULT);						
					}
					if(command == 28694){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_gesture_capture_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_GESTURE_CAPTURE_REPLY " + REPLY_RESULT);						
					}
					if(command == 28696){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_gesture_trigger_level_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_GESTURE_TRIGGER_LEVEL_REPLY " + REPLY_RESULT);						
					}
					if(command == 28705){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_record_mode_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_RECORD_MODE_CFG_REPLY " + REPLY_RESULT);						
					}
					if(command == 28686){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_enablewdr_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_WDR_CFG_REPLY " + REPLY_RESULT);						
					}
					if(command == 28682){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_gsensor_level_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_GSENSOR_LEVEL_REPLY " + REPLY_RESULT);						
					}
					if(command == 28684){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_irsensor_reset_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_IRSENSOR_RESET_REPLY " + REPLY_RESULT);						
					}					
					if(command == 28930){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_powerup_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_POWERUP_REPLY " + REPLY_RESULT);						
					}
					if(command == 28932){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_powerdown_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_POWERDOWN_REPLY " + REPLY_RESULT);						
					}
					if(command == 28934){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_gps_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_GPS_REPLY " + REPLY_RESULT);						
					}
					if(command == 28936){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_g_snapshot_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_G_SNAPSHOT_REPLY " + REPLY_RESULT);						
					}
					if(command == 28938){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_a_snapshot_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_A_SNAPSHOT_REPLY " + REPLY_RESULT);						
					}
					if(command == 28940){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_m_snapshot_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_M_SNAPSHOT_REPLY " + REPLY_RESULT);						
					}
					if(command == 28942){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_language_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SETFUNC_VOICE_LANGUAGE_REPLY " + REPLY_RESULT);						
					}
					if(command == 28944){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_xunfei_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					if(command == 28946){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_parking_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					
					if(command == 28948){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_voice_voicewakeup_snapshot_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					
					if(command == 28688){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_res_switch_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					if(command == 28690){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_parking_monitor_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					if(command == 28692){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_parking_monitor_time_threshold_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);						
					}
					if(command == 24580){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_systemtime_send_to_sys_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						Log.e(TAG, "Receive CMD_SYSTEMTIME_SEND_TO_SYS_REPLY " + REPLY_RESULT);						
					}
					if(command == 32776){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("get_sd_info_reply");	
						event.setCommandreply(REPLY_RESULT);
						Log.e(TAG, "Receive CMD_GET_SD_INFO_REPLY " + REPLY_RESULT);
						// Result 1 means sizes follow: bytes 1-8 hold total space and 9-16 free
						// space, each as a big-endian 64-bit value; for any other result the event
						// is posted with the result only. The cast to long before shifting
						// matters, because an int shifted by 56 would use only the low five bits
						// of the shift count. Example: bytes 1-8 of 00 00 00 00 00 00 04 00 give
						// 0x400 = 1024.
						if(REPLY_RESULT == 1){
							long sdtotalspace = 0;
							for(int i =0;i<8;i++)
								sdtotalspace = sdtotalspace | ((long)(parameter[i+1]&0xff))<<((7-i)*8);
							event.setTotalspace(sdtotalspace);
							long sdfreespace = 0;
							for(int i =0;i<8;i++)
								sdfreespace = sdfreespace | ((long)(parameter[i+9]&0xff))<<((7-i)*8);
							event.setFreespace(sdfreespace);

						}						
						EventBus.getDefault().post(event);
					}
					if(command == 32778){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("get_file_info_reply");	
						event.setCommandreply(REPLY_RESULT);
						Log.e(TAG, "Receive CMD_GET_FILE_INFO_REPLY " + REPLY_RESULT);
						// Three 64-bit sizes at offsets 1, 9 and 17 need a 25-byte payload; a
						// shorter one throws inside this branch, so no get_file_info_reply event
						// is posted.
						if(REPLY_RESULT == 1){
							long commonvideosize = 0;
							for(int i =0;i<8;i++)
								commonvideosize = commonvideosize | ((long)(parameter[i+1]&0xff))<<((7-i)*8);
							event.setCommonvideosize(commonvideosize);
							
							long alarmvideosize = 0;
							for(int i =0;i<8;i++)
								alarmvideosize = alarmvideosize | ((long)(parameter[i+9]&0xff))<<((7-i)*8);
							event.setAlarmvideosize(alarmvideosize);
							
							long alarmjpgsize = 0;
							for(int i =0;i<8;i++)
								alarmjpgsize = alarmjpgsize | ((long)(parameter[i+17]&0xff))<<((7-i)*8);
							event.setAlarmjpgsize(alarmjpgsize);

						}					
						EventBus.getDefault().post(event);
					}
					if(command == 32780){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("get_file_space_quotar_reply");
						event.setCommandreply(REPLY_RESULT);
						Log.e(TAG, "Receive CMD_GET_FILE_SPACE_QUOTAR_REPLY " + REPLY_RESULT);
						// The quotas are 32-bit big-endian values at offsets 2, 6 and 10; byte 1
						// is not read.
						if(REPLY_RESULT == 1){
							int CommonVideoQuotarMB = (parameter[2]&0xff)<<24 | (parameter[3]&0xff)<<16 |(parameter[4]&0xff)<<8 |(parameter[5]&0xff);
							event.setCommonvideoquotar(CommonVideoQuotarMB);
							int AlarmVideoQuotarMB = (parameter[6]&0xff)<<24 | (parameter[7]&0xff)<<16 |(parameter[8]&0xff)<<8 |(parameter[9]&0xff);
							event.setAlarmvideoquotar(AlarmVideoQuotarMB);
							int AlarmJpgQuotarMB = (parameter[10]&0xff)<<24 | (parameter[11]&0xff)<<16 |(parameter[12]&0xff)<<8 |(parameter[13]&0xff);
							event.setAlarmjpgquotar(AlarmJpgQuotarMB);
						}					
						EventBus.getDefault().post(event);
					}
					if(command == 32782){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("set_file_space_quotar_reply");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 32784){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("format_sd_card_reply");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 32786){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_all_alarm_img");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 32788){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_all_alarm_video");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 32790){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("delete_all_common_video");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36865){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_enable_reply");	
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					
					if(command == 36866){
						// Two big-endian 32-bit ints: index from bytes 0-3 and status from bytes
						// 4-7. For example, 00 00 00 02 in the first four bytes gives index 2.
						int index = (parameter[0]&0xff)<<24 | (parameter[1]&0xff)<<16 | (parameter[2]&0xff)<<8 | (parameter[3]&0xff) ;
						int status = (parameter[4]&0xff)<<24 | (parameter[5]&0xff)<<16 | (parameter[6]&0xff)<<8 | (parameter[7]&0xff) ;
						Log.e(TAG, "Receive CMD_HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS  index:"+ index + " status:" + status);
						BusEvent event =  new BusEvent("hw_voicewakeup_notify_train_status");
						event.setHwvoicewakeupindex(index);
						event.setHwvoicewakeupstatus(status);
						
						EventBus.getDefault().post(event);
					}
					if(command == 36868){
						// Stored in the shared JsonUpdate field, like the file-list commands.
						JsonUpdate = new String(parameter, "UTF-8");
						Log.e(TAG, "paralen:"+ paralen +  " JsonUpdate:"+ JsonUpdate);
						
						BusEvent event =  new BusEvent("hw_voicewakeup_get_notify_info");
						event.setJsonUpdate(JsonUpdate);
						EventBus.getDefault().post(event);
						
					}
					if(command == 36870){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_start_train_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36872){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_restart_train_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36874){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_continue_train_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36876){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_cancel_train_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36878){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_train_done_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36880){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_switch_to_wakeup_mode_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36882){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_rename_voicename_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36884){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_delete_voice_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					if(command == 36886){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("hw_voicewakeup_switch_to_train_mode_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
					}
					
					if(command == 12294){
						Log.d("","");
					}
					
					if (command == 12295){
						Log.d("", "收到删除图片");
					}	
					
					if (command == 4114){
						Log.d("", "记录仪通知应用，需要验证 ");						
					}
					if (command == 4116){
						Log.d("", "");
						int SET_PLAY_VOLUME_REPLY = parameter[0] & 0xff;
						Log.d("", "记录仪返回应用验证结果 远程监控用 " + SET_PLAY_VOLUME_REPLY);
						BusEvent event =  new BusEvent("setfunc_monitor_auth_reply");
						event.setCommandreply(SET_PLAY_VOLUME_REPLY);
						EventBus.getDefault().post(event);															
					}					
					if (command == 40961){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_wifi_sta_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						
					}					
					if (command == 40963){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_wifi_sta_delete_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						
					}					
					if (command == 40965){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_wifi_switch_sta_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);
						
					}	
					
					if(command == 45057){
						// Byte 0 is a result, and only result 0x01 reads byte 1: a 0 there posts
						// not_back_video and any other value posts have_back_video. Other results
						// post nothing.
						int ret  = parameter[0] & 0xff;
						Log.d("", "获取后拉摄像头状态：" +ret);
						if(ret == 0x01){
							int on = parameter[1]& 0xff;
							
							Log.d("", "" + on);
							
							if(on == 0 ){
								Log.d("", "");
								EventBus.getDefault().post(new BusEvent("not_back_video"));
							}else{
								Log.d("", "");
								EventBus.getDefault().post(new BusEvent("have_back_video"));
							}
						}
						
					}
					
					if (command == 40967){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("cmd_wireless_key_pair_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}			
					if (command == 40969){
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("cmd_wireless_key_pair_cacel_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}	
					
					
					if (command == 16)
					{
						String CMVersion = new String(parameter, "UTF-8");
						Log.e("", "" + CMVersion);
						PreferencesUtil mPreferencesUtil = new PreferencesUtil(TCPCommService.context);
						mPreferencesUtil.setString("", CMVersion);
					}		
					
					if( command == 28952)
					{
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_timing_deep_suspend_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}

					if( command == 28954)
					{
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_timing_deep_suspend_start_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}
		
					if( command == 28956)
					{
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("setfunc_timing_deep_suspend_end_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}						
					
					if(command == 4)
					{
						// The ICCID is only saved under "iccid" and no event is posted, so
						// anything that needs it must read the preference.
						String ICCID = new String(parameter, "UTF-8");
						Log.e("", "" + ICCID);
						PreferencesUtil mPreferencesUtil = new PreferencesUtil(TCPCommService.context);
						mPreferencesUtil.setString("iccid", ICCID);
					}	
					
					
					if (command == 28707){
						Log.e("", "速度設置:ok cmd_setfunc_speed_unit_cfg_reply");
						int REPLY_RESULT = parameter[0] & 0xff;
						BusEvent event =  new BusEvent("cmd_setfunc_speed_unit_cfg_reply");
						event.setCommandreply(REPLY_RESULT);
						EventBus.getDefault().post(event);											
					}
					
					} catch (ArrayIndexOutOfBoundsException e) {
						Log.e(TAG, "short parameter for command " + command + " paralen:" + paralen);
					}
				}

			} catch (SocketException e) {
				e.printStackTrace();
				// Closing clears the connected flag and posts socket_connect_close; the FAILED
				// state then makes the loop reconnect while bConnected holds.
				SocketClose();
				ConnectState = STATE_SOCKET_CONNECT_FAILED;
			} catch (Exception e) {
				// Every other failure takes the same path: EOFException from headsync, an
				// interrupt during the 200 ms wait, or a decode error outside the inner catch.
				// This Rec thread then exits, and a new one starts with the next socket.
				e.printStackTrace();
				SocketClose();
				ConnectState = STATE_SOCKET_CONNECT_FAILED;
			}
		}

	}

	/**
	 * Last IMEI from command 3; public static so it can be read elsewhere.
	 */
	public static String IMEI = "unknow";
	
	/**
	 * Services are created on the main thread, so this Handler is bound to the main looper.
	 * sendCommand posts to it after a write error, and the socket teardown then runs there rather
	 * than on the pool thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SocketClose();
			ConnectState = STATE_SOCKET_CONNECT_FAILED;
		};
	};

	/**
	 * synchronized covers only handing the task to poolProxy; the write happens later on a pool
	 * thread, so the order of writes from separate calls depends on that pool. The callback, if
	 * any, is called once on the pool thread: false for a null buffer, a missing socket or an
	 * IOException, and true after write and flush.
	 */
	public synchronized void sendCommand(final byte[] cmdbuffer, final CommMsgCallBack commMsgCallBack) {
		VLCApplication.getInstrance().poolProxy.execute(new Runnable() {
			
			@Override
			public void run() {

				if (cmdbuffer == null) {
					if(null != commMsgCallBack){
						commMsgCallBack.onCommMsgSendResult(false);
					}
					return;
				}

				// The socket is read when the task runs, not when it is queued, so a command
				// queued just before SocketClose reports false instead of writing.
				if (SocketEx.getInstance().getSocket() == null) {
					if(null != commMsgCallBack){
						commMsgCallBack.onCommMsgSendResult(false);
					}
					return;
				}

				try {

					SocketEx.getInstance().getSocket().getOutputStream().write(cmdbuffer);
					SocketEx.getInstance().getSocket().getOutputStream().flush();
				} catch (IOException e) {
					e.printStackTrace();
					// The socket is not closed here; handler does it, and also sets the failed
					// state so that TCPCommThread reconnects.
					handler.sendEmptyMessage(0);
					if(null != commMsgCallBack){
						commMsgCallBack.onCommMsgSendResult(false);
					}
					return;
				}
				
				if(null != commMsgCallBack){
					commMsgCallBack.onCommMsgSendResult(true);
				}
			}
		});

	}


	/**
	 * Sends the phone's local time as seven bytes: year high byte, year low byte, then month, day,
	 * hour, minute and second, one byte each. The fixed-width yyyyMMddHHmmss pattern lets fixed
	 * substring offsets pick each field; for example, hour 13 and minute 5 come from characters
	 * 8-9 and 10-11 as "13" and "05".
	 */
	public void updateSystimetoCarcam(CommMsgCallBack commMsgCallBack) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String date = sDateFormat.format(new java.util.Date());
	
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		int hour = Integer.parseInt(date.substring(8, 10));
		int minute = Integer.parseInt(date.substring(10, 12));
		int second = Integer.parseInt(date.substring(12, 14));
		Log.d("", "year:" + year + " month:" + month + " day:" + day
				+ " hour:" + hour + " minute:" + minute + " second:" + second);
		byte b[] = new byte[7];
		b[0] = (byte) ((0xff) & (year >> 8));
		b[1] = (byte) ((0xff) & year);

		b[2] = (byte) ((0xff) & month);
		b[3] = (byte) ((0xff) & day);
		b[4] = (byte) ((0xff) & hour);
		b[5] = (byte) ((0xff) & minute);
		b[6] = (byte) ((0xff) & second);
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(24579, b), commMsgCallBack);
	}

	/**
	 * Builds the same seven-byte layout as updateSystimetoCarcam, but the hour and minute come
	 * from the caller's strings and the command code is the caller's. Integer.parseInt throws
	 * NumberFormatException for non-numeric text, and that exception is not caught here.
	 */
	public void sendSleepTimetoCarcam(int Commandtype,String sleephour, String sleepminu, CommMsgCallBack commMsgCallBack) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"");
		String date = sDateFormat.format(new java.util.Date());
	
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		int hour = Integer.parseInt(sleephour);
		int minute = Integer.parseInt(sleepminu);
		int second = Integer.parseInt(date.substring(12, 14));
		Log.d("", "year:" + year + " month:" + month + " day:" + day
				+ " hour:" + hour + " minute:" + minute + " second:" + second);
		byte b[] = new byte[7];
		b[0] = (byte) ((0xff) & (year >> 8));
		b[1] = (byte) ((0xff) & year);

		b[2] = (byte) ((0xff) & month);
		b[3] = (byte) ((0xff) & day);
		b[4] = (byte) ((0xff) & hour);
		b[5] = (byte) ((0xff) & minute);
		b[6] = (byte) ((0xff) & second);
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(Commandtype, b), commMsgCallBack);
	}


	
	/**
	 * Payload: index, file size and name length as big-endian 32-bit ints, then the UTF-8 name.
	 * For example, the name "ab" gives voiceNameLen 2, a 14-byte array, bytes 8-11 of 00 00 00 02
	 * and the name at bytes 12-13. The length counts UTF-8 bytes, not characters.
	 */
	public void HwVoiceWakeUpStartTrain(int index,int fileSize,String voiceName, CommMsgCallBack commMsgCallBack)
	{
		try {
			int voiceNameLen =  voiceName.getBytes("UTF-8").length;
			byte b[] = new byte[voiceNameLen+4+4+4] ;
				
			//index
			b[0] = (byte) ((0xff) & (index >> 24));
	     	b[1] = (byte) ((0xff) & (index >> 16));
	     	b[2] = (byte) ((0xff) & (index >> 8 ));
	       	b[3] = (byte) ((0xff) & (index));
	    
	       	//size
			b[4] = (byte) ((0xff) & (fileSize >> 24));
	     	b[5] = (byte) ((0xff) & (fileSize >> 16));
	     	b[6] = (byte) ((0xff) & (fileSize >> 8 ));
	       	b[7] = (byte) ((0xff) & (fileSize));		 
	       	
	       	//len;
	       	b[8] = (byte) ((0xff) & (voiceNameLen >> 24));
	     	b[9] = (byte) ((0xff) & (voiceNameLen >> 16));
	     	b[10] = (byte) ((0xff) & (voiceNameLen >> 8 ));
	       	b[11] = (byte) ((0xff) & (voiceNameLen));
	       	
	       	//name
	       	System.arraycopy(voiceName.getBytes("UTF-8"), 0, b, 12, voiceNameLen);
			
	       	Log.d("TCPCommService", "start train namelen: " + voiceNameLen);
	       	 	
	    	TCPCommand pcmd = new TCPCommand();
			sendCommand(pcmd.BuildCommand(36869, b), commMsgCallBack);
			
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on the Java platform, so this path is not expected to
			// run; it still reports false to the callback.
			e.printStackTrace();
			if(commMsgCallBack!=null)
				commMsgCallBack.onCommMsgSendResult(false);
		}
	}

	/**
	 * These three commands, 36873, 36879 and 36885, have no payload; Rec posts the matching
	 * continue, wakeup-mode and train-mode reply events for 36874, 36880 and 36886.
	 */
	public void HwVoiceWakeUpContinueTrain(CommMsgCallBack commMsgCallBack){
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(36873, null), commMsgCallBack);
	}

	public void HwVoiceWakeUpSwitchToWakeUpMode(CommMsgCallBack commMsgCallBack){
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(36879, null), commMsgCallBack);
	}	
	
	public void HwVoiceWakeUpSwitchToTrainMode(CommMsgCallBack commMsgCallBack){
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(36885, null), commMsgCallBack);
	}	
		
	
	
	
	/**
	 * 通知记录仪，已打开远程监控应用，请进行身份验证
	 */
	public void NotifyCarcamPlayAuthDigit(CommMsgCallBack commMsgCallBack)
	{
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(4101, null), commMsgCallBack);
	}
	
	
	public void SendToCarcamAuthDigit(int flag,CommMsgCallBack commMsgCallBack)
	{
		TCPCommand pcmd = new TCPCommand();
		// The code goes out as its 4 ASCII digits, leading zeros included.
		sendCommand(pcmd.BuildCommand(4099, String.format(Locale.US, "%04d", flag).getBytes()), commMsgCallBack);
	}
	
	public void SendToCarcamMonitorAuthDigit(int flag,CommMsgCallBack commMsgCallBack)
	{
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(4115,  new byte[] {  }), commMsgCallBack);
	}

		public void NotifyCarcamSnapshot(CommMsgCallBack commMsgCallBack) {
			TCPCommand pcmd = new TCPCommand();
			sendCommand(pcmd.BuildCommand(16387, null), commMsgCallBack);
		}
		
	public void NotifyCarcamCommonVideoDownloadStart(CommMsgCallBack commMsgCallBack) {
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(16385, null), commMsgCallBack);
	}

	public void NotifyCarcamCommonVideoDownloadStop(CommMsgCallBack commMsgCallBack) {
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(16386, null), commMsgCallBack);
	}

	/**
	 * Called by TCPCommThread about every four seconds while connected; it uses the same code,
	 * 286331153, that Rec logs as an incoming heartbeat.
	 */
	public void SendHeartBeatToCarcam(CommMsgCallBack commMsgCallBack) {
		Log.e(TAG, "SendHeartBeatToCarcam");
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(286331153, null), commMsgCallBack);
	}
	
	/**
	 * filetype picks the command: 0 sends 32769, 1 sends 32771 and 2 sends 32773; any other value
	 * sends nothing and reports false. Rec posts delete reply events for commands 32770, 32772 and
	 * 32774.
	 */
	public void DeleteCarcamMediaFile(String filename ,int filetype,CommMsgCallBack commMsgCallBack){
		try {
			int filenamelen = filename.getBytes("UTF-8").length;
			// A byte-for-byte copy of the UTF-8 encoding, with no terminator added.
			byte[] namebytes = new byte[filenamelen];
			System.arraycopy(filename.getBytes("UTF-8"), 0, namebytes, 0, filenamelen);
		
			TCPCommand pcmd = new TCPCommand();
			if(filetype == 0)
				sendCommand(pcmd.BuildCommand(32769,namebytes), commMsgCallBack);
			else if(1 == filetype)
				sendCommand(pcmd.BuildCommand(32771,namebytes), commMsgCallBack);
			else if (2 == filetype)
				sendCommand(pcmd.BuildCommand(32773,namebytes), commMsgCallBack);
			else
			{
				Log.e(TAG, "DeleteCarcamMediaFile filetype error");
				if(commMsgCallBack != null)
					commMsgCallBack.onCommMsgSendResult(false);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if(commMsgCallBack!=null)
				commMsgCallBack.onCommMsgSendResult(false);
		}

	}
	
	public void SendVolumeSetToCarcam(int volum, CommMsgCallBack commMsgCallBack){
		byte[] valume = new byte[1];

		// The accepted range is 0 to 20 inclusive; 21 or -1, for example, reports false without
		// sending. The device's answer comes back to Rec as command 28676.
		if(volum>20 || volum <0){
			Log.e(TAG, "SendVolumeSetToCarcam volume illegl " + volum);
			if(commMsgCallBack!=null)
				commMsgCallBack.onCommMsgSendResult(false);
			return;
		}
		valume[0] = (byte) (volum & 0xff);
		
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(28675, valume), commMsgCallBack);
		
	}
	
	/**
	 * Only the low eight bits of valume are sent, so 300 becomes 0x2C (44).
	 */
	public void SendConfigToCarcam(int type, int valume,CommMsgCallBack commMsgCallBack){

		byte[] value = new byte[1];
		value[0] = (byte) ( valume & 0xff );
		
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(type, value), commMsgCallBack);
	}

	/**
	 * The array is sent as given; the caller builds the whole payload.
	 */
	public void SendConfigToCarcam(int type, byte[] valume,CommMsgCallBack commMsgCallBack){	
		
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(type, valume), commMsgCallBack);
	}
	
	
	public void SendConfigToCarcam(int type,CommMsgCallBack commMsgCallBack){

		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(type, null), commMsgCallBack);
	}
	
	/**
	 * Same as the payload-free SendConfigToCarcam; onEventAsync uses it for command 45056.
	 */
	public void SendSDOpToCarcam(int type,CommMsgCallBack commMsgCallBack){
		TCPCommand pcmd = new TCPCommand();
		sendCommand(pcmd.BuildCommand(type, null), commMsgCallBack);
	}
	
	/**
	 * Cleared by UpdateRecThread once the device replies or its read fails, which also stops the
	 * file-writing loop early.
	 */
	boolean bSendDataToCarcam = false;
	
	/**
	 * True only when the whole file was written before any reply arrived; UpdateRecThread uses it
	 * to choose between reply codes 22 and 23, and between 24 and 25.
	 */
	boolean bSendUpdatePackageOK = false;
	/**
	 * Returns -1 when a header field is too long, the update socket cannot connect, or a write or
	 * file error occurs, and 0 otherwise. A 0 only means the bytes were written; the device's
	 * verdict arrives later in UpdateReplyCode together with an update_reply_code event. All
	 * socket and file work blocks the calling thread.
	 */
	public int SendUpdateRomToCarcam(String romfilename, String romfilepath,String Md5,String romversion, int reboot){
		bSendUpdatePackageOK = false;
		File urfile= new File(romfilepath);
		// File.length() is 0 for a missing file; opening the FileInputStream below then fails and
		// the method returns -1.
		int size  = (int) urfile.length();
		
		Log.e(TAG ,"romfilepath :" + romfilepath + " size:"+ size);
		
		// 180-byte header: the name at 0-127, zero-padded, name length at 128-131, file size at
		// 132-135, MD5 text at 136-167, ROM version at 168-171, reboot at 172-175 and the checksum
		// at 176-179; numbers are big-endian.
		byte[] updatemsghead = new byte[180];

		try {
			int romfilenamelen =  romfilename.getBytes("UTF-8").length;
			// The limits match the header slots: 128 bytes for the name, 32 for the MD5 and 4 for
			// the version. Shorter values leave the rest of their slot zero.
			if(romfilenamelen > 128){
				Log.e(TAG, "romfilename longer than 128 bytes. len:" + romfilenamelen);
				return -1;
			}else{
				System.arraycopy(romfilename.getBytes("UTF-8"), 0,
						updatemsghead, 0, romfilenamelen);
			}
			
			updatemsghead[128] = (byte) ((0xff) & (romfilenamelen >> 24));
			updatemsghead[129] = (byte) ((0xff) & (romfilenamelen >> 16));
			updatemsghead[130] = (byte) ((0xff) & (romfilenamelen >> 8));
			updatemsghead[131] = (byte) ((0xff) & (romfilenamelen));

			
			updatemsghead[132] = (byte) ((0xff) & (size >> 24));			
			updatemsghead[133] = (byte) ((0xff) & (size >> 16));
			updatemsghead[134] = (byte) ((0xff) & (size >> 8));
			updatemsghead[135] = (byte) ((0xff) & (size));

			int Md5len =  Md5.getBytes("UTF-8").length;		
			if(Md5len > 32){
				Log.e(TAG, "md5len longer than 32 bytes. len:" + Md5len);
				return -1;			
			}else{
				System.arraycopy(Md5.getBytes("UTF-8"), 0,
						updatemsghead, 136, Md5len);
			}
			
			int romversionlen =  romversion.getBytes("UTF-8").length;		
			if(romversionlen > 4){
				Log.e(TAG, "romversion length longer than 4 bytes. len:" + romversionlen);
				return -1;			
			}else{
				System.arraycopy(romversion.getBytes("UTF-8"), 0,
						updatemsghead, 168, romversionlen);
			}
			
			updatemsghead[172] = (byte) ((0xff) & (reboot >> 24));			
			updatemsghead[173] = (byte) ((0xff) & (reboot >> 16));
			updatemsghead[174] = (byte) ((0xff) & (reboot >> 8));
			updatemsghead[175] = (byte) ((0xff) & (reboot));
		
			// The checksum is an unsigned sum of bytes 0-175, at most 176 × 255 = 44880, so it
			// cannot overflow. Example: name "A", zero size, no MD5 or version and reboot 0 give
			// 0x41 + 1 = 66.
			int checksum = 0;
			for(int i = 0 ; i<= 175 ; i++){
				checksum = checksum + (updatemsghead[i] & 0xff);
			}
			
			updatemsghead[176] = (byte) ((0xff) & (checksum >> 24));
			updatemsghead[177] = (byte) ((0xff) & (checksum >> 16));
			updatemsghead[178] = (byte) ((0xff) & (checksum >> 8));
			updatemsghead[179] = (byte) ((0xff) & (checksum));
			
			Log.e(TAG, "checksum :" + checksum);	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		}

		
		// Set before connecting so that the write loop runs; UpdateRecThread clears it.
		bSendDataToCarcam = true;
		
		if(UpdateSocketConnect() == false){
			 Log.e(TAG, "UpdateSocketConnect failed");
			 return -1;
		}
		
		//接收
		mUpdateRecThread =  new Thread(new UpdateRecThread());
		// The reader starts before the header is written, so a reply the device sends at any point
		// is read.
		mUpdateRecThread.start();
		
		//发送头部信息
		try {
			updatesocket.getOutputStream().write(updatemsghead);
		} catch (IOException e1) {
			e1.printStackTrace();	
			Log.e(TAG, "send update msg head error");
			// Each error path closes the update socket and drops the reader thread before
			// returning -1.
			UpdateSocketClose();
			StopUpdateRecThread();
			return -1;
		}

		//发送文件
		byte[] bytes = new byte[1024*4];
        int n;
        InputStream inputstream;
		try {
			inputstream = new FileInputStream(romfilepath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			UpdateSocketClose();
			StopUpdateRecThread();
			return -1;
		}
        
        try {
			// The loop also ends early once bSendDataToCarcam turns false, so a reply received in
			// the middle of the transfer stops the sending.
			while ((n = inputstream.read(bytes)) != -1 && bSendDataToCarcam) {
			    updatesocket.getOutputStream().write(bytes,0,n);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			try {
				inputstream.close();
			} catch (IOException e) {
			}
			UpdateSocketClose();
			StopUpdateRecThread();
			return -1;
		}
        
        try {
        	inputstream.close();
		} catch (IOException e) {
		
		}
        
        
        // Copies the flag: false if the reader cleared it during the transfer, true if the whole
        // file went out first.
        bSendUpdatePackageOK = bSendDataToCarcam;
        
        return 0;
	}
	
	/**
	 * Both are used only by the firmware upload path and are separate from the SocketEx command
	 * socket.
	 */
	Thread mUpdateRecThread = null;
	Socket updatesocket = null;
	
	private class UpdateRecThread implements Runnable{
		@Override
		public void run() {
			// The reply uses the same 180-byte frame and checksum rule as the header that was
			// sent.
			byte[] receiveData = new byte[180];
			try {
				updatesocket.getInputStream().read(receiveData);
				


				int checksum = 0;
				for(int i = 0 ; i<= 175 ; i++){
					checksum = checksum + (receiveData[i] & 0xff);
				}
				
				Log.e(TAG, "update_reply_code checksum caculate: " + checksum);

				int replychecksum = (receiveData[176] & 0xff) << 24 | (receiveData[177] & 0xff) << 16 | (receiveData[178] & 0xff) << 8 | (receiveData[179] & 0xff) ;				
				
				// Outcomes: a checksum mismatch gives 21. A matching checksum of 0 gives 23 if the
				// whole package was sent, else 22. Otherwise the device's code at bytes 172-175 is
				// stored as is; for example, bytes 172-175 of 00 00 00 01 with a matching checksum
				// of 1 give UpdateReplyCode 1.
				if(replychecksum != checksum){
					Log.e(TAG, "update reply head checksum error checksum:"+ replychecksum);
					if(bSendUpdatePackageOK){
						Constant.CarRecordContant.UpdateReplyCode = 21;
					}else{
						Constant.CarRecordContant.UpdateReplyCode = 21;
					}
				}else{
					if(replychecksum == 0){
						if(bSendUpdatePackageOK){
							Constant.CarRecordContant.UpdateReplyCode = 23;
						}else{
							Constant.CarRecordContant.UpdateReplyCode = 22;
						}
					}else{
						int replycode = (receiveData[172] & 0xff) << 24 | (receiveData[173] & 0xff) << 16 | (receiveData[174] & 0xff) << 8 | (receiveData[175] & 0xff) ;
						Log.e(TAG, "update_reply_code:"+ replycode);
						Constant.CarRecordContant.UpdateReplyCode = replycode;
					}
				}
				// Clearing the flag stops any file loop still running in SendUpdateRomToCarcam;
				// the event is posted after UpdateReplyCode is set, so listeners read the final
				// code.
				bSendDataToCarcam = false;
				EventBus.getDefault().post(new BusEvent("update_reply_code"));
				UpdateSocketClose();
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure gives 25 if the whole package had gone out, else 24.
				if(bSendUpdatePackageOK){
					Constant.CarRecordContant.UpdateReplyCode = 25;
				}else{
					Constant.CarRecordContant.UpdateReplyCode = 24;
				}
				bSendDataToCarcam = false;
				EventBus.getDefault().post(new BusEvent("update_reply_code"));
				UpdateSocketClose();
				Log.e(TAG, "UpdateRecThread receive error");
			}
		}
	}
		
	
	/**
	 * Reuses an open update socket; otherwise a new one connects to port 10090 at the same ip as
	 * the command link.
	 */
	private boolean UpdateSocketConnect() {
		if(updatesocket != null)
			return true;
		else{
			try {
				updatesocket = new Socket(InetAddress.getByName(VLCApplication
						.getInstrance().ip), 10090);
				return true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * The reference is cleared even if close throws, so the next upload opens a fresh socket.
	 */
	private void UpdateSocketClose() {
		Log.e(TAG, "10090 SocketClose");
		try {
			if (updatesocket != null) {
				updatesocket.close();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {	
			updatesocket = null;
		}		
	}
	
	/**
	 * An interrupt does not unblock a socket read, so a reader waiting on the device ends only
	 * when its socket closes, which is why the callers close the socket first.
	 */
	void StopUpdateRecThread(){
		try {
			if (mUpdateRecThread != null) {
				if (mUpdateRecThread.isAlive()) {
					mUpdateRecThread.interrupt();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mUpdateRecThread = null;
		}		
	}
}
