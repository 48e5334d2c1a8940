/*
 * Holds one shared TCP socket to the device at port 10080, on the ip held by VLCApplication, and
 * reaches it through the lazily created singleton from getInstance.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.videolan.libvlc.VLCApplication;

public class SocketEx {
  private Socket socket;
  private static SocketEx instance;

  public void setSocket(Socket socket) {
    this.socket = socket;
  }

  public Socket getSocket() {
    return socket;
  }

  /**
   * Opens a socket only when none is held. If opening fails, the field stays null, so a later call
   * tries again; setSocket(null) also allows a fresh connect.
   */
  public void connect() {
    if(socket != null){
      return;
    }

    try {
      socket = new Socket(InetAddress.getByName(VLCApplication.getInstrance().ip), 10080);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static synchronized SocketEx getInstance() {
    if (instance == null) {
      instance = new SocketEx();
    }
    return instance;
  }

}
