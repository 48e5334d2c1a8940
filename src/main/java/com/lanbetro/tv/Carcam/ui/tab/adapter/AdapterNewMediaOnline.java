/*
 * Fills a grid with online video items, showing for each a thumbnail, a capture time taken from
 * the file name, a marker for names ending "P.MP4", a selection mark and download progress. The
 * outer adapter sets the list, mode and progress fields and then invalidates the grid. getView
 * reads those fields, the application's online-video selected set and its CommonVideoDownloading
 * flag at bind time.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.view.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.VLCApplication;

/**
 * Grid adapter over the full online list, with no day slicing.
 */
public class AdapterNewMediaOnline extends BaseAdapter {


    private final String TAG = "AdapterNewMediaOnline";

    private Context ctx;

    public List<MachineBitmap> getList() {
        return list;
    }


    private boolean multi_mode; // 是否多选

    /**
     * A percentage, 0 to 100, applied only to the item whose path matches
     * CommonDownloadingFilePath.
     */
    public void setCommonDownloadingProgress(int commonDownloadingProgress) {
        this.CommonDownloadingProgress = commonDownloadingProgress;
    }

    private int CommonDownloadingProgress;

    public void setCommonDownloadingFilePath(String commonDownloadingFilePath) {
        this.CommonDownloadingFilePath = commonDownloadingFilePath;
    }

    private String CommonDownloadingFilePath;


    /**
     * The list is shared by reference with the outer adapter, so both see the same items.
     */
    public void setList(List<MachineBitmap> list) {
        this.list = list;
    }

    private List<MachineBitmap> list;

    public void setMulti_mode(boolean multi_mode) {
        this.multi_mode = multi_mode;
    }

    public AdapterNewMediaOnline(Context ctx ){
        super();
        this.ctx=ctx;
    }

    /**
     * A null list gives an empty grid instead of throwing.
     */
    @Override
    public int getCount() {
        // 返回有多少个节点数据
        Log.e(TAG, "getCount : " + (list == null ? 0 : list.size()));
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one grid cell. Every view field is set on each bind, so recycled cells do not keep
     * another item's state, except for the time text when parsing fails.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder= new ViewHolder();
            convertView = View.inflate(ctx, R.layout.video_item_new, null);
            viewHolder.thumbnail=(ImageView)convertView.findViewById(R.id.thumbnail);
            viewHolder.onlinevedio_sel=(ImageView)convertView.findViewById(R.id.onlinevedio_sel);
            viewHolder.filetime=(TextView)convertView.findViewById(R.id.filetime);
            viewHolder.parkmonitor=(ImageView)convertView.findViewById(R.id.parkmonitor);
            viewHolder.pw_spinner=(ProgressWheel)convertView.findViewById(R.id.pw_spinner);
            viewHolder.tvpercent=(TextView)convertView.findViewById(R.id.tvpercent);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A null entry returns the cell without rebinding it.
        final MachineBitmap bean=list.get(position);
        if (bean == null) {
            Log.e(TAG,"BEAN IS NULL");
            return convertView;
        }
        // Loads the thumbnail from the related path, resized to fit the view, and shows
        // album_default if the load fails.
        Picasso.with(ctx)
                .load(bean.getRelatedPath())
                .error(R.drawable.album_default)
                .fit()
                .into(viewHolder.thumbnail);

        // Takes the time from the file name: drops any text before the first '2', cuts at the
        // first '_' (or ".MP4" if there is none), parses the result as yyyyMMddHHmmss, then
        // reformats it. Any failure is only logged, and filetime is left unchanged.
        try{
            String sourcetimestring=bean.getFileName();

            if (!sourcetimestring.startsWith("2")){
                sourcetimestring=sourcetimestring.substring(sourcetimestring.indexOf("2"));
            }

            String resulttime="";
            if (sourcetimestring.contains("_")){
                resulttime=sourcetimestring.substring(0,sourcetimestring.indexOf("_"));
            }else{
                resulttime=sourcetimestring.substring(0,sourcetimestring.indexOf(".MP4"));
            }
            SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMddHHmmss");
            Date d= fmt.parse(resulttime);
            SimpleDateFormat timefmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String finaltimestring = timefmt.format(d);

            // Drops the year and its dash, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm:ss".
            int i=finaltimestring.indexOf("-");
            finaltimestring=finaltimestring.substring(i+1,finaltimestring.length());
            viewHolder.filetime.setText(finaltimestring);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

        // The end check is case-sensitive, so a lowercase ".mp4" suffix does not show the marker.
        if (bean.getFileName() != null && bean.getFileName().endsWith("P.MP4")){
            viewHolder.parkmonitor.setVisibility(View.VISIBLE);
        }else{
            viewHolder.parkmonitor.setVisibility(View.GONE);
        }

        if(multi_mode){
            viewHolder.onlinevedio_sel.setVisibility(View.VISIBLE);
            Set<MachineBitmap> onlinevideoSelectedSet=VLCApplication.getInstrance().getOnlineVideoSelectedSet();
            // The check mark comes from the shared set that the outer adapter's click handler
            // toggles.
            if(onlinevideoSelectedSet.contains(bean)){
                viewHolder.onlinevedio_sel.setImageResource(R.drawable.white_sel_icon);
            }else {
                viewHolder.onlinevedio_sel.setImageResource(R.drawable.white_sel_no_icon);
            }
        }else {
            viewHolder.onlinevedio_sel.setVisibility(View.GONE);
        }


        // Progress shows only for the matching path and only while the application's
        // CommonVideoDownloading flag is set.
        if (bean.getFilePath()!=null && CommonDownloadingFilePath !=null && bean.getFilePath().equalsIgnoreCase(CommonDownloadingFilePath)){
            if (VLCApplication.CommonVideoDownloading){
                // Converts a percentage to a wheel angle with integer math: 45 gives 162, and 33
                // gives 11880/100 = 118.
                viewHolder.pw_spinner.setProgress(360*CommonDownloadingProgress/100);
                viewHolder.pw_spinner.setVisibility(View.VISIBLE);
                viewHolder.tvpercent.setVisibility(View.VISIBLE);
                viewHolder.tvpercent.setText(CommonDownloadingProgress+"%");
            }else{
                viewHolder.pw_spinner.setVisibility(View.GONE);
                viewHolder.tvpercent.setVisibility(View.GONE);
            }
        }else{
            viewHolder.pw_spinner.setVisibility(View.GONE);
            viewHolder.tvpercent.setVisibility(View.GONE);
        }


        return convertView;
    }

    static class ViewHolder {
        // 视频缩略图
        ImageView thumbnail;
        // 视频拍摄时间
        TextView filetime;
        // 是否是停车守卫视频
        ImageView parkmonitor;
        // 多选模式下的多选按钮
        ImageView onlinevedio_sel;

        ProgressWheel pw_spinner;
        TextView tvpercent;
    }
}
