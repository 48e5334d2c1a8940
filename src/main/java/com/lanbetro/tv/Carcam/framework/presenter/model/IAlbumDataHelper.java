/*
 * Contract for the album's stored media records. It covers per-category listings returned as
 * MachineBitmap lists (image, secondary camera, gesture, exception, monitor, common), a date-range
 * query returning ImageSdBean items, existence checks by file name or URL, single-record inserts
 * and deletes, and a record of which images were downloaded.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;

import java.util.List;

public interface IAlbumDataHelper {
    public List<MachineBitmap> extractImageDataFromDatabase();

    public List<MachineBitmap> extractSecondaryCameraDataFromDatabase();

    public List<MachineBitmap> extractGestureDataFromDatabase();

    public List<MachineBitmap> extractExceptionDataFromDatabase();

    public List<MachineBitmap> extractMonitorDataFromDatabase();

    public List<MachineBitmap> extractCommonDataFromDatabase();

    /**
     * Both bounds are passed as strings, and their format is left to the implementation.
     */
    public List<ImageSdBean> getImagesInByDate(String startTime,String endTime);

    public boolean ifMp4ExistInDataBaseByName(String fileName);
    public boolean ExceptionVideosExistOnDatabase(String videoUrl,String relatedImgUrl);
    public boolean ExceptionVideosExistOnDatabase(String videoUrl);
    public void deleteAlermVideo(String fileName);
    public boolean GestureVideosExistOnDatabase(String fileName);
    public void deleteGestureVideo(String fileName);
    /**
     * Each insertOne method takes the image URL, its file name and the name of the related MP4.
     */
    public void insertOneMonitor(String jpgFileUrl,String fileName,String relatedMp4Name);
    public void insertOneGesture(String jpgFileUrl,String fileName,String relatedMp4Name);
    public void insertOneException(String jpgFileUrl,String fileName,String relatedMp4Name);
    public void insertOneCommon(String jpgFileUrl,String fileName,String relatedMp4Name);
    public boolean ifImageExistInDataBaseByName(String fileName);
    public boolean ImageExistOnDatabase(String fileName);
    public void recordImageDownloaded(String fileName);
    public boolean ImageExistOnRecord(String fileName);
    public void deleteImageBean(String url);
    public void insertOneSecondaryCamera(String jpgFileUrl,String fileName,String relatedMp4Name);
    public void insertOneImage(String url,String name);
}
