/*
 * Lists the share categories, each row showing a category title and a nested GridView of its
 * entries through a new GridImageAdapter. A tap on an entry builds a Data object from it and opens
 * the gif or video preview with it under "item". This happens only when NetUtil reports a network
 * and Constant.CarRecordContant.bConnected is false; otherwise a toast is shown. getItem and
 * getItemId return null and 0, so entries are read directly from the SquareData list.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.ui.preview.activity_gif_preview;
import com.lanbetro.tv.Carcam.ui.preview.activity_video_preview;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareEntity;

import java.util.List;

/**
 * 广场分类列表的适配器，每个分类内嵌一个网格
 *
 */
public class SquareAdapter extends BaseAdapter {


    private Context context;
    private List<SquareData> squareEntities;
    private final String TAG = "LvGspAdapter";

    public SquareAdapter(Context context,List<SquareData> result) {
        this.squareEntities = result;
        this.context = context;
    }

    /**
     * Replaces the category list without calling notifyDataSetChanged.
     */
    public void setDbGpsList(List<SquareData> gpsList){
        this.squareEntities = gpsList;
    }

    @Override
    public int getCount() {   return squareEntities == null ? 0 : squareEntities.size();}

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
        ViewHolder holder = null;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(context, R.layout.square_item, null);
            holder.titleLy =  (RelativeLayout) rowView.findViewById(R.id.titleLy);
            holder.typeName = (TextView) rowView.findViewById(R.id.typeName);
            holder.morebtn = (TextView) rowView.findViewById(R.id.morebtn);
            holder.gv_video = (GridView) rowView.findViewById(R.id.gv_video);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        SquareData data = squareEntities.get(position);

        holder.typeName.setText(data.typeName);
        // A fresh grid adapter is built on every bind, including for recycled rows, so each row
        // always shows its current category's entries.
        final GridImageAdapter adapter = new GridImageAdapter(context,data.squareEntities);
        holder.gv_video.setAdapter(adapter);

        // The listener is re-attached on each bind and captures this row's position, so a recycled
        // row points at its new category.
        holder.gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int index, long id) {

                // Reads the entry from the current list when it is tapped.
                SquareEntity squareEntity= squareEntities.get(position).squareEntities.get(index);
                // The check needs both a network and bConnected false; if either fails, the else
                // branch shows the toast.
                if (NetUtil.hasNet(context) && !Constant.CarRecordContant.bConnected) {

                    if(squareEntity ==  null)
                        return ;

                    // Copies the entry's fields into the Data object that the preview screens
                    // receive under the "item" key.
                    Data data= new Data();
                    data.setUrl(squareEntity.getUrl());
                    data.setDesc(squareEntity.getDesc());
                    data.setDate(squareEntity.getTime());
                    data.setUser(squareEntity.getUsername());
                    data.setName(squareEntity.getName());
                    data.setIcon(squareEntity.getUsericon());
                    data.setType(squareEntity.getType());


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", data);
                    intent.putExtras(bundle);


                    // A null getType() opens nothing, as in GridImageAdapter. Image
                    // entries intentionally open nothing.
                    if ("image".equalsIgnoreCase(squareEntity.getType())) {
                        // 图片不打开预览
                    }else if ("gif".equalsIgnoreCase(squareEntity.getType())) {
                        intent.setClass(context, activity_gif_preview.class);
                        context.startActivity(intent);

                    }else if ("video".equalsIgnoreCase(squareEntity.getType())) {
                        intent.setClass(context, activity_video_preview.class);
                        context.startActivity(intent);
                    }

                } else {
                    String s = context.getResources().getString(R.string.you_not_have_internet);
                    Toast.makeText(context.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The "more" button is given a listener that does nothing.
        holder.morebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多
            }
        });
        return rowView;
    }


    public class ViewHolder {
        TextView typeName;
        TextView morebtn;
        GridView gv_video;
        RelativeLayout titleLy;

    }
}
