/*
 * Shows a list of SquareType items as single-text rows in an AdapterView. Each row is inflated
 * once from square_type_item, its TextView is cached in a ViewHolder kept in the row's tag, and
 * the row is rebound on every getView call. The row at position 0 is drawn in blackgray and every
 * other row in light_gray.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    private final String TAG = "TypeAdapter";

    /**
     * The list is held by reference, and a null list counts as empty in getCount.
     */
    private List<SquareType> squareTypes;
    private Context context;
    public TypeAdapter(Context context, List<SquareType> squareTypes) {
        this.squareTypes = squareTypes;
        this.context = context;
    }

    /**
     * Only the list reference is swapped here, so the caller must call notifyDataSetChanged before
     * the rows redraw.
     */
    public void setDbGpsList(List<SquareType> squareTypes) {
        this.squareTypes = squareTypes;
    }

    @Override
    public int getCount() {
        return this.squareTypes == null ? 0 : this.squareTypes.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.square_type_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SquareType squareType = squareTypes.get(position);
        // Both branches set the colour because a recycled row keeps its last colour. Without the
        // else branch, the view used for row 0 could later show row 3 still in blackgray.
        if(position==0){
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.blackgray));
        }else{
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.light_gray));
        }
        viewHolder.name.setText(squareType.name);

        return convertView;
    }

    public class ViewHolder{
        TextView name;
    }

}
