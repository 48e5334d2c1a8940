/*
 * Pager adapter that creates a fresh PhotoView for each position it is asked for and loads the
 * image from its local path through the shared ImageLoader. It also tracks the page the pager
 * reports as primary, so callers can reach the current image view.
 */
package com.lanbetro.tv.Carcam.ui.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable PhotoView page per local image. The list is read live, so removing an item and
 * setting the adapter again rebuilds the pages.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<MachineBitmap> list;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private View primaryItem;

    public CustomPagerAdapter(Context context, List<MachineBitmap> list, PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.context = context;
        this.list = list;
        this.onViewTapListener = onViewTapListener;
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // Every page gets the same id, so a lookup by that id is only meaningful within one page.
        photoView.setId(R.id.id_index_gallery_item_image);
        photoView.setOnViewTapListener(onViewTapListener);
        ImageLoader.getInstance().displayImage("file://" + list.get(position).getFilePath(), photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing the reference keeps getPrimaryItem from returning a page already removed from
        // the container.
        if (view == primaryItem) {
            primaryItem = null;
        }
        container.removeView(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = (View) object;
    }

    /**
     * The page the pager currently shows, or null before the first layout.
     */
    public View getPrimaryItem() {
        return primaryItem;
    }
}
