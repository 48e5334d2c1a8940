/*
 * Wraps one inflated list row and caches its child views, so an adapter can reuse both when a row
 * is recycled. get either inflates a new row and stores the holder in the row's tag, or pulls the
 * holder back from a recycled row's tag. getView finds each child id once and then serves it from
 * the cache.
 */
package com.lanbetro.tv.Carcam.common;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    static final String TAG = "ViewHolder";

    private final SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        Log.e(TAG, "----ViewHolder, position: " + position);
        mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false so the parent list view, not the inflater, attaches the row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        Log.e("ViewHolder", "----get, position: " + position);
        // When a recycled view is passed in, the layoutId argument is ignored and the holder is
        // given the new position.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the recycled view came from this class; any other tag value makes this cast
        // throw.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null from findViewById is cached too, so a missing id is looked up again on every
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置TextView的值
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public int getPosition() {
        Log.e("ViewHolder", "----get, getPosition: " + mPosition);
        return mPosition;
    }
}
