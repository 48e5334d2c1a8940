/*
 * Renders SquareEntity posts as rows with a time, a description, a main image, a play icon for
 * videos, an avatar and a user name. Each row is inflated once from type_square_item, its child
 * views are cached in a ViewHolder stored as the view's tag, and all fields are rebound on every
 * getView call. The type given to the constructor chooses the avatar source: 1 loads the local
 * profile image for every row, and any other value loads each entity's usericon from a remote base
 * address. All images go through the shared ImageLoader with no-cache options.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TypeSquareAdapter extends BaseAdapter {

    private final String TAG = "TypeSquareAdapter";

    /**
     * The constructor always sets this value. getView compares it with 1 to choose where avatars
     * come from.
     */
    private int type = -1;
    private List<SquareEntity> squareEntities;
    private Context context;
    public TypeSquareAdapter(Context context, List<SquareEntity> squareEntities,int type) {
        this.squareEntities = squareEntities;
        this.context = context;
        this.type = type;
    }

    /**
     * Only the list reference is replaced, so call notifyDataSetChanged afterwards to rebind the
     * rows.
     */
    public void setSquareEntities(List<SquareEntity> squareEntities) {
        this.squareEntities = squareEntities;
    }

    @Override
    public int getCount() {
        return this.squareEntities == null ? 0 : this.squareEntities.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.type_square_item, null);
            viewHolder.titleLy = (RelativeLayout) convertView.findViewById(R.id.titleLy);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            viewHolder.grewLine = convertView.findViewById(R.id.grey_line);
            // The grey line is made visible once, at inflation, and nothing later hides it, so
            // recycled rows keep it visible.
            viewHolder.grewLine.setVisibility(View.VISIBLE);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SquareEntity squareEntity = squareEntities.get(position);

        // The null check runs first, so a missing type hides the icon. The match ignores case, so
        // "Video" also shows it. Both branches set visibility because a recycled row may still
        // show the icon from an earlier video post.
        if(squareEntity.getType()!=null&&squareEntity.getType().equalsIgnoreCase("video")){
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.playIcon.setVisibility(View.GONE);
        }

        viewHolder.time.setText(DateUtil.getTimeByHHMMx(squareEntity.getTime()));
        viewHolder.content.setText(squareEntity.getDesc());


        ImageLoader.getInstance().displayImage(squareEntity.getImage(), viewHolder.img, ImageOptionUtils.getNoCacheOption(R.drawable.defalut_load));
        if(type==1){
            ImageLoader.getInstance().displayImage("file://" + Constant.SDPath.PATH_PROFILE_IMAGE, viewHolder.headimg, ImageOptionUtils.getNoCacheOption(R.drawable.default_profile_image));
        }else{
            ImageLoader.getInstance().displayImage("http://media.example/"+squareEntity.getUsericon(), viewHolder.headimg, ImageOptionUtils.getNoCacheOption(R.drawable.default_profile_image));
        }
        viewHolder.user_name.setText(squareEntity.getUsername());
        return convertView;
    }

    public class ViewHolder{
        RelativeLayout titleLy;
        TextView time;
        TextView content;
        ImageView headimg;
        ImageView img;
        ImageView playIcon;
        View grewLine;
        TextView user_name;
    }

}
