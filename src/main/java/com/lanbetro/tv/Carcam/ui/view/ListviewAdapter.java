/*
 * Adapts a list of strings to rows of the platform's single-text layout; row ids are the
 * positions, and a null list counts as empty.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per string, for the list in the CustomerSpinner dialog.
 */
public class ListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> list;

    public ListviewAdapter(Context context, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from ArrayList.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only the text is replaced.
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params while leaving
            // attaching to the list view.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(list.get(position));
        return convertView;
    }
}
