/*
 * Pages through DeviceInfo entries, showing each entry's local icon in a square image page loaded
 * by ImageLoader, with a fallback drawable chosen from the device name. instantiateItem inflates
 * and adds a fresh page for each position, and destroyItem removes it. The page view itself is the
 * object compared in isViewFromObject.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {   
	private Context context;	
	private List<DeviceInfo> images ;
	/**
	 * Overwritten in every instantiateItem call just before it is used, so only its value at that
	 * moment matters.
	 */
	private int defaultId = R.drawable.mc1;


	public PagerAdapter(Context context) {
		super();
		this.context = context;
	}

	public PagerAdapter(Context applicationContext, List<DeviceInfo> images) {
		this.context = applicationContext;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view  = View.inflate(context, R.layout.square_image_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.squareimg);
		// Any exception in this block skips adding the page to the container, but the inflated
		// view is still returned.
		try {
			String name = images.get(position).get_name();
			String url = images.get(position).get_icon_local();

			Log.d("zwh","加载型号图片+"+name+"--------"+url);
			if(!url.contains("drawable:")){
				url = "file://"+url;
			}
			// Matching is a case-insensitive substring test, checked in order: mc1 or mc2 selects
			// mc1, then mc3, then mc6, and anything else falls back to mc1. A name containing both
			// mc2 and mc6 therefore gets mc1.
			if((name!=null&&name.toLowerCase().contains("mc1"))||(name!=null&&name.toLowerCase().contains("mc2"))){
				defaultId = R.drawable.mc1;
			}else if((name!=null&&name.toLowerCase().contains("mc3"))){
				defaultId = R.drawable.mc3;
			}else if((name!=null&&name.toLowerCase().contains("mc6"))){
				defaultId = R.drawable.mc6;
			}else{
				defaultId = R.drawable.mc1;
			}
			// defaultId goes into the display options, so that drawable is what ImageLoader uses
			// for this page.
			ImageLoader.getInstance().displayImage(url,imageView, ImageOptionUtils.getfOptionViewpage(defaultId), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Log.d("zwh","url="+imageUri+"-------");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The failure reason is only turned into a log message; the page keeps
					// whatever the display options show.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Log.d("zwh","url="+imageUri+"-------"+message);
				}
			});
			container.addView(view);
		}
		catch (Exception e){
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}	


}
