/*
 * Serves a fixed list of prebuilt views as pages, adding and removing the same view objects by
 * position instead of creating new ones.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter { 

    private ArrayList<View> mViews = new ArrayList<View>();

    public ViewPagerAdapter( ArrayList<View> views ) {

        mViews = views;

    }

    @Override

    public Object instantiateItem( ViewGroup container, int position ) {

        container.addView( mViews.get( position ));

        return mViews.get( position );

    }

    @Override

    public void destroyItem( ViewGroup container, int position, Object object ) {

        container.removeView( mViews.get( position ));

    }

    @Override

    public int getCount() {

        return mViews.size();

    }

    /**
     * instantiateItem returns the view itself as the page object, so an identity comparison
     * matches each page to its view.
     */
    @Override

    public boolean isViewFromObject( View view, Object object ) {

        return view == object;

    }

}
