/*
 * Plain holder for one MP4 entry: its filename, its MP4 and title folders, the name of a related
 * image, and an exception flag.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

public class NewFirmwareMp4json {
    private boolean isException;
    private String titlefolder;
    private String mp4folder;
    private String filename;
    private String relatedImageName;

    /**
     * Sets only the exception flag; names and folders stay null until their setters run.
     */
    public NewFirmwareMp4json(boolean isException) {
        this.isException = isException;
    }

    /**
     * Leaves isException false and every other field null.
     */
    public NewFirmwareMp4json() {
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isException() {
        return isException;
    }

    public void setException(boolean exception) {
        isException = exception;
    }

    public String getRelatedImageName() {
        return relatedImageName;
    }

    public void setRelatedImageName(String relatedImageName) {
        this.relatedImageName = relatedImageName;
    }

    public String getMp4folder() {
        return mp4folder;
    }

    public void setMp4folder(String mp4folder) {
        this.mp4folder = mp4folder;
    }

    public String getTitlefolder() {
        return titlefolder;
    }

    public void setTitlefolder(String titlefolder) {
        this.titlefolder = titlefolder;
    }
}
