/*
 * fastjson fills the public fields by key name. data stays null when the reply has no list.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.util.List;

/**
 * Cloud reply of app/video, read with fastjson: {"ok":"1","data":[{"name":S,"image":S,"url":S,
 * "time":S},...]}.
 */
public class AppVideoBean {
    public String ok;
    public List<AppVideo> data;

    public static class AppVideo {
        public String name;
        public String image;
        public String url;
        public String time;
    }
}
