/*
 * A ViewPager whose swiping is gated by the shared Constant.allowViewpager flag; while that flag
 * is false, both interception and touch handling return false. On page index 1, a drag toward
 * smaller x is not intercepted, so the child under the finger receives it. Exceptions thrown by
 * the base touch handling are caught and treated as not handled.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lanbetro.tv.Carcam.common.constants.Constant;

public class HzViewPager extends ViewPager
{

    private final String TAG ="HzViewPager";
    private boolean isScrollview = true;

    public HzViewPager(Context context)
    {
        super(context);
    }

    public HzViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setIsScrollview(boolean isScrollview){
    	this.isScrollview = isScrollview;
    }
    
    public boolean isScrollview(){
    	return isScrollview;
    }
    
    /**
     * Holds the x of the last ACTION_DOWN seen on page 1, and stays -1 until one arrives.
     */
    private float mFirstX =-1;

    // On page 1, a move toward smaller x is left to the child instead of being intercepted
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	
    	if(getCurrentItem()==1){
    		float x = event.getX();
        	int action = event.getAction();
    		switch ( action ) {
    		case MotionEvent.ACTION_DOWN:
    			mFirstX = x;
    			break;
    		case MotionEvent.ACTION_MOVE:
    			// For example, a down at x=300 followed by a move to x=250 gives -50, so the pager
    			// declines the event.
    			if(x-mFirstX < 0){
    		        Log.e(TAG, "向右滑动，viewpager不处理");
    				return false;
    			}
    			break;
    		case MotionEvent.ACTION_UP:
    			break;
    		}
    	}
    	
        // This check comes after the page-1 test, so that test can decline interception even when
        // the flag is true.
        if (!Constant.allowViewpager){
        	Log.e(TAG, "allowViewpager : return false" );
            return false;
        } 

        try
        {
            return super.onInterceptTouchEvent(event);
        }
        catch (Exception e)
        {
    		return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Constant.allowViewpager) 
        	return false;
        
        try
        {
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException e)
        {
        	return false;
        }
    }
}
