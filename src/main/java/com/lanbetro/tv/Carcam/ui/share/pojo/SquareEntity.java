/*
 * Serializable data holder for one shared post, with plain getters and setters and no validation.
 * The String fields stay null and classid stays 0 until they are set. TypeSquareAdapter reads
 * type, time, desc, image, usericon and username when it draws a row.
 */
package com.lanbetro.tv.Carcam.ui.share.pojo;

import java.io.Serializable;

public class SquareEntity implements Serializable {
    private int classid;
    private String desc;
    private String gpsaddress;
    private String id;
    /**
     * This value is passed straight to ImageLoader as the URI of the row's main image.
     */
    private String image;
    private String mapimage;
    private String name;
    private String shareurl;
    /**
     * The time is kept as text here. TypeSquareAdapter formats it with DateUtil.getTimeByHHMMx
     * before display.
     */
    private String time;
    /**
     * TypeSquareAdapter compares this with "video", ignoring case, to decide whether to show a
     * play icon. A null value counts as not a video.
     */
    private String type;
    private String url;
    /**
     * This is not a full address: TypeSquareAdapter adds a base address in front of it before
     * loading.
     */
    private String usericon;
    private String username;

    public int getClassid() {
        return classid;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getGpsaddress() {
        return gpsaddress;
    }

    public String getImage() {
        return image;
    }

    public String getMapimage() {
        return mapimage;
    }

    public String getName() {
        return name;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUsericon() {
        return usericon;
    }

    public String getUsername() {
        return username;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGpsaddress(String gpsaddress) {
        this.gpsaddress = gpsaddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMapimage(String mapimage) {
        this.mapimage = mapimage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
