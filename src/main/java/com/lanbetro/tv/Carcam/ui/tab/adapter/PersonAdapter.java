/*
 * Shows the personal_index string array as a menu list with one row per entry. Each row gets a
 * fixed icon, arrow and divider layout chosen by its position.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class PersonAdapter extends BaseAdapter {
	private Context context;
	private String[] person_items;
	public PersonAdapter(Context context) {
		this.context = context;
		person_items = context.getResources().getStringArray(R.array.personal_index);
	}
	@Override
	public int getCount() {
		return person_items.length;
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
    	// A new row is inflated on every call; convertView is not reused.
    	View view  = View.inflate(context, R.layout.item_new_person_index_, null);
    	ImageView img = (ImageView) view.findViewById(R.id.icon_person_index);
		ImageView right_arrow = (ImageView) view.findViewById(R.id.new_right_arrow);

		LinearLayout bottomfengge = (LinearLayout) view.findViewById(R.id.fengge_bottom);
		LinearLayout topfengge = (LinearLayout) view.findViewById(R.id.fengge_top);


		TextView item = (TextView) view.findViewById(R.id.tv_person_index);
		item.setText(person_items[position]);
		// Positions 0 to 5 each get their own icon and divider setup, and all six show the arrow.
		// Any position past 5 keeps the layout's defaults.
		switch (position) {

			case 0:
				bottomfengge.setVisibility(View.VISIBLE);
				topfengge.setVisibility(View.GONE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.speed_unit));
				right_arrow.setVisibility(View.VISIBLE);
				break;
			case 1:
				bottomfengge.setVisibility(View.GONE);
				topfengge.setVisibility(View.GONE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.about_question));
				right_arrow.setVisibility(View.VISIBLE);
				break;
			// The bottom divider is set visible and then GONE, so the later call decides and this
			// row shows only the top divider.
			case 2:

				bottomfengge.setVisibility(View.VISIBLE);
				topfengge.setVisibility(View.VISIBLE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.about_mehome));
				right_arrow.setVisibility(View.VISIBLE);
				bottomfengge.setVisibility(View.GONE);

				break;
			case 3:
				bottomfengge.setVisibility(View.GONE);
				topfengge.setVisibility(View.VISIBLE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.other_icon));
				right_arrow.setVisibility(View.VISIBLE);
				break;
			case 4:
				bottomfengge.setVisibility(View.GONE);
				topfengge.setVisibility(View.VISIBLE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.service_icon));
				right_arrow.setVisibility(View.VISIBLE);
				break;
			case 5:
				bottomfengge.setVisibility(View.GONE);
				topfengge.setVisibility(View.VISIBLE);
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.note_icon));
				right_arrow.setVisibility(View.VISIBLE);
				break;
		}
		return view;
	}

}
