/*
 * Plain holder with one public list field, null until something assigns it.
 */
package com.lanbetro.tv.Carcam.ui.share.pojo;

import java.util.List;

/**
 * Reply of app/sharetop: the banner entries under data.
 */
public class SquareShareResult {
    public List<ShareTop> data;
}
