/*
 * Fills a grid with local image thumbnails from a list of MachineBitmap entries, where separator
 * entries show a separator image with month and day labels. getView first looks up the entry, then
 * binds the image and the parking badge, then binds the labels and the check mark, with each part
 * deciding again on the separator flag. Selection is read from
 * VLCApplication.localImageObjSelectedSet by entry object, and the mark is shown only while
 * MultiSelect is true. The list and the flag are swapped through setters and take effect on the
 * next getView call.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class GridViewLocalImageAdapter extends BaseAdapter {

	private final String TAG = "GridViewLocalImageAdapter";
	private Context context;
	private List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();
	private HashSet<Integer> ImageSelectedItemSet = new HashSet<Integer>();
	private boolean multimode = false;
	private boolean MultiSelect = false;

	/**
	 * getView reads this flag on each bind to show or hide the check mark.
	 */
	public void setMultiSelect(boolean multiSelect) {
		MultiSelect = multiSelect;
	}


	public GridViewLocalImageAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public GridViewLocalImageAdapter(
			Context context, List<MachineBitmap> imageList, HashSet<Integer> set) {
		super();
		this.context = context;
		this.imageList = imageList;
		ImageSelectedItemSet = set;
	}

	public void setMultimode(boolean b) {

		multimode = b;
	}

	/**
	 * Returns the adapter's own list reference, the same one getCount and getView read.
	 */
	public List<MachineBitmap> getImageList() {
		return imageList;
	}

	public void setImageList(List<MachineBitmap> imageList) {
		this.imageList = imageList;
	}

	public void setImageSelectedItemSet(HashSet<Integer> imageSelectedItemSet) {
		this.ImageSelectedItemSet = imageSelectedItemSet;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	/**
	 * The item and its id are both just the position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderImage holder = null;
		MachineBitmap obj = null;
		// Views are inflated and looked up only when there is no recycled cell to reuse; otherwise
		// the cached holder is taken back from the tag.
		if (convertView == null) {
			
			holder = new ViewHolderImage();
			convertView = View.inflate(context, R.layout.fragment_local_image_gv_item, null);
			holder.tv_data_sepate = (TextView) convertView.findViewById(R.id.tv_data_sepate);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_local);
			holder.iv_gouzi = (ImageView) convertView.findViewById(R.id.iv_gouzi);
			holder.tv_rizi = (TextView)convertView.findViewById(R.id.tv_rizi);
			holder.parkmonitor = (ImageView)convertView.findViewById(R.id.parkmonitor);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderImage) convertView.getTag();
		}
		
		
		// A failed lookup, such as a null list or a position out of range, leaves obj null; the
		// image step is then skipped and the cell is bound as a non-separator cell with an
		// unselected mark.
		try {
			obj = imageList.get(position);
		} catch (Exception e) {
			Log.e(TAG, "imageList adapter is null" + e.toString());
			
		}
		
		try {
			
			if(obj != null)
			{
				if(obj.isIfDataSepater())
				{
					Log.e(TAG, "sepater :" + position);
					// A separator cell hides the mark and the parking badge and shows the
					// separator drawable instead of a file.
					holder.iv_gouzi.setVisibility(View.GONE);
					holder.parkmonitor.setVisibility(View.INVISIBLE);
					Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
				}
				else
				{																			
					// Loads the file itself, fitted to the view's size and decoded as RGB_565,
					// which uses two bytes per pixel instead of four, with a placeholder shown
					// while it loads.
					Picasso.with(context).load(new File(obj.getFilePath())).fit().config(Bitmap.Config.RGB_565).placeholder(R.drawable.ic_play_sel).into(holder.iv);
					try {
						// The parking badge shows only when the file name starts with an uppercase
						// "P"; the test is case-sensitive, so a name starting with "p" hides it.
						if(SomeUtils.GetFileNameFromPath(obj.getFilePath()).startsWith("P"))
						{
							holder.parkmonitor.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.parkmonitor.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						// If the file name cannot be read, the badge is hidden and the cell is
						// still bound.
						Log.e(TAG, e.toString());
						holder.parkmonitor.setVisibility(View.INVISIBLE);
					}
				}	
			}

			// The label and mark step checks the separator flag again on its own, so a null obj
			// falls into the non-separator branch.
			if (null != obj && obj.isIfDataSepater()) {
				holder.tv_data_sepate.setVisibility(View.VISIBLE);
				holder.tv_rizi.setVisibility(View.VISIBLE);
				String date = obj.getDataSepaterDate();
				// SomeUtils splits the separator date into a month and a day; either one coming
				// back null is shown as "Error".
				String month = SomeUtils.getMonth(date);
				String rizi = SomeUtils.getRizi(date);
				// The month label is made of the prefix from getQiMG followed by the month
				// abbreviation StringUtil gives for that month number.
				holder.tv_data_sepate.setText((month == null ? "Error" : StringUtil.getQiMG(context, month) + StringUtil.getMonthSuoXieFromNumber(context, month)));
				holder.tv_rizi.setText((rizi == null ? "Error" : rizi + context.getResources().getString(R.string.day)));
				holder.iv_gouzi.setVisibility(View.GONE);
			} 
			else {
				holder.tv_data_sepate.setVisibility(View.GONE);
				holder.tv_rizi.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the mark's space, so cells keep the same size
				// when multi-select is toggled.
				holder.iv_gouzi.setVisibility((MultiSelect == true) ? (View.VISIBLE) : (View.INVISIBLE));
				// The icon is set even while the mark is hidden, so it is already correct when
				// multi-select turns on; a null obj matches nothing and gets the unselected icon.
				if (VLCApplication.localImageObjSelectedSet.contains(obj)) {
					holder.iv_gouzi.setImageResource(R.drawable.multi_selected_gouzi);
				} else {
					holder.iv_gouzi.setImageResource(R.drawable.multi_unselected_gouzi);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the cell's child views so that findViewById runs once per inflated cell.
	 */
	public class ViewHolderImage {
		ImageView iv, iv_gouzi, parkmonitor;
		TextView tv_data_sepate, tv_rizi;
	}
}
