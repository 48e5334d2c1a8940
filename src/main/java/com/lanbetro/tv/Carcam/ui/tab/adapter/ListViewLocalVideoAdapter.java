/*
 * Shows local videos grouped by day, with one list row per day and a grid of that day's clips
 * nested inside it. VideoList is a flat list in which date-carrying separator entries begin each
 * day, and DayMap gives the index of each row's separator. getView slices the entries between that
 * separator and the next one into the row's GridViewGestureVedioAdapter. Clicks either toggle
 * membership in the static localVideoObjSelectedSet on VLCApplication and post an
 * AlbumDeleteEvent, or open IjkVideoLocalActivity on the clip's file path.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoLocalActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.VLCApplication;

public class ListViewLocalVideoAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Number of day rows; DayMap must hold a separator index for every position below it.
     */
    private int DaySum = 0;
    private boolean Multi_Select = false;
    private List<MachineBitmap> VideoList;
    /**
     * No map is created in the constructor, so setDayMap must be called before the first bind.
     */
    private Map<Integer, Integer> DayMap;

    public ListViewLocalVideoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setDaySum(int daySum) {
        DaySum = daySum;
    }

    public void setMulti_Select(boolean multi_Select) {
        Multi_Select = multi_Select;
    }

    public void setDayMap(Map<Integer, Integer> map) {
        DayMap = map;
    }

    public void setVideoList(List<MachineBitmap> videoList) {
        VideoList = videoList;
    }

    static class ViewHolder {
        TextView time_title;
        TextView muti_select;
        CustomGridViewInsideListView gv_local_images;
        /**
         * Despite its name, this holder field holds the video grid adapter, which is created once
         * per inflated row.
         */
        GridViewGestureVedioAdapter gridViewLocalImageAdapter;
    }

    @Override
    public int getCount() {
        return DaySum;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.adapter_lv_local_image, null);
            TextView time_title = (TextView) convertView.findViewById(R.id.time_title);
            CustomGridViewInsideListView gv_local_images = (CustomGridViewInsideListView) convertView.findViewById(R.id.gv_local_images);
            TextView muti_select = (TextView) convertView.findViewById(R.id.muti_select);
            holder.time_title = time_title;
            holder.gv_local_images = gv_local_images;
            holder.muti_select = muti_select;
            holder.gridViewLocalImageAdapter = new GridViewGestureVedioAdapter(ctx);
            holder.gv_local_images.setAdapter(holder.gridViewLocalImageAdapter);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<MachineBitmap> buffTempList = new ArrayList<MachineBitmap>();
        String buffDate = null;

        // The separator at the mapped index gives the day title; scanning starts right after it.
        int start = DayMap.get(position);
        buffDate = VideoList.get(start).getDataSepaterDate();
        // Stops at the next separator or the end, e.g. [sepA, v1, sepB, v2, v3] with DayMap {0→0,
        // 1→2} gives row 0 v1, and row 1 v2 and v3.
        while (++start < VideoList.size()) {
            MachineBitmap item = VideoList.get(start);
            if (item.isIfDataSepater()) {
                break;
            } else {
                buffTempList.add(item);
            }
        }

        holder.time_title.setText(buffDate == null ? "" : buffDate);

        // The nested grid receives this day's clips and the current mode before it is told to
        // redraw.
        holder.gridViewLocalImageAdapter.setGestureVedioList(buffTempList);
        holder.gridViewLocalImageAdapter.setMultiSelectMode(Multi_Select);

        holder.gridViewLocalImageAdapter.notifyDataSetChanged();

        // A view over the day's clips that the listeners capture, so grid positions index into
        // this row's own slice.
        final List<MachineBitmap> finalBuffTempList = buffTempList.subList(0, buffTempList.size());
        holder.gv_local_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                MachineBitmap selected = finalBuffTempList.get(pos);

                // In multi-select mode a tap toggles selection instead of playing.
                if (Multi_Select) {
                    Log.e("TabMedia", "选中的image id : " + selected.getId());

                    // The static set is shared across rows and outlives the adapter, so selections
                    // survive scrolling.
                    if (VLCApplication.localVideoObjSelectedSet.contains(selected)) {
                        VLCApplication.localVideoObjSelectedSet.remove(selected);
                    } else {
                        VLCApplication.localVideoObjSelectedSet.add(selected);
                    }
                    EventBus.getDefault().post(new AlbumDeleteEvent("updateSelectSum"));
                    holder.gridViewLocalImageAdapter.notifyDataSetChanged();

                } else {
                    // The clip's file path is passed under the "videourl" extra.
                    Intent intent = new Intent(ctx, IjkVideoLocalActivity.class);
                    intent.putExtra("videourl", finalBuffTempList.get(pos).getFilePath());
                    // NEW_TASK lets the start succeed when ctx is not an Activity; the other two
                    // flags reuse an instance already on top or in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    ctx.startActivity(intent);

                }

            }
        });


        // The per-day select-all button appears only in multi-select mode.
        if (Multi_Select) {
            holder.muti_select.setVisibility(View.VISIBLE);
        } else {
            holder.muti_select.setVisibility(View.GONE);
        }


        // The label is reset on every bind, so a rebound row's button starts in the choose state
        // regardless of the set.
        holder.muti_select.setText(ctx.getString(R.string.choose));
        holder.muti_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choose adds each clip not already in the set, then the label flips to cancel.
                if (holder.muti_select.getText().equals(ctx.getString(R.string.choose))) {
                    holder.muti_select.setText(ctx.getString(R.string.cancel));

                    for (MachineBitmap item : finalBuffTempList) {
                        if (!VLCApplication.localVideoObjSelectedSet.contains(item)) {
                            VLCApplication.localVideoObjSelectedSet.add(item);
                        }
                    }
                } else {

                    // The other state removes this day's clips from the set and restores the
                    // choose label.
                    holder.muti_select.setText(ctx.getString(R.string.choose));
                    for (MachineBitmap item : finalBuffTempList) {
                        VLCApplication.localVideoObjSelectedSet.remove(item);
                    }
                }

                // Listeners are told to recount, and this row's grid redraws its marks.
                EventBus.getDefault().post(new AlbumDeleteEvent("updateSelectSum"));
                holder.gridViewLocalImageAdapter.notifyDataSetChanged();

            }
        });

        return convertView;
    }
}
