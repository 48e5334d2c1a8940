/*
 * Fills a grid with video thumbnails from a list of MachineBitmap entries, where entries flagged
 * as date separators show a separator image with month and day labels instead. getView reuses cell
 * views through a holder kept in the view tag, so each branch must set the visibility of every
 * child it changes, or a recycled cell keeps an earlier state. In multi-select mode the check mark
 * comes from a selected set held by VLCApplication, matched against the entry object itself. The
 * list and the mode are swapped through setters and read again on each getView call.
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

public class GridViewAlermVedioAdapter extends BaseAdapter {
	private final String TAG = "GridViewAlermVedioAdapter";
	private Context context;
	private List<MachineBitmap> AlermVedioList = new ArrayList<MachineBitmap>();
	private HashSet<Integer> AlermVedioSelectItemSet = new HashSet<Integer>();
	/**
	 * Decides whether getView shows the check mark on each video cell.
	 */
	private boolean multi_select = false;
	
	public GridViewAlermVedioAdapter(Context context, List<MachineBitmap> list, HashSet<Integer> set) {
		this.AlermVedioList = list;
		this.context = context;
		this.AlermVedioSelectItemSet = set;
	}
	public void setMulti_select(boolean multi_mode) {
		this.multi_select = multi_mode;
	}
	public void setAlermVedioList(List<MachineBitmap> gestureVedioList) {
		this.AlermVedioList = gestureVedioList;
	}
	
	public void setAlermVedioSelectItemSet(HashSet<Integer> vedioSelectedItemSet) {
		this.AlermVedioSelectItemSet = vedioSelectedItemSet;
	}

	@Override
	public int getCount() {
		return AlermVedioList.size();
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

		AlermViewHolderVedio holder = null;
		// Views are inflated and looked up only when there is no recycled cell to reuse; otherwise
		// the cached holder is taken back from the tag.
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.fragment_gesture_vedio_gv_item, null);
			holder = new AlermViewHolderVedio();
			ImageView nails_album = (ImageView)convertView.findViewById(R.id.nails_album);
			ImageView vedio_gouzi = (ImageView)convertView.findViewById(R.id.vedio_gouzi);
			ImageView play_icon = (ImageView)convertView.findViewById(R.id.play_icon);
			TextView tv_data_sepate = (TextView)convertView.findViewById(R.id.tv_data_sepate);
			holder.tv_rizi = (TextView)convertView.findViewById(R.id.tv_rizi);
			
			holder.iv = nails_album;
			holder.gouzi = vedio_gouzi;
			holder.play_icon = play_icon;
			holder.tv_data_sepate = tv_data_sepate;

			convertView.setTag(holder);

		} 
		else {
			holder = (AlermViewHolderVedio) convertView.getTag();
		}
		
		// Stays null if the lookup throws, which the check further down guards against.
		MachineBitmap obj = null;
		try {
			obj = AlermVedioList.get(position);
			
			// A separator cell returns early, so it never gets a thumbnail load or the selection
			// mark logic.
			if(obj.isIfDataSepater())
			{
				Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
				holder.gouzi.setVisibility(View.GONE);
				holder.tv_data_sepate.setVisibility(View.VISIBLE);
				holder.tv_rizi.setVisibility(View.VISIBLE);
				String value = obj.getDataSepaterDate();
				holder.tv_data_sepate.setText((value == null ? "Error" : obj.getDataSepaterDate()));
				holder.play_icon.setVisibility(View.GONE);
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
				// Undoes the separator layout, because a recycled cell may last have shown a
				// separator.
				holder.tv_data_sepate.setVisibility(View.GONE);
				holder.tv_rizi.setVisibility(View.GONE);
				holder.play_icon.setVisibility(View.VISIBLE);
			}
		} 
		catch (Exception e) {
			// The exception is only logged, and binding goes on to the thumbnail load below.
			Log.e(TAG, e.toString());
		}
		
		// obj can be a separator here only if the separator branch threw before its return; the
		// mark stays hidden in that case.
		if(null != obj && obj.isIfDataSepater())
		{
			holder.gouzi.setVisibility(View.GONE);
		}
		
		// Reads the entry again by position and loads the file at its related path, scaled to 200
		// by 200 pixels.
		Picasso.with(context).load(new File(AlermVedioList.get(position).getRelatedPath()))
		.resize(200, 200)
		.into(holder.iv);
		
		try {

			if (multi_select) {
				
				// The selected icon is shown when the entry object is in the application's
				// exception-video selection set, and the empty icon otherwise.
				if (VLCApplication.getInstrance().getExceptionVideoSelectedSet().contains(obj))
					holder.gouzi.setImageResource(R.drawable.white_sel_icon);
				else
					holder.gouzi.setImageResource(R.drawable.white_sel_no_icon);
				
				holder.gouzi.setVisibility(View.VISIBLE);
			} else {
				holder.gouzi.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		 
		
		return convertView;
	}

	
	/**
	 * Caches the cell's child views so that findViewById runs once per inflated cell.
	 */
	public class AlermViewHolderVedio {
		ImageView iv, gouzi, play_icon;
		TextView tv_data_sepate, tv_rizi;
	}
}
