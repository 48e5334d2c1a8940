/*
 * Text grid with fixed labels: 48dp TextViews are built once and relabelled on reuse, and each
 * item id equals its position.
 */
package com.lanbetro.tv.Carcam.ui.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Cells of the share grid, one per share target, built in code as labelled text cells.
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * getItem and getItemId both derive from the index into this array, so its order is the grid
     * order.
     */
    private static final String[] TARGETS = {"WeChat", "Moments", "QQ", "Weibo"};

    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TARGETS.length;
    }

    @Override
    public Object getItem(int position) {
        return TARGETS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their size and colour, so only the text is set on each call.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // The height is converted from dp so it matches across screen densities; at density
            // 3.0 it is 144 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
        }
        cell.setText(TARGETS[position]);
        return cell;
    }
}
