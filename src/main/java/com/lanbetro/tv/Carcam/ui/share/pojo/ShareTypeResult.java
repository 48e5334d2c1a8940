/*
 * Wrapper for the reply envelope; getData is null when the reply has no data key, so callers check
 * before iterating.
 */
package com.lanbetro.tv.Carcam.ui.share.pojo;

import com.lanbetro.tv.Carcam.ui.share.adapter.SquareType;

import java.util.List;

/**
 * Reply of app/shareclass: the square categories under data.
 */
public class ShareTypeResult {
    private List<SquareType> data;

    public List<SquareType> getData() {
        return data;
    }

    public void setData(List<SquareType> data) {
        this.data = data;
    }
}
