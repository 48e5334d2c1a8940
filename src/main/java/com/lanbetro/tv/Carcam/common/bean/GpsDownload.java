/*
 * Holds a message, a TAG string and a download failure count; the constructor sets message and
 * TAG, and downloadFailNumber stays 0 until setDownloadFailNumber is called.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * GPS download
 */
public class GpsDownload {
    private String message;
    private String TAG;
    private  int  downloadFailNumber;

    public int getDownloadFailNumber() {
        return downloadFailNumber;
    }

    public void setDownloadFailNumber(int downloadFailNumber) {
        this.downloadFailNumber = downloadFailNumber;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public GpsDownload(String message, String TAG) {
        this.message = message;
        this.TAG = TAG;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
