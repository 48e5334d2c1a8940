/*
 * All fields are strings as sent, and time is kept as text rather than parsed here.
 */
package com.lanbetro.tv.Carcam.ui.share.pojo;

/**
 * One banner entry of the share square. type is "html" (url is a web page) or "video" (url is the
 * video to play).
 */
public class ShareTop {
    public String name;
    public String image;
    public String type;
    public String url;
    public String time;
}
