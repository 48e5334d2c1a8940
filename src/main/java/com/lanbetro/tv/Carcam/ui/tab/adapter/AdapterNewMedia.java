/*
 * Shows recorded media as one list row per day, or as one online-video grid, and routes taps to
 * selection toggling or to a viewer screen. The owner supplies a flat list of MachineBitmap items,
 * where separator items start each day, together with a row count and a map from row to separator
 * index. For MediaType 100 to 102, getView slices out the items after that row's separator and
 * gives them to a per-type grid adapter. For 103, it wraps the whole list in an
 * AdapterNewMediaOnline grid. Selection state lives in sets held by the VLCApplication singleton,
 * and each selection change posts an "UpdateSelectedItem" event on the default EventBus.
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
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.tab.RxBusEvent;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoLocalActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.videolan.libvlc.VLCApplication;

/**
 * Outer list adapter whose rows each embed a grid. The setters only store values and never trigger
 * a redraw, so the owner must call notifyDataSetChanged after changing them.
 */
public class AdapterNewMedia extends BaseAdapter {

    private final String TAG = "AdapterNewMedia";
    private Context ctx;
    private List<MachineBitmap> list;
    // day row index -> index of that day's separator item in list
    private Map<Integer,Integer> DayMap;


    /**
     * Stored here and copied into the online grid adapter on every getView in mode 103, so a new
     * value shows once this list is redrawn.
     */
    public void setCommonDownloadingProgress(int commonDownloadingProgress) {
        this.CommonDownloadingProgress = commonDownloadingProgress;
    }

    private int CommonDownloadingProgress;

    /**
     * Copied into the online grid adapter with the progress value. That adapter shows progress
     * only on the item whose file path equals this path, ignoring case.
     */
    public void setCommonDownloadingFilePath(String commonDownloadingFilePath) {
        this.CommonDownloadingFilePath = commonDownloadingFilePath;
    }

