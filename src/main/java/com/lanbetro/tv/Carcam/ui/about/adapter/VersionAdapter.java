/*
 * Builds the version-check list from the version_check array. Row 0 flags an app update, and row 1
 * shows a readable hardware version code with its own update flag. Both flags are pushed in
 * through setAppNeedDownload and setHwNeedDownload, and rows already drawn keep their old marker
 * until getView runs again. The hardware code is re-read from the "hv" entry of the "zzService"
 * preferences each time row 1 is drawn.
 */
package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;

public class VersionAdapter extends BaseAdapter {
	private final String TAG = VersionAdapter.class.getSimpleName();
	private String[] version_checks;
	private Context context;
	/**
	 * Both flags start false, so no new-marker shows until a setter is called.
	 */
	private boolean HwNeedDownload = false;
	private boolean AppNeedDownload = false;
	private String app_version;
	
	/**
	 * Only stores the flag and triggers no redraw, so visible rows change on the next getView.
	 */
	public void setAppNeedDownload(boolean app_check_result) {
		AppNeedDownload = app_check_result;
	}

	public void setHwNeedDownload(boolean hv_checkresult) {
		HwNeedDownload = hv_checkresult;
	}

	public VersionAdapter(Context context){
		this.context = context;
		version_checks = context.getResources().getStringArray(R.array.version_check);
		app_version = SomeUtils.getVersionName(context);
		Log.e(TAG, "version adapter : "+app_version);
	}
	
	@Override
	public int getCount() {
		return version_checks.length;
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
		// Inflates a fresh row on every call and ignores convertView, so each bind pays the layout
		// cost but no row carries state from an earlier position.
		convertView = View.inflate(context, R.layout.item_about_mehome_officaldata, null);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView tv_version = (TextView) convertView.findViewById(R.id.tv_version_about_mehome);
		ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.right_arrow);
		
		title.setText(version_checks[position]);
		content.setVisibility(View.GONE);
		iv_arrow.setVisibility(View.VISIBLE);

		TextView tv_new = (TextView) convertView.findViewById(R.id.tv_new_indicator);
		ImageView iv_new = (ImageView) convertView.findViewById(R.id.new_hw_indicator);
		
		// Positions beyond 1 keep the layout's default visibility for the version text and the new
		// markers.
		switch (position) {
		case 0:
			if (AppNeedDownload) {
				tv_new.setVisibility(View.VISIBLE);
				iv_new.setVisibility(View.VISIBLE);
			}else {
				tv_new.setVisibility(View.GONE);
				iv_new.setVisibility(View.GONE);
			}
			break;
		case 1:
			tv_version.setVisibility(View.VISIBLE);
			SharedPreferences sp = context.getSharedPreferences("zzService", Context.MODE_PRIVATE);
			String hv_code = sp.getString("hv", null);
			// A missing "hv" entry shows empty text; a stored value is passed through
			// StringUtil.changeHVcodeReadable before display.
			if (hv_code == null) {
				hv_code = "";
			}else {
				hv_code = StringUtil.changeHVcodeReadable(hv_code);
			}
			tv_version.setText(hv_code);
			if (HwNeedDownload) {
				tv_new.setVisibility(View.VISIBLE);
				iv_new.setVisibility(View.VISIBLE);
			}else {
				tv_new.setVisibility(View.GONE);
				iv_new.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

		return convertView;
	}
}
