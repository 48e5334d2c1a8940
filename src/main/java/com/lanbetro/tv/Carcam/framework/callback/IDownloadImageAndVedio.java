/*
 * One callback pair for each list format: success delivers both lists as raw JSON text, and
 * failure carries no detail in the old format and an error string in the new one.
 */
package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Result of fetching the recorder's image and video lists. The NewFirmware methods are used when
 * the lists come in the new firmware format.
 */
public interface IDownloadImageAndVedio {
    void DownLoadImageVedioOnSuccess(String imageJson, String vedioJson);

    void DownLoadImageVedioOnFail();

    void NewFirmwareJsonDownloadSuccess(String imageJson, String vedioJson);

    void NewFirmwareJsonDownloadFail(String error);
}
