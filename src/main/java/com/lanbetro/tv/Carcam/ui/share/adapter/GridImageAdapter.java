/*
 * Binds a list of SquareEntity items to grid cells, reusing each inflated cell through a
 * ViewHolder stored as its tag. Each cell shows the name, or the description when the name is
 * empty. It shows a play marker for type "video" and an image marker for type "image", and loads
 * the picture URL through Universal Image Loader with a no-cache option and a default placeholder.
 * getItem and getItemId return null and 0, so callers look entries up in squareEntities
 * themselves.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    private final String TAG = "LvGspAdapter";
    private Context context;
    public List<SquareEntity> squareEntities;

    public GridImageAdapter(Context context, List<SquareEntity> squareEntities) {
        this.squareEntities = squareEntities;
        this.context = context;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged; the caller must refresh the grid.
     */
    public void setSquareEntities(List<SquareEntity> squareEntities) {
        this.squareEntities = squareEntities;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return squareEntities == null ? 0 : squareEntities.size();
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
        ViewHolder holder = null;
        View rowView = convertView;
        // A new cell is inflated only when no recycled view is offered; otherwise its holder is
        // taken from the tag.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(context, R.layout.square_gride_item, null);
            holder.name = (TextView) rowView.findViewById(R.id.name);
            holder.img = (ImageView) rowView.findViewById(R.id.img);
            holder.playIcon = (ImageView) rowView.findViewById(R.id.video_tag);
            holder.image_tag = (ImageView) rowView.findViewById(R.id.image_tag);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        SquareEntity squareEntity = squareEntities.get(position);
        if (!StringUtil.isEmpty(squareEntity.getName())) {
            holder.name.setText(squareEntity.getName());
        } else {
            holder.name.setText(squareEntity.getDesc());
        }
        // The type match ignores case, and a null type hides both markers.
        if (squareEntity.getType() != null && squareEntity.getType().equalsIgnoreCase("video"))
            holder.playIcon.setVisibility(View.VISIBLE);
        else
            holder.playIcon.setVisibility(View.GONE);

        if (squareEntity.getType() != null && squareEntity.getType().equalsIgnoreCase("image") )
            holder.image_tag.setVisibility(View.VISIBLE);
        else
            holder.image_tag.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(squareEntity.getImage(), holder.img, ImageOptionUtils.getNoCacheOption(R.drawable.defalut_square_list));
        return rowView;
    }

    public class ViewHolder {
        TextView name;
        ImageView img;
        ImageView playIcon,image_tag;

    }
}
