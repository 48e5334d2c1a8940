/*
 * Lists SwitchResolution entries as text rows and shows an arrow only on entries whose switchOn is
 * true. Rows are recycled through a ViewHolder tag. The list is held by reference, so changes the
 * caller makes to it appear when the list next redraws.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ui.setting.entity.SwitchResolution;

import java.util.List;

public class ResolutionSwiAdapter extends BaseAdapter {

    private Context context;
    private List<SwitchResolution> data;


    public ResolutionSwiAdapter(Context context, List<SwitchResolution> data) {

        this.context = context;
        this.data = data;

    }

    public List<SwitchResolution> getData() {
        return data;
    }

    public void setData(List<SwitchResolution> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // View.inflate is static, so calling it through the null reference works.
            view = view.inflate(context, R.layout.item_switch_resolution, null);
            holder.title = (TextView) view.findViewById(R.id.name);
            holder.arraw = (ImageView) view.findViewById(R.id.arrow);

            holder.arraw.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SwitchResolution temp = data.get(i);
        // The label is width "x" height "@" framerate "fps", followed directly by bitrate divided
        // by 1000 and "Mbps", with no space. For example, 1280, 720 and 30 begin the label as
        // "1280x720@30fps".
        holder.title.setText(temp.width + "x" + temp.height + "@" + temp.framerate + "fps" + temp.bitrate / 1000 + "Mbps");
        // Both branches set visibility because a recycled view may still show the arrow from
        // another entry.
        if (temp.switchOn == true)
            holder.arraw.setVisibility(View.VISIBLE);
        else
            holder.arraw.setVisibility(View.GONE);
        return view;
    }

    public class ViewHolder {
        TextView title;
        ImageView arraw;


    }
}
