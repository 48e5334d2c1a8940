/*
 * Backs a list whose rows pair a title from data with one of three content strings: common, alarm
 * and image, shown at positions 0, 1 and 2. All three start as the Gettin_info resource text, and
 * their setters replace them. Rows are recycled through ViewHolder tags, and each row shows the
 * offmap_del icon.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class CategoryAdapter extends BaseAdapter {
 private String[]data;
    private Context context;
    private String gettin_info;
    private String common;

    private String alarm;
    private String image;

    public CategoryAdapter(Context context) {
        // Clears the fields, then gives all three content strings the same Gettin_info text until
        // the setters replace it.
        gettin_info = image = alarm = common =null;
        this.context = context;
        this.gettin_info = context.getResources().getString(R.string.Gettin_info);
        image = alarm = common = gettin_info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public  void setData(String[]data)
     {
         this.data=data;
     }
    public   String[]getData()
    {
        return  data;
    }
    /**
     * getCount reads data directly, so setData must run before the list asks for a count.
     */
    @Override
    public int getCount() {
        return data.length;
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
   ViewHolder holder=null;
        if(view==null)
        {
            holder=new ViewHolder();
            // View.inflate is static, so calling it through the null view reference does not
            // throw.
            view=view.inflate(context, R.layout.item_tf_manager,null);
            holder.title= (TextView) view.findViewById(R.id.title);
            holder.content= (TextView) view.findViewById(R.id.capactiy);
            holder.arraw= (ImageView) view.findViewById(R.id.right_arrow);
            holder.arraw.setImageResource(R.drawable.offmap_del);//加载删除的icon
            view.setTag(holder);
        }
        else {
            holder= (ViewHolder) view.getTag();
        }
        holder.title.setText(data[i]);
    // Row 0 shows common, row 1 alarm and row 2 image, and a null string shows as "Null". Rows at
    // position 3 or later keep whatever content text the view already had.
    switch (i)
    {
        case 0:
            holder.content.setText(common==null?"Null":common);

            break;
        case 1:
                holder.content.setText(alarm==null?"Null":alarm);

            break;

        case 2:
            holder.content.setText(image==null?"Null":image);

            break;

    }

        return view;
    }

    public  class ViewHolder
    {
         TextView title;
         TextView content;
        ImageView arraw;
    }
}
