/*
 * Serializable holder for one remote video: its MP4 and cover URLs, file name, an int tag, a local
 * save path and a cache type string, each read and written through a paired getter and setter. It
 * defines no equals or hashCode, so collections compare beans by identity. The grid adapter needs
 * filename to be non-null and at least 14 characters long.
 */
package com.lanbetro.tv.Carcam.ui.video.adapter;

import java.io.Serializable;

public class OnlineVideoBean implements Serializable {

    private String mp4_url;
    private String cover_url;
    private int tag;
    private String filename;
    /**
     * 本地临时保存的地址
     */
    private String setTargetFileDirectorPath;

    //本地缓存的类型
    private String videoType ;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getSetTargetFileDirectorPath() {
        return setTargetFileDirectorPath;
    }

    public void setSetTargetFileDirectorPath(String setTargetFileDirectorPath) {
        this.setTargetFileDirectorPath = setTargetFileDirectorPath;
    }

    public String getFilename() {
        return filename;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }
}
