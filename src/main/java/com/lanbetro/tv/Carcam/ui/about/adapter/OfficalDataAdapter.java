/*
 * Shows the offical_data string array as a list of titled rows in the
 * item_about_mehome_officaldata layout. The content text is always hidden and the right arrow
 * always shown. Rows are reused through a ViewHolder stored as the view's tag, so lookups run only
 * on first inflation.
 */
package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class OfficalDataAdapter extends BaseAdapter {
	
	private String[] offical_datas;
	private Context context;
	public OfficalDataAdapter(Context context){
		this.context = context;
		// Loaded once; getCount returns its length and getView indexes it by position.
		offical_datas = context.getResources().getStringArray(R.array.offical_data);
	}
	
	@Override
	public int getCount() {
		return offical_datas.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0, so selection handling has to go by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_about_mehome_officaldata, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.right_arrow =  (ImageView) convertView.findViewById(R.id.right_arrow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(offical_datas[position]);
		// Visibilities are reset on every bind, so recycled rows look the same whatever they
		// showed before.
		holder.content.setVisibility(View.GONE);
		holder.right_arrow.setVisibility(View.VISIBLE);
		
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView title;
		TextView content;
		ImageView right_arrow;
	}
}
