/*
 * Plain holder in which path is the photo file and date is the text cut from its name. The caller
 * sets both and neither is checked.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * A photo on the phone with the date stamp from its name.
 */
public class ImageSdBean {
    private String path;
    private String date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
