/*
 * Mutable album list item that describes either a file (name, path, id, related path, MP4 flag,
 * video type) or a date-separator row with its own date and select-all flag. Items sort by their
 * filePath through AlbumUtils.compareAlermDate.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import android.support.annotation.NonNull;

import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;

public class MachineBitmap implements Comparable<MachineBitmap> {
    private String fileName;
    /**
     * Defaults to an empty string rather than null, so compareTo gets a non-null path unless a
     * caller sets null.
     */
    private String filePath="";
    private int id;
    private String relatedPath;
    private boolean ifMp4;
    private boolean ifDataSepater;        //是否为日期分隔项
    private boolean select = false;           //是否已选中
    private boolean DataSepaterAndSelectedAll = false;
    /**
     * Date text kept for a separator row; compareTo never reads it and looks only at filePath.
     */
    private String DataSepaterDate;
    /**
     * Starts at 1, and no other value is assigned in this class.
     */
    private int VideoType = 1;

    public int getVideoType() {
        return VideoType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDataSepaterAndSelectedAll() {
        return DataSepaterAndSelectedAll;
    }

    public void setDataSepaterAndSelectedAll(boolean dataSepaterAndSelectedAll) {
        DataSepaterAndSelectedAll = dataSepaterAndSelectedAll;
    }

    public String getDataSepaterDate() {
        return DataSepaterDate;
    }

    public void setDataSepaterDate(String dataSepaterDate) {
        DataSepaterDate = dataSepaterDate;
    }

    public String getRelatedPath() {
        return relatedPath;
    }

    public boolean isIfDataSepater() {
        return ifDataSepater;
    }

    public void setIfDataSepater(boolean ifDataSepater) {
        this.ifDataSepater = ifDataSepater;
    }

    public void setRelatedPath(String relatedPath) {
        this.relatedPath = relatedPath;
    }

    public boolean isIfMp4() {
        return ifMp4;
    }

    public void setIfMp4(boolean ifMp4) {
        this.ifMp4 = ifMp4;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Ordering is decided entirely by compareAlermDate on the two file paths. Other fields,
     * including id and the separator flags, play no part.
     */
    @Override
    public int compareTo(@NonNull MachineBitmap s) {
        return AlbumUtils.compareAlermDate(getFilePath(),s.getFilePath());
    }
}
