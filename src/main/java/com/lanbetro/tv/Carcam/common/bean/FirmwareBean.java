/*
 * Serializable holder for one firmware record, so the record can be passed between screens. Each
 * field has a plain getter and setter, and none is parsed or checked here.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

/**
 * Newest firmware of one recorder model from sys/hwupdate. hwver reads like "1.2.6.0"; mode is
 * the update mode sent with the package.
 */
public class FirmwareBean implements Serializable {
    private String name;
    private String hwver;
    private String message;
    private String downloadUrl;
    /**
     * Checksum text that comes with downloadUrl. Nothing here computes or compares it.
     */
    private String md5;
    private String mode;
    private String romfilename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHwver() {
        return hwver;
    }

    public void setHwver(String hwver) {
        this.hwver = hwver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRomfilename() {
        return romfilename;
    }

    public void setRomfilename(String romfilename) {
        this.romfilename = romfilename;
    }
}