    private String CommonDownloadingFilePath;


    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        this.MediaType = mediaType;
    }

    /**
     * Selects the row layout and grid adapter in getView. 100 uses GridViewLocalImageAdapter, 101
     * GridViewGestureVedioAdapter, 102 GridViewAlermVedioAdapter, and 103 the online grid. Any
     * other value leaves the grid untouched. Defaults to 100.
     */
    private int MediaType=100;


    /**
     * Becomes the row count returned by getCount, so it must agree with the keys of DayMap.
     */
    public void setDaySum(int DaySum) {
        this.DaySum = DaySum;
    }

    private int DaySum=0;


    /**
     * Every row position from 0 to DaySum - 1 needs an entry, because getView unboxes
     * DayMap.get(position) straight into an int.
     */
    public void setDayMap(Map<Integer, Integer> DayMap) {
        this.DayMap = DayMap;
    }


    public boolean isMulti_Select() {
        return Multi_Select;
    }

    /**
     * Read live by the click listeners, and copied into the sub-adapters when a row is bound. A
     * change therefore affects taps at once, but check marks and the select-all button only change
     * after a redraw.
     */
    public void setMulti_Select(boolean multi_Select) {
        this.Multi_Select = multi_Select;
    }

    private boolean Multi_Select=false;


    /**
     * The list is kept by reference and passed as-is to the online grid and to the gallery.
     * Changes the caller makes later are seen here without copying.
     */
    public void setList(List<MachineBitmap> list) {
        this.list = list;
    }


    public AdapterNewMedia(Context ctx){
        super();
        this.ctx=ctx;
    }


    /**
     * The row count comes from DaySum, not the list size, because most list items are grouped into
     * day rows.
     */
    @Override
    public int getCount() {
        return DaySum;
    }

    /**
     * Items are never looked up through the adapter, so this and getItemId return placeholder
     * values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row. Rows are recycled across layouts, so the holder type in the tag decides
     * whether convertView can be reused or a new layout must be inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        OnlineViewHolder onlineViewHolder=null;

        // Online mode: each row holds a grid bound to the whole list rather than to a day slice.
        if (MediaType== 103){
            if (convertView == null) {
                onlineViewHolder=new OnlineViewHolder();
                convertView = View.inflate(ctx, R.layout.gridview_online_video, null);
                onlineViewHolder.gv_online=(CustomGridViewInsideListView)convertView.findViewById(R.id.gv_online);
                onlineViewHolder.adapterNewMediaOnline=new AdapterNewMediaOnline(ctx);
                onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingProgress(CommonDownloadingProgress);
                onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingFilePath(CommonDownloadingFilePath);
                onlineViewHolder.adapterNewMediaOnline.setMulti_mode(Multi_Select);
                onlineViewHolder.adapterNewMediaOnline.setList(list);
                onlineViewHolder.gv_online.setAdapter(onlineViewHolder.adapterNewMediaOnline);
                convertView.setTag(onlineViewHolder);
            }else{
                // recycled row was built for the local media layout, so inflate a new one
                if (convertView.getTag() instanceof ViewHolder) {
                    onlineViewHolder=new OnlineViewHolder();
                    convertView = View.inflate(ctx, R.layout.gridview_online_video, null);
                    onlineViewHolder.gv_online=(CustomGridViewInsideListView)convertView.findViewById(R.id.gv_online);
                    onlineViewHolder.adapterNewMediaOnline=new AdapterNewMediaOnline(ctx);
                    onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingProgress(CommonDownloadingProgress);
                    onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingFilePath(CommonDownloadingFilePath);
                    onlineViewHolder.adapterNewMediaOnline.setMulti_mode(Multi_Select);
                    onlineViewHolder.adapterNewMediaOnline.setList(list);
                    onlineViewHolder.gv_online.setAdapter(onlineViewHolder.adapterNewMediaOnline);
                    convertView.setTag(onlineViewHolder);
                }else {
                    onlineViewHolder= (OnlineViewHolder) convertView.getTag();
                }
            }
            // Applied again on every bind, so a recycled holder whose adapter was set up earlier
            // gets the current progress, path, mode and list.
            onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingProgress(CommonDownloadingProgress);
            onlineViewHolder.adapterNewMediaOnline.setCommonDownloadingFilePath(CommonDownloadingFilePath);
            onlineViewHolder.adapterNewMediaOnline.setMulti_mode(Multi_Select);
            onlineViewHolder.adapterNewMediaOnline.setList(list);
            // Makes the nested grid rebuild its cells with the values just set.
            onlineViewHolder.adapterNewMediaOnline.notifyDataSetInvalidated();
            // Effectively final copy so the anonymous listener below can refer to the holder.
            OnlineViewHolder holder=onlineViewHolder;
            // The position here is the grid cell index. Because the grid adapter uses the full
            // list, it indexes the full list directly.
            onlineViewHolder.gv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Online items cannot be selected or played while the device is not connected.
                    // Only a toast is shown.
                    if (!Constant.CarRecordContant.bConnected){
                        ToastUtil.getShortToast(ctx, R.string.please_connect_machine);
                        return;
                    }

                    // In multi-select mode a tap toggles membership in the shared online-video
                    // set. Only the grid's own adapter is refreshed, and no EventBus event is
                    // posted in this mode.
                    if (Multi_Select){
                        MachineBitmap bean=list.get(position);
                        Set<MachineBitmap> set=VLCApplication.getInstrance().getOnlineVideoSelectedSet();
                        if(set.contains(bean)){
                            set.remove(bean);
                        }else {
                            set.add(bean);
                        }
                        holder.adapterNewMediaOnline.notifyDataSetChanged();
                    }else {
                        MachineBitmap bean;
                        bean=null;
                        // If the lookup throws, bean stays null, and the player is still started
                        // with an empty URL.
                        try{
                           bean=list.get(position);
                        }catch (Exception e){
                            Log.e(TAG,e.toString());
                        }
                        // The tapped item is recorded on the application object before the player
                        // starts, and strUrlPlay is set to the same path.
                        VLCApplication.getInstrance().setCommonVideoBeanDownloading(bean);
                        Intent intent = new Intent(ctx, IjkVideoLocalActivity.class);
                        intent.putExtra("videourl", bean==null ? "" : bean.getFilePath());
                        Constant.CarRecordContant.strUrlPlay=bean==null ? "" : bean.getFilePath();
                        // The online path adds a "type" extra of 1, which LocalVideoJump does not
                        // set.
                        intent.putExtra("type", 1);
                        // NEW_TASK is needed because ctx may not be an Activity context.
                        // SINGLE_TOP and BROUGHT_TO_FRONT reuse an already running player instead
                        // of stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        ctx.startActivity(intent);
                    }
                }
            });


        }else{
        // Local modes 100 to 102: each row is a date title, a select-all button and a grid holding
        // one day's items.
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = View.inflate(ctx, R.layout.adapter_lv_local_image, null);
            viewHolder.time_title = (TextView) convertView.findViewById(R.id.time_title);
            viewHolder.muti_select = (TextView) convertView.findViewById(R.id.muti_select);
            viewHolder.gv_local_images =(CustomGridViewInsideListView)convertView.findViewById(R.id.gv_local_images);
            convertView.setTag(viewHolder);
        }else{
            // recycled row was built for the online video layout, so inflate a new one
            if (convertView.getTag() instanceof OnlineViewHolder) {
                viewHolder=new ViewHolder();
                convertView = View.inflate(ctx, R.layout.adapter_lv_local_image, null);
                viewHolder.time_title = (TextView) convertView.findViewById(R.id.time_title);
                viewHolder.muti_select = (TextView) convertView.findViewById(R.id.muti_select);
                viewHolder.gv_local_images =(CustomGridViewInsideListView)convertView.findViewById(R.id.gv_local_images);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
        }


        // A new list is built on each bind. The listeners below capture it, so each row's taps act
        // on that row's own day slice.
        final List<MachineBitmap> listContent=new ArrayList<MachineBitmap>();

        // Finds this row's separator item. Example: list [sepA, a1, a2, sepB, b1] with DayMap
        // {0->0, 1->3}; row 1 reads index 3.
        int currentDayIndex=DayMap.get(position);
        MachineBitmap machineBitmapSeparat, machineBitmapData;
        String DaySeparaterDate = "";
        // If the index is outside the list, the row is returned with only its layout bound and no
        // grid adapter set.
        try {
            machineBitmapSeparat = list.get(currentDayIndex);
            DaySeparaterDate = machineBitmapSeparat.getDataSepaterDate();
        }catch (Exception e){
            Log.e(TAG,e.toString());
            return convertView;
        }
        // Collects items after the separator up to the next separator or the end of the list. In
        // the example, row 1 gets [b1] and row 0 gets [a1, a2].
        for (int i=currentDayIndex+1; i<list.size(); i++) {
            machineBitmapData = list.get(i);
            if (machineBitmapData.isIfDataSepater()) {
                break;
            } else {
                listContent.add(machineBitmapData);
            }
        }


        // The select-all button is shown only in multi-select mode.
        if (Multi_Select) {
            viewHolder.muti_select.setVisibility(View.VISIBLE);
        }else{
            viewHolder.muti_select.setVisibility(View.GONE);
        }
        // A null separator date shows as empty text.
        viewHolder.time_title.setText(DaySeparaterDate==null ? "" : DaySeparaterDate);


        switch(MediaType){
            case 100:

                // A new grid adapter is created on every bind, so there is no stale data from a
                // recycled row. It receives the day slice only.
                final GridViewLocalImageAdapter gridViewLocalImageAdapter=new GridViewLocalImageAdapter(ctx, listContent, null);
                gridViewLocalImageAdapter.setMultimode(Multi_Select);
                viewHolder.gv_local_images.setAdapter(gridViewLocalImageAdapter);
                viewHolder.gv_local_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here the position indexes the day slice, not the full list.
                        MachineBitmap bean=listContent.get(position);
                        if (Multi_Select){
                            Set<MachineBitmap> set=VLCApplication.getInstrance().getImageSelectedSet();
                            if(set.contains(bean)){
                                set.remove(bean);
                            }else {
                                set.add(bean);
                            }
                            gridViewLocalImageAdapter.notifyDataSetChanged();
                            // Tells subscribers that the selection changed, for example so a
                            // selected count can be updated.
                            EventBus.getDefault().post(
                                    new RxBusEvent(
                                            "UpdateSelectedItem"));
                        }else {
                            // In single-select mode a tap opens the gallery at the tapped image.
                            ImageJump(bean);
                        }
                    }
                });
                ViewHolder holder=viewHolder;
                // The select-all button for this day: it clears the day's items if all of them are
                // already in the image set, and otherwise adds the missing ones.
                viewHolder.muti_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks whether all of the day's items are selected. An empty day counts
                        // as all selected.
                        boolean ifselectAll=true;
                        for (MachineBitmap bean : listContent) {
                            if (!VLCApplication.getInstrance().getImageSelectedSet().contains(bean)) {
                                ifselectAll = false;
                                break;
                            }
                        }
                        if(ifselectAll){
                            // The label is changed only in the all-selected case, and it is set
                            // before those items are removed.
                            holder.muti_select.setText(ctx.getString(R.string.cancel));
                        }
                        for (MachineBitmap bean : listContent) {
                            if(ifselectAll){
                                VLCApplication.getInstrance().getImageSelectedSet().remove(bean);
                            }else{
                                // Sets ignore duplicates anyway. The contains check only skips
                                // items that are already present.
                                if (!VLCApplication.getInstrance().getImageSelectedSet().contains(bean)) {
                                    VLCApplication.getInstrance().getImageSelectedSet().add(bean);
                                }
                            }
                        }
                        gridViewLocalImageAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(
                                new RxBusEvent(
                                        "UpdateSelectedItem"));
                    }
                });


                break;
            case 101:
                // Same pattern as case 100, but using the local-video selected set, and a tap in
                // single mode plays the file.
                final GridViewGestureVedioAdapter gridViewGestureVedioAdapter=new GridViewGestureVedioAdapter(ctx, listContent, null);
                gridViewGestureVedioAdapter.setMulti_mode(Multi_Select);
                viewHolder.gv_local_images.setAdapter(gridViewGestureVedioAdapter);
                viewHolder.gv_local_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MachineBitmap mb=listContent.get(position);
                        if (Multi_Select){
                            Set<MachineBitmap> set=VLCApplication.getInstrance().getLocalVideoSelectedSet();
                            if(set.contains(mb)){
                                set.remove(mb);
                            }else {
                                set.add(mb);
                            }
                            gridViewGestureVedioAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(
                                    new RxBusEvent(
                                            "UpdateSelectedItem"));
                        }else {
                            // Only the file path goes to the player. No strUrlPlay or downloading
                            // bean is set here, unlike the online path.
                            String filepath = mb.getFilePath();
                            LocalVideoJump(filepath);
                        }
                    }
                });
                ViewHolder holder1=viewHolder;
                viewHolder.muti_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean ifselectAll=true;
                        for (MachineBitmap bean : listContent) {
                            if (!VLCApplication.getInstrance().getLocalVideoSelectedSet().contains(bean)) {
                                ifselectAll = false;
                                break;
                            }
                        }
                        if(ifselectAll){
                            holder1.muti_select.setText(ctx.getString(R.string.cancel));
                        }
                        for (MachineBitmap bean : listContent) {
                            if(ifselectAll){
                                VLCApplication.getInstrance().getLocalVideoSelectedSet().remove(bean);
                            }else{
                                if (!VLCApplication.getInstrance().getLocalVideoSelectedSet().contains(bean)) {
                                    VLCApplication.getInstrance().getLocalVideoSelectedSet().add(bean);
                                }
                            }
                        }
                        gridViewGestureVedioAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(
                                new RxBusEvent(
                                        "UpdateSelectedItem"));
                    }
                });

                break;
            case 102:
                // Same pattern again, with the exception-video selected set and the same local
                // player.
                final GridViewAlermVedioAdapter gridViewAlermVedioAdapter=new GridViewAlermVedioAdapter(ctx, listContent, null);
                gridViewAlermVedioAdapter.setMulti_select(Multi_Select);
                viewHolder.gv_local_images.setAdapter(gridViewAlermVedioAdapter);
                viewHolder.gv_local_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MachineBitmap bean=listContent.get(position);
                        if (Multi_Select){
                            Set<MachineBitmap> set=VLCApplication.getInstrance().getExceptionVideoSelectedSet();
                            if(set.contains(bean)){
                                set.remove(bean);
                            }else {
                                set.add(bean);
                            }
                            gridViewAlermVedioAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(
                                    new RxBusEvent(
                                            "UpdateSelectedItem"));
                        }else {
                            String filepath = bean.getFilePath();
                            LocalVideoJump(filepath);
                        }
                    }
                });
                ViewHolder holder2=viewHolder;
                viewHolder.muti_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean ifselectAll=true;
                        for (MachineBitmap bean : listContent) {
                            if (!VLCApplication.getInstrance().getExceptionVideoSelectedSet().contains(bean)) {
                                ifselectAll = false;
                                break;
                            }
                        }
                        if(ifselectAll){
                            holder2.muti_select.setText(ctx.getString(R.string.cancel));
                        }
                        for (MachineBitmap bean : listContent) {
                            if(ifselectAll){
                                VLCApplication.getInstrance().getExceptionVideoSelectedSet().remove(bean);
                            }else{
                                if (!VLCApplication.getInstrance().getExceptionVideoSelectedSet().contains(bean)) {
                                    VLCApplication.getInstrance().getExceptionVideoSelectedSet().add(bean);
                                }
                            }
                        }
                        gridViewAlermVedioAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(
                                new RxBusEvent(
                                        "UpdateSelectedItem"));
                    }
                });

                break;
            // Any other MediaType binds the title and button but sets no grid adapter, so a
            // recycled row keeps its previous grid and listeners.
            default:
                break;
        }
    }
        return convertView;
    }

    /**
     * Tag for rows in mode 103. It keeps the nested adapter so later binds can update it instead
     * of creating a new one.
     */
    static  class OnlineViewHolder {
        CustomGridViewInsideListView gv_online;
        AdapterNewMediaOnline adapterNewMediaOnline;
    }


    /**
     * Tag for day rows in modes 100 to 102. getView tells the two row kinds apart with instanceof
     * on the tag.
     */
    static  class ViewHolder {
        TextView time_title;
        TextView muti_select;
        CustomGridViewInsideListView gv_local_images;
    }


    /**
     * Gives the gallery the full list, separators included, plus the tapped item as the start
     * point, through the application singleton rather than intent extras.
     */
    private void ImageJump(MachineBitmap bean) {
        Intent intent=new Intent();
        intent.setClass(ctx, activity_album_gallery.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VLCApplication app=VLCApplication.getInstrance();
        app.setImageList(list);
        app.setGallery_default_bean(bean);
        ctx.startActivity(intent);
    }


    /**
     * Starts the player with only the "videourl" extra, using the same flags as the online path.
     */
    private void LocalVideoJump(String filepath) {
        Intent intent = new Intent(ctx, IjkVideoLocalActivity.class);
        intent.putExtra("videourl", filepath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ctx.startActivity(intent);
    }
}
