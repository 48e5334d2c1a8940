/*
 * Event object carrying a caller-chosen message in TAG and, set after construction, the list of
 * MachineBitmap items to delete; getImageList returns null until setImageList runs.
 */
package com.lanbetro.tv.Carcam.common;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.List;

public class AlbumDeleteEvent {
    private String TAG;
    private List<MachineBitmap> imageList;//删除的列表

    public List<MachineBitmap> getImageList() {
        return imageList;
    }

    public void setImageList(List<MachineBitmap> imageList) {
        this.imageList = imageList;
    }

    public AlbumDeleteEvent(String message) {

        TAG = message;
    }


    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
