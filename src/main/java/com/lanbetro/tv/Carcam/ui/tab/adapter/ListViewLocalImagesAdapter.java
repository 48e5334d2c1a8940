/*
 * Shows locally stored images grouped by day, with one list row per day and a grid of that day's
 * images nested inside it. ImageList is a flat list in which separator entries carry a date, and
 * DayMap maps each row position to the index of that row's separator. getView collects the entries
 * after that separator up to the next one and hands them to the row's own
 * GridViewLocalImageAdapter. Clicks either toggle membership in the static selection set on
 * VLCApplication, posting an AlbumDeleteEvent so listeners can recount, or open the gallery
 * activity on the clicked image.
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
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.VLCApplication;

public class ListViewLocalImagesAdapter extends BaseAdapter {
    private final String TAG = "TabMedia";
    private Context ctx;
    /**
     * Row count reported to the list; each position below it needs a key in DayMap and a valid
     * separator index behind it.
     */
    private int DaySum = 0;
    private boolean Multi_Select = false;
    private List<MachineBitmap> ImageList;
    /**
     * Row position to index of that day's separator in ImageList; the lookup unboxes, so a missing
     * key throws.
     */
    private Map<Integer, Integer> DayMap;

    public ListViewLocalImagesAdapter(Context ctx) {
        this.ctx = ctx;
        this.DayMap = new HashMap<>();
    }

    public void setDaySum(int daySum) {
        DaySum = daySum;
    }

    /**
     * DaySum, DayMap and ImageList are set separately and must describe the same list before the
     * next layout pass.
     */
    public void setDayMap(Map<Integer, Integer> map) {
        DayMap = map;
    }

    public void setMulti_Select(boolean multi_Select) {
        Multi_Select = multi_Select;
    }

    public void setImageList(List<MachineBitmap> imageList) {
        ImageList = imageList;
    }

    /**
     * Each row keeps its own nested grid adapter, created once when the row is inflated and reused
     * whenever the row is recycled.
     */
    static class ViewHolder {
        TextView time_title;
        TextView muti_select;
        CustomGridViewInsideListView gv_local_images;
        GridViewLocalImageAdapter gridViewLocalImageAdapter;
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
            holder.time_title = (TextView) convertView.findViewById(R.id.time_title);
            holder.gv_local_images = (CustomGridViewInsideListView) convertView.findViewById(R.id.gv_local_images);
            holder.muti_select = (TextView) convertView.findViewById(R.id.muti_select);
            holder.gridViewLocalImageAdapter = new GridViewLocalImageAdapter(ctx);
            holder.gv_local_images.setAdapter(holder.gridViewLocalImageAdapter);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<MachineBitmap> buffTempList = new ArrayList<MachineBitmap>();
        String buffDate = null;

        int start = DayMap.get(position);

        // The separator entry supplies the day title, and its own index is stepped past before
        // collecting.
        buffDate = ImageList.get(start).getDataSepaterDate();
        // Collects entries until the next separator or the end of the list, e.g. with [sepA, img1,
        // img2, sepB, img3] and DayMap {0→0, 1→3}, row 0 gets img1 and img2, and row 1 gets img3.
        while (++start < ImageList.size()) {
            MachineBitmap item = ImageList.get(start);
            if (item.isIfDataSepater()) {
                break;
            } else {
                buffTempList.add(item);
            }
        }

        holder.time_title.setText(buffDate == null ? "" : buffDate);

        holder.gridViewLocalImageAdapter.setImageList(buffTempList);
        holder.gridViewLocalImageAdapter.setMultiSelect(Multi_Select);
        holder.gridViewLocalImageAdapter.notifyDataSetChanged();

        //点击事件
        final VLCApplication app = VLCApplication.getInstrance();
        // The full list, separators included, is placed on the application object on every bind,
        // before the gallery can be opened.
        app.setImageList(ImageList);
        // A view over this day's items, captured by the listeners below so each click maps grid
        // position to the right image.
        final List<MachineBitmap> finalBuffTempList = buffTempList.subList(0, buffTempList.size());
        // The listener is replaced on every bind, so a recycled row always refers to the day it
        // now shows.
        holder.gv_local_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                MachineBitmap selected = finalBuffTempList.get(pos);

                if (Multi_Select) {
                    Log.e(TAG, "选中的image id : " + selected.getId());


                    // Toggles the image in a static set on VLCApplication, which outlives this
                    // adapter and is shared by every row.
                    if (VLCApplication.localImageObjSelectedSet.contains(selected)) {
                        VLCApplication.localImageObjSelectedSet.remove(selected);
                    } else {
                        VLCApplication.localImageObjSelectedSet.add(selected);
                    }
                    EventBus.getDefault().post(new AlbumDeleteEvent("updateSelectSum"));
                    holder.gridViewLocalImageAdapter.notifyDataSetChanged();

                } else {

                    // The tapped image is stored on the application object before the gallery
                    // activity starts.
                    app.setGallery_default_bean(selected);
                    Intent intent = new Intent();
                    intent.setClass(ctx, activity_album_gallery.class);
                    ctx.startActivity(intent);

                }

            }
        });


        if (Multi_Select) {
            holder.muti_select.setVisibility(View.VISIBLE);
        } else {
            holder.muti_select.setVisibility(View.GONE);
        }

        // The label is reset on every bind, so a rebound row starts in the choose state whatever
        // the selection set holds.
        holder.muti_select.setText(ctx.getString(R.string.choose));
        holder.muti_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current label text decides the action: choose adds this day's images to the
                // set, anything else removes them.
                if (holder.muti_select.getText().equals(ctx.getString(R.string.choose))) {
                    holder.muti_select.setText(ctx.getString(R.string.cancel));

                    for (MachineBitmap item : finalBuffTempList) {
                        if (!VLCApplication.localImageObjSelectedSet.contains(item)) {
                            VLCApplication.localImageObjSelectedSet.add(item);
                        }
                    }
                } else {
                    holder.muti_select.setText(ctx.getString(R.string.choose));

                    for (MachineBitmap item : finalBuffTempList) {
                        VLCApplication.localImageObjSelectedSet.remove(item);
                    }
                }

                // Both branches announce the change and refresh this row's grid so its marks match
                // the set.
                EventBus.getDefault().post(new AlbumDeleteEvent("updateSelectSum"));
                holder.gridViewLocalImageAdapter.notifyDataSetChanged();

            }
        });


        return convertView;
    }
}
