/*
 * Groups a category's id and name with its posts; the list's elements must be serializable too, or
 * writing the Bundle fails.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import com.lanbetro.tv.Carcam.ui.share.pojo.SquareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the square list: a category and the posts shown under it. Serializable because the
 * rows are handed to the UI thread in a Bundle.
 */
public class SquareData implements Serializable {
    public int typeid;
    public String typeName;
    public List<SquareEntity> squareEntities;
}
