/*
 * Supplies banner pages for a ViewPager from a list of ShareTop items. Each page inflates its own
 * view and loads the item's image through Universal Image Loader with a no-cache option and a
 * default placeholder. Tapping a page works only with a network and
 * Constant.CarRecordContant.bConnected false. Type "html" opens activity_web with the URL, "video"
 * builds a Data object and opens the video preview, and any other type does nothing. The
 * one-argument constructor leaves images null, so setImages must be called before the pager asks
 * for the count.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
import com.lanbetro.tv.Carcam.ui.preview.activity_video_preview;
import com.lanbetro.tv.Carcam.ui.share.pojo.ShareTop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SquarePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ShareTop> images;

    public SquarePagerAdapter(Context context) {
        this.context = context;
    }

    public SquarePagerAdapter(Context context,List<ShareTop> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged.
     */
    public void setImages(List<ShareTop> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
            // The count comes straight from images, so it needs a non-null list.
            return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rowView = null;
        // A new view is inflated for every page, and destroyItem removes it from the
        // container.
        rowView = View.inflate(context, R.layout.square_image_layout, null);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.squareimg);
        try {
            String name = images.get(position).name;
            String url = images.get(position).image;
            ImageLoader.getInstance().displayImage(url, imageView, ImageOptionUtils.getNoCacheOption(R.drawable.default_square_top));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetUtil.hasNet(context) && !Constant.CarRecordContant.bConnected ) {
                        // Reads the item when the page is tapped, not when it was built.
                        ShareTop top = images.get(position);
                        if(top == null){
                            return;
                        }
                          //如果h5页面
                        if(top.type.equalsIgnoreCase("html")){
                            String url = top.url;
                            Intent intent = new Intent(context, activity_web.class);
                            intent.putExtra("url", url);
                            // The URL and the value 3 are passed as the "url" and "type" extras.
                            intent.putExtra("type", 3);
                            context.startActivity(intent);
                        }else if(top.type.equalsIgnoreCase("video")){
                            Data data= new Data();
                            data.setUrl(top.url);
                            data.setDesc(top.name);
                            data.setDate(top.time);
                            data.setName(top.name);
                            // The type is set to "video" here whatever ShareTop held, since only
                            // that branch reaches it.
                            data.setType("video");

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item", data);
                            intent.putExtras(bundle);

                            intent.setClass(context, activity_video_preview.class);
                            context.startActivity(intent);
                        }
                    } else {
                        // Shown both when there is no network and when bConnected is true.
                        String s = context.getResources().getString(R.string.you_not_have_internet);
                        Toast.makeText(context.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
                    }
                }

            });
            container.addView(rowView);
        } catch (Exception e) {
        }

        return rowView;
    }
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object o) {
        // Removes the view that instantiateItem returned for this page.
        viewGroup.removeView((View) o);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view==object;

    }
}
