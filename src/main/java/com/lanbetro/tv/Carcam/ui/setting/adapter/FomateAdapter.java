/*
 * Fills a list with plain title rows from data; each row shows the offmap_del icon and hides its
 * content text. Rows are recycled by keeping a ViewHolder in the view tag, so findViewById runs
 * once per new view.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

/**
 * 一键格式化 适配器
 */

public class FomateAdapter extends BaseAdapter {
    private String[] data;
    private Context context;

    public FomateAdapter(Context context) {
        this.context = context;
    }

    public String[] getData() {
        return data;
    }

    /**
     * Replaces the array reference; getCount and getView read it directly, so it must be set
     * before the list is drawn.
     */
    public void setData(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0, for every row, so item lookups carry no
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // View.inflate is static, so calling it on the null view reference does not throw.
            view = view.inflate(context, R.layout.item_tf_manager, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.content = (TextView) view.findViewById(R.id.capactiy);
            // Hidden once when the view is created; recycled rows stay hidden because nothing
            // shows the text again.
            holder.content.setVisibility(View.GONE);
            holder.arraw = (ImageView) view.findViewById(R.id.right_arrow);
            holder.arraw.setImageResource(R.drawable.offmap_del);//加载删除的icon
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(data[i]);

        return view;
    }

    public class ViewHolder {
        TextView title;
        TextView content;
        ImageView arraw;
    }
}
