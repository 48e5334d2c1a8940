/*
 * Binds a list of OnlineVideoBean items to grid cells that show a cover thumbnail, a resolution
 * label guessed from the file name, a short date-time and, in multi-select mode, a check mark.
 * Callers pass the list with setList and set type and the multi-select flag. getView then reads
 * one of five shared selection sets on VLCApplication, chosen by type, to pick the check image.
 * Cells are recycled through a ViewHolder stored as the view's tag.
 */
package com.lanbetro.tv.Carcam.ui.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class GridViewLoopVideoAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, and a null list gives a count of zero. setList
     * does not notify the grid, so callers must call notifyDataSetChanged after replacing the
     * list.
     */
    private List<OnlineVideoBean> list;
    private Context ctx;
    private int type;

    /**
     * When false, every check mark is hidden and the selection sets are not read.
     */
    private boolean MultiSelectMode = false;

    public void setType(int type) {
        this.type = type;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        MultiSelectMode = multiSelectMode;
    }

    public void setList(List<OnlineVideoBean> list) {
        this.list = list;
    }

    public GridViewLoopVideoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Only a fresh cell inflates the layout and looks up its views; a recycled cell reuses the
        // ViewHolder from its tag. Because of that, every field below must be set again on each
        // call, or it would keep the previous item's value.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.item_online_loop_video, null);
            ImageView cover  = (ImageView) convertView.findViewById(R.id.cover);

            TextView resolution  = (TextView) convertView.findViewById(R.id.tv_resolution);
            ImageView gouzi = (ImageView) convertView.findViewById(R.id.gouzi);
            holder.tv_time  = (TextView) convertView.findViewById(R.id.tv_time);
            holder.cover = cover;
            holder.tv_resolution = resolution;
            holder.gouzi = gouzi;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineVideoBean bean = list.get(position);


        // Markers are matched case-insensitively and in order, so a name like CLIP_1440P.MP4 shows
        // "1440p". A name with neither marker shows "1080p".
        if (bean.getFilename().toLowerCase().contains("720p")){
            holder.tv_resolution.setText("720p");
        }
        else if (bean.getFilename().toLowerCase().contains("1440p")){
            holder.tv_resolution.setText("1440p");
        }
        else{
            holder.tv_resolution.setText("1080p");
        }
        // Covers are scaled to 200 by 200 pixels before display.
        Picasso.with(ctx).load(bean.getCover_url()).resize(200,200).into(holder.cover);


        // The first 14 characters of the file name are handed to DateUtil as the time, so a name
        // shorter than 14 characters throws StringIndexOutOfBoundsException. The two formats
        // differ only in the date separator, picked by SomeUtils.isZh.
        if ( SomeUtils.isZh(ctx))
        {
            holder.tv_time.setText(DateUtil.toNewDateEx(bean.getFilename().substring(0,14),"MM-dd HH:mm"));
        }
        else
        {
            holder.tv_time.setText(DateUtil.toNewDateEx(bean.getFilename().substring(0,14),"MM/dd HH:mm"));
        }


        if (MultiSelectMode){
            holder.gouzi.setVisibility(View.VISIBLE);
            boolean bSelected = false;
            // type selects the set: 0 OnlineLoopSelectedSet, 1 OnlineRelateSelectedSet, 2
            // OnlineExceptionSelectedSet, 3 OnlineMonitorSelectedSet, 4
            // OnlineSecondarySelectedSet; any other value leaves the cell unchecked.
            // OnlineVideoBean defines no equals, so a match needs the same bean instance that was
            // added to the set.
            switch (type) {
                case 0: {
                    bSelected = VLCApplication.OnlineLoopSelectedSet.contains(bean);
                }
                break;
                case 3: {
                    bSelected = VLCApplication.OnlineMonitorSelectedSet.contains(bean);
                }
                break;
                case 1: {
                    bSelected = VLCApplication.OnlineRelateSelectedSet.contains(bean);
                }
                break;
                case 2: {
                    bSelected = VLCApplication.OnlineExceptionSelectedSet.contains(bean);
                }
                break;
                case 4: {
                    bSelected = VLCApplication.OnlineSecondarySelectedSet.contains(bean);
                }
                break;
                default:
                    break;
            }

            if (bSelected){
                Picasso.with(ctx).load(R.drawable.multi_selected_gouzi).into(holder.gouzi);
            }
            else {
                Picasso.with(ctx).load(R.drawable.multi_unselected_gouzi).into(holder.gouzi);
            }

        }
        else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the cell layout does not
            // shift when the mode toggles.
            holder.gouzi.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    /**
     * Keeps a cell's view references so that recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView cover;
        TextView tv_time;
        TextView tv_resolution;
        ImageView  gouzi;
    }
}
