/*
 * Success and failure hooks that carry no data.
 */
package com.lanbetro.tv.Carcam.framework.net.interf;

/**
 * Result of downloading the recorder's system.ini (ApiUtils.GoDownloadSystemIni).
 */
public interface LoadSystemIniListener {
    void downloadSuccess();

    void downloadFail();
}
