/*
 * Two-level wrapper matching the reply's nesting; either level may be null when its key is
 * missing.
 */
package com.lanbetro.tv.Carcam.ui.share.pojo;

import java.util.List;

/**
 * Reply of app/sharelist: one page of square posts under data.list.
 */
public class SquareListResult {
    private SquareList data;

    public SquareList getData() {
        return data;
    }

    public void setData(SquareList data) {
        this.data = data;
    }

    /**
     * Static, so a parser can create it without an outer instance.
     */
    public static class SquareList {
        public List<SquareEntity> list;
    }
}
