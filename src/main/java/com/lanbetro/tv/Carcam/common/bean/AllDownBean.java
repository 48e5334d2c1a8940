/*
 * Bundles imageList, GestureVedioList and AlermVedioList of MachineBitmap into one object. The
 * constructor stores the list references in that argument order, without copying or null checks,
 * and no setters exist.
 */
package com.lanbetro.tv.Carcam.common.bean;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.List;

/**
 * 缓存全部列表
 */
public class AllDownBean {
    private List<MachineBitmap> imageList;
    private List<MachineBitmap> GestureVedioList;
    private List<MachineBitmap> AlermVedioList;
    public AllDownBean(List<MachineBitmap> imageList, List<MachineBitmap> gestureVedioList, List<MachineBitmap> alermVedioList) {
        this.imageList = imageList;
        this.GestureVedioList = gestureVedioList;
        this.AlermVedioList = alermVedioList;
    }
    public List<MachineBitmap> getAlermVedioList() {
        return AlermVedioList;
    }
    public List<MachineBitmap> getGestureVedioList() {
        return GestureVedioList;
    }
    public List<MachineBitmap> getImageList() {
        return imageList;
    }
}
