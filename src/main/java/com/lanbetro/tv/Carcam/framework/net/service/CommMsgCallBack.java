/*
 * One hook per send attempt, called with false when the write did not go through.
 */
package com.lanbetro.tv.Carcam.framework.net.service;

/**
 * Tells the sender whether a command frame was written to the recorder's socket.
 */
public interface CommMsgCallBack {
    void onCommMsgSendResult(boolean success);
}
