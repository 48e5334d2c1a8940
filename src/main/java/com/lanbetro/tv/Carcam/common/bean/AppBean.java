/*
 * Plain holder with a getter and setter for each field: the newest app's version text, checksum
 * text and download address. No field is checked or converted here.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Newest app version from sys/appupdate.
 */
public class AppBean {
    private String appver;
    private String md5;
    private String download_url;

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
