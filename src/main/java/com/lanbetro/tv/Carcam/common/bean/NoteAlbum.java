/*
 * Event payload with only plain getters and setters. The no-argument constructor leaves tag null
 * and every count at zero, while the other constructor sets only tag.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Album event: tag says what happened; during a sync index of sum files are done, the last being
 * downloadFileName.
 */
public class NoteAlbum {
    private String tag;
    private int sum;
    /**
     * For example, index 3 with sum 10 means three of ten files are done, which is 30 percent
     * progress.
     */
    private int index;
    private String downloadFileName;
    /**
     * The int default of 0 means no file has failed yet.
     */
    private int downloadFailCount;

    public NoteAlbum() {
    }

    public NoteAlbum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public int getDownloadFailCount() {
        return downloadFailCount;
    }

    public void setDownloadFailCount(int downloadFailCount) {
        this.downloadFailCount = downloadFailCount;
    }
}
