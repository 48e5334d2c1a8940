/*
 * Fills a grid with video thumbnails from a list of MachineBitmap entries, with separator entries
 * shown as a date cell and the other entries shown as thumbnails with a resolution badge and a
 * colored video-type badge. getView reuses cells through a holder kept in the view tag, so each
 * branch resets the visibilities the other branch sets. The check mark shown in multi-select mode
 * comes from VLCApplication.localVideoObjSelectedSet, which is matched against the entry object.
 * The list and the mode are swapped through setters and read again on each getView call.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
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

public class GridViewGestureVedioAdapter extends BaseAdapter {
	private final String TAG = "GridViewGestureVedioAdapter";
	private Context context;
	private List<MachineBitmap> GestureVedioList = new ArrayList<MachineBitmap>();
	private HashSet<Integer> VedioSelectedItemSet = new HashSet<Integer>();
	private boolean multi_mode = false;
	/**
	 * When true the check mark is VISIBLE; when false it is INVISIBLE, so the cell keeps the same
	 * layout in both modes.
	 */
	private boolean MultiSelectMode = false;
	
	/**
	 * Leaves the list as the empty default until setGestureVedioList is called, so getCount is 0
	 * until then.
	 */
	public GridViewGestureVedioAdapter(Context context) {
		super();
		this.context = context;
	}

	public GridViewGestureVedioAdapter(
			Context context,
		List<MachineBitmap> gestureVedioList,
		HashSet<Integer> vedioSelectedItemSet) {
		super();
		this.context = context;
		GestureVedioList = gestureVedioList;
		VedioSelectedItemSet = vedioSelectedItemSet;
	}
	
	public void setMulti_mode(boolean multi_mode) {
		this.multi_mode = multi_mode;
	}
	
	public void setMultiSelectMode(boolean MultiSelectMode)
	{
		this.MultiSelectMode = MultiSelectMode;
	}
	public void setGestureVedioList(List<MachineBitmap> gestureVedioList) {
		this.GestureVedioList = gestureVedioList;
	}
	
	public void setVedioSelectedItemSet(HashSet<Integer> vedioSelectedItemSet) {
		this.VedioSelectedItemSet = vedioSelectedItemSet;
	}

	@Override
	public int getCount() {
		return GestureVedioList.size();
	}

	/**
	 * Returns no item and id 0, so callers must read entries from their own list by position.
	 */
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

		ViewHolderVedio holder;
		
		// Views are inflated and looked up only when there is no recycled cell to reuse; otherwise
		// the cached holder is taken back from the tag.
		if (convertView == null) {

			holder = new ViewHolderVedio();
			convertView = View.inflate(context, R.layout.fragment_gesture_vedio_gv_item, null);
			
			ImageView nails_album = (ImageView)convertView.findViewById(R.id.nails_album);
			ImageView play_icon = (ImageView)convertView.findViewById(R.id.play_icon);
			ImageView vedio_gouzi = (ImageView)convertView.findViewById(R.id.vedio_gouzi);
			TextView tv_data_sepate = (TextView)convertView.findViewById(R.id.tv_data_sepate);
			TextView tv_rizi = (TextView)convertView.findViewById(R.id.tv_rizi);
			TextView tv_resolution = (TextView)convertView.findViewById(R.id.tv_resolution);
			TextView tv_video_type = (TextView)convertView.findViewById(R.id.tv_video_type);
			
			holder.play_icon = play_icon;
			holder.tv_data_sepate = tv_data_sepate;
			holder.iv = nails_album;
			holder.gouzi = vedio_gouzi;
			holder.tv_rizi = tv_rizi;
			holder.tv_resolution = tv_resolution;
			holder.tv_video_type = tv_video_type; 
			convertView.setTag(holder);

		} 
		else {
			holder = (ViewHolderVedio) convertView.getTag();
		}
		
		// All binding sits in one try, so an exception at any step is logged and the cell is
		// returned with only part of its fields bound.
		try {
			MachineBitmap obj = GestureVedioList.get(position);
			
			// A separator cell hides the mark, play icon and both badges, shows the date labels,
			// and returns before the thumbnail load.
			if(obj.isIfDataSepater())
			{
				Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
				holder.gouzi.setVisibility(View.GONE);
				holder.tv_data_sepate.setVisibility(View.VISIBLE);
				holder.tv_rizi.setVisibility(View.VISIBLE);
				String value = obj.getDataSepaterDate();
				holder.tv_data_sepate.setText((value == null ? "Error" : obj.getDataSepaterDate()));
				holder.play_icon.setVisibility(View.GONE);
				holder.tv_resolution.setVisibility(View.GONE);
				holder.tv_video_type.setVisibility(View.GONE);
				String date = obj.getDataSepaterDate();
				// SomeUtils splits the separator date into a month and a day; either one coming
				// back null is shown as "Error".
				String month = SomeUtils.getMonth(date);
				String rizi = SomeUtils.getRizi(date);
				// The month label is made of the prefix from getQiMG followed by the month
				// abbreviation StringUtil gives for that month number.
				holder.tv_data_sepate.setText((month == null ? "Error" : StringUtil.getQiMG(context, month) + StringUtil.getMonthSuoXieFromNumber(context, month)));
				holder.tv_rizi.setText((rizi == null ? "Error" : rizi + context.getResources().getString(R.string.day)));
				return convertView;
			}
			else
			{
				// Restores what a separator cell hid, because the recycled view may last have been
				// a separator.
				holder.tv_data_sepate.setVisibility(View.GONE);
				holder.tv_rizi.setVisibility(View.GONE);
				holder.play_icon.setVisibility(View.VISIBLE);
				holder.tv_resolution.setVisibility(View.VISIBLE);
				holder.tv_video_type.setVisibility(View.VISIBLE);
				// The resolution is read from the file path: a path containing "720p" is labeled
				// 720p, and any other path, including one without a resolution in it, is labeled
				// 1080p.
				if(obj.getFilePath().contains("720p"))
				{
					holder.tv_resolution.setText("720p");
				}
				else
				{
					holder.tv_resolution.setText("1080p");
				}
				
				// Each video type from 0 to 5 sets its own label and background color; any other
				// value sets neither, so the badge keeps whatever the reused cell last showed.
				switch (obj.getVideoType()) {
				case 0:
					holder.tv_video_type.setText(context.getString(R.string.loop));
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.blue));
					break;
				case 1:
					holder.tv_video_type.setText(context.getString(R.string.relate));
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.smooth_green));
					break;
				case 2:
					holder.tv_video_type.setText(context.getString(R.string.exception));
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.red));
					break;
				case 3:
					holder.tv_video_type.setText(context.getString(R.string.monitoring));
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.light_green));
					break;
				case 4:
					holder.tv_video_type.setText(context.getString(R.string.secondCamera));
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.lightOrange));
					break;
				case 5:
					holder.tv_video_type.setText("影片");
					holder.tv_video_type.setBackgroundColor(context.getResources().getColor(R.color.black));
					break;
				}
				// The mark's visibility follows the mode, while its icon below is always set, so
				// the icon is already correct when the mode turns on.
				holder.gouzi.setVisibility((MultiSelectMode) ? View.VISIBLE: View.INVISIBLE);
				
				// Membership is tested with the entry object, so the selection set must hold the
				// same MachineBitmap instances that are in this list.
				if (VLCApplication.localVideoObjSelectedSet.contains(obj)) {
					holder.gouzi.setImageResource(R.drawable.multi_selected_gouzi);
				} else {
					holder.gouzi.setImageResource(R.drawable.multi_unselected_gouzi);
				}
				
				if(obj.isIfDataSepater())
				{
					holder.gouzi.setVisibility(View.GONE);
				}
			}
			
			// With a null related path no load starts, and a reused cell keeps the image it showed
			// before.
			if(obj.getRelatedPath() != null)
			{
				Picasso.with(context).load(new File(obj.getRelatedPath()))
				.resize(200, 200)
				.into(holder.iv);
			}
			
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}
		
		return convertView;
	}

	
	/**
	 * Caches the cell's child views so that findViewById runs once per inflated cell.
	 */
	public class ViewHolderVedio {
		ImageView iv, gouzi, play_icon;
		TextView tv_data_sepate, tv_rizi, tv_resolution, tv_video_type;
	}
}
