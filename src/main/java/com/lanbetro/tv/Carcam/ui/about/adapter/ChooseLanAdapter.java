/*
 * Lists the language names from the All_Language string array, one row each, and shows a check
 * mark on the row whose position equals the index returned by StringUtil.getLanguageNow. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;

public class ChooseLanAdapter extends BaseAdapter {

	private String[] All_Language;
	private Context context;
	
	public ChooseLanAdapter(Context context){
		this.context = context;
		// Loaded once; getCount and getView index this array, so row positions follow array order.
		All_Language = context.getResources().getStringArray(R.array.All_Language);
	}
	
	@Override
	public int getCount() {
		return All_Language.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so callers must work from the position
		// itself.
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
			convertView = View.inflate(context, R.layout.item_all_language, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(All_Language[position]);
		// The position is compared directly with the stored language index, so a row is marked
		// only when the array order lines up with that index.
		if (position == StringUtil.getLanguageNow(context)) {
			holder.iv.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
