/*
 * Adapter that shows one thumbnail per local image path in a list of strings. Each image is loaded
 * through Universal Image Loader with the option from ImageOptionUtils.getNoCacheOption. getItem
 * and getItemId return fixed values, so rows are told apart only by position.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThumbAdapter extends BaseAdapter {
    private final String TAG="LvGspAdapter";

    public List<String> squareEntities;
    private Context context;

    @Override
    public int getCount() {

        // A null list counts as empty, so the view shows no rows instead of failing.
        return squareEntities == null ? 0 : squareEntities.size();
    }

    /**
     * Replaces the list reference only; the adapter does not call notifyDataSetChanged itself.
     */
    public void setSquareEntities(List<String> squareEntities){
        this.squareEntities = squareEntities;
    }

    public ThumbAdapter(Context context, List<String> squareEntities) {
        this.squareEntities = squareEntities;
        this.context = context;
    }

    @Override
    public Object getItem(final int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only when
        // a row is first inflated.
        ViewHolder holdView = null;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = View.inflate(context,R.layout.thumb_item,null);
            holdView.img = (ImageView)convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holdView);
        }else{
            holdView = (ViewHolder) convertView.getTag();
        }
        String filePath = squareEntities.get(position);
        ImageLoader.getInstance().displayImage("file://"+ filePath, holdView.img, ImageOptionUtils.getNoCacheOption(R.color.black));

        return convertView;
    }
    public class ViewHolder {
        ImageView img;
    }
}
