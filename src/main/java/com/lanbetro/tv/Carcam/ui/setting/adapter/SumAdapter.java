/*
 * Feeds a two-row list: labels come from setData, row 0 shows sum and row 1 shows free, and both
 * start as the Gettin_info placeholder string. getView reads these fields on each bind, so values
 * set later appear once the rows are redrawn.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class SumAdapter extends BaseAdapter {
    private Context context;
    private String[] data;
    private String gettin_info;
    private String sum = gettin_info;
    private String free = gettin_info;

    public SumAdapter(Context context) {
        this.context = context;
        // The placeholder is read here because the resource needs the context; the field
        // initializers above run before this, which is why sum and free are assigned again.
        gettin_info = context.getResources().getString(R.string.Gettin_info);
        sum = gettin_info;
        free = gettin_info;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String[] getData() {
        return data;
    }

    /**
     * Must be called before the list asks for rows, as getCount reads data.length directly.
     */
    public void setData(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        View view = convertView;
        // Inflates only when no recycled view is offered; the holder kept as the tag spares the
        // lookups on reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_tf_manager, null);
            viewHolder.title = (TextView) view.findViewById(android.support.v4.R.id.title);

            viewHolder.content = (TextView) view.findViewById(R.id.capactiy);

            viewHolder.arraw = (ImageView) view.findViewById(R.id.right_arrow);
            viewHolder.arraw.setVisibility(View.INVISIBLE);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setText(data[position]);

        switch (position) {
            case 0:

                // A null value is shown as the text "Null"; positions past 1 get a title only.
                viewHolder.content.setText(sum != null ? sum : "Null");
                break;
            case 1:

                viewHolder.content.setText(free != null ? free : "Null");
                break;
            default:
                break;
        }

        return view;
    }

    public class ViewHolder {
        TextView title;
        TextView content;
        ImageView arraw;
    }
}
