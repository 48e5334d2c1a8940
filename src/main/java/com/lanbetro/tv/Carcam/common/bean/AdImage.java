/*
 * Plain fastjson target whose public fields map one-to-one to the JSON keys, so renaming a field
 * breaks parsing.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Cloud reply of app/start, read with fastjson: {"ok":"1","data":{"time":S,"link":S,
 * "images_hd":S}}. time changes when the ad changes; link is opened on a tap; images_hd is the
 * picture.
 */
public class AdImage {
    public String ok;
    public AdData data;

    public static class AdData {
        public String time;
        public String link;
        public String images_hd;
    }
}
