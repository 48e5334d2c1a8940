/*
 * Mutable event object sent over an Rx-based bus. A tag names the event, and the other fields are
 * optional payloads set through setters. Nothing ties a tag to which fields are filled, so a
 * reader must know from the tag what to expect. Fields that are never set keep their Java defaults
 * of 0, null or false.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.List;
import java.util.Map;

/**
 * Rxbus 监听事件封装类
 */
public class RxBusEvent {

    private boolean isAlertVideo=false;

    public boolean isAlertVideo() {
        return isAlertVideo;
    }

    public void setAlertVideo(boolean alertVideo) {
        isAlertVideo = alertVideo;
    }

    private int Sum;

    private int index;

    private List<MachineBitmap> list;
    private String tag;

    /**
     * The tag is the only value the constructor takes, and setTag can replace it later.
     */
    public RxBusEvent(String tag){
        this.tag = tag;
        isAlertVideo=false;
    }

    public void setRawFileName(String rawFileName) {
        RawFileName = rawFileName;
    }

    public String getRawFileName() {
        return RawFileName;
    }

    private String RawFileName;

    public String getCommonVideoFilePath() {
        return CommonVideoFilePath;
    }

    public void setCommonVideoFilePath(String commonVideoFilePath) {
        CommonVideoFilePath = commonVideoFilePath;
    }

    private String CommonVideoFilePath;
    private Map<Integer,Integer> ImageDayMap;
    private int ImageDaySum;

    /**
     * The caller's map is stored by reference, so later changes to that map show through
     * getImageDayMap.
     */
    public void setImageDayMap(Map<Integer, Integer> imageDayMap) {
        ImageDayMap =imageDayMap;
    }

    public void setImageDaySum(int imageDaySum) {
        ImageDaySum=imageDaySum;
    }

    public Map<Integer, Integer> getImageDayMap() {
        return ImageDayMap;
    }

    public int getImageDaySum() {
        return ImageDaySum;
    }

    private int ProgressDownloading;

    public void setProgressDownloading(int progressDownloading) {
        ProgressDownloading=progressDownloading;
    }

    public int getProgressDownloading() {
        return ProgressDownloading;
    }

    public void setSum(int sum) {
        Sum=sum;
    }

    public void setIndex(int index) {
        this.index=index;
    }

    public int getSum() {
        return Sum;
    }

    public int getIndex() {
        return index;
    }

    public List<MachineBitmap> getList() {
        return list;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Like the map, the list is stored by reference rather than copied.
     */
    public void setList(List<MachineBitmap> list) {
        this.list = list;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
