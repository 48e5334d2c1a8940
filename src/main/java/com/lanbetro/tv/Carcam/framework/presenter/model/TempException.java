/*
 * Album entry pairing an MP4 path with a JPG path, which can also act as a date-separator row with
 * its own date text.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;

public class TempException implements Comparable<TempException>{
    private String mp4FilePath;
    private String imagePath;//jpg

    private boolean ifDateSeparte;//是否DateSeparte

    /**
     * Public as well as exposed through a getter and setter, so it can be changed either way.
     */
    public String dateSeparte;

    private boolean ifMP4;

    public String getDateSeparte() {
        return dateSeparte;
    }

    public void setDateSeparte(String dateSeparte) {
        this.dateSeparte = dateSeparte;
    }

    public boolean isIfDateSeparte() {
        return ifDateSeparte;
    }

    public void setIfDateSeparte(boolean ifDateSeparte) {
        this.ifDateSeparte = ifDateSeparte;
    }

    public boolean isIfMP4() {
        return ifMP4;
    }

    public void setIfMP4(boolean ifMP4) {
        this.ifMP4 = ifMP4;
    }

    public String getMp4FilePath() {
        return mp4FilePath;
    }

    public void setMp4FilePath(String mp4FilePath) {
        this.mp4FilePath = mp4FilePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "bean_temp_exception [mp4FilePath=" + mp4FilePath + ", imagePath=" + imagePath + "]";
    }

    /**
     * Each side is compared by its own key: the MP4 path when that side's ifMP4 is true, otherwise
     * its image path. An MP4 item against an image item therefore compares mp4FilePath with
     * imagePath.
     */
    @Override
    public int compareTo(TempException o) {
        return AlbumUtils.compareAlermDate(ifMP4 ?this.getMp4FilePath():this.getImagePath(),o.ifMP4 ?o.getMp4FilePath():o.getImagePath());
    }
}
