/*
 * Plain serializable holder of seven text fields, each with a getter and setter and no checks, so
 * an item can travel between screens inside an Intent. Every field must stay serializable,
 * otherwise putting the item into an intent fails.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

/**
 * One shared item handed to the preview screens as an intent extra. type is "video", "gif" or
 * "image".
 */
public class Data implements Serializable {
    private String url;
    private String desc;
    private String date;
    private String user;
    private String name;
    private String icon;
    /**
     * Nothing validates this value, so any screen that picks a viewer by type receives whatever
     * text was set.
     */
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
