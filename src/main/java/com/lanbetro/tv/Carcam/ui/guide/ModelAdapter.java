/*
 * Spinner adapter over a DeviceInfo list. It uses the platform's simple spinner layouts, one for
 * the closed spinner and one for the drop-down, and fills their text1 with the model name.
 */
package com.lanbetro.tv.Carcam.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;

import java.util.ArrayList;

/**
 * Spinner rows for the device models, showing each model's name.
 */
public class ModelAdapter extends BaseAdapter implements SpinnerAdapter {
    private LayoutInflater inflater;
    private ArrayList<DeviceInfo> list;

    public ModelAdapter(Context context, ArrayList<DeviceInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and bindRow are never asked for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Inflates only when no row is recycled, then always rewrites text1, so a reused row never
     * shows the previous model.
     */
    private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        DeviceInfo info = list.get(position);
        // A null entry shows an empty row instead of failing.
        text.setText(info == null ? "" : info.get_name());
        return convertView;
    }
}
