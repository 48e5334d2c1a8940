/*
 * Binds a list of MachineBitmap entries to cells in a local image album grid, where each entry is
 * either a date separator or a picture file. getView reuses cells through a ViewHolder stored as
 * the view's tag and loads the cell image with Picasso. It then sets the date labels' text and
 * visibility and the selection mark from the entry's flags. The list is held by reference and
 * replaced by setImageList, so getCount reflects whichever list was set last.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3.adapter;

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
import java.util.List;

public class GridViewLocalImageAdapterEx extends BaseAdapter {
    private final String TAG = "GridViewLocalImageAdapter";
    private Context context;
    /**
     * The initial empty list is always replaced by the constructor's argument, and a null argument
     * makes getCount throw.
     */
    private List<MachineBitmap> imageList = new ArrayList<>();

    public GridViewLocalImageAdapterEx(Context context, List<MachineBitmap> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    /**
     * Only swaps the reference; the grid shows the new entries once the adapter is told its data
     * changed.
     */
    public void setImageList(List<MachineBitmap> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entry; getView reads entries from imageList
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four child views of one inflated cell so that recycled cells skip findViewById.
     */
    public class ViewHolderImage {

        ImageView iv;

        TextView tv_data_sepate;
        ImageView iv_gouzi;
        TextView tv_rizi;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderImage holder = null;
        MachineBitmap ImageJsonData = null;

        // A new cell is inflated only when the grid has none to recycle; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolderImage();
            convertView = View.inflate(context, R.layout.fragment_local_image_gv_item, null);

            holder.tv_data_sepate = (TextView) convertView.findViewById(R.id.tv_data_sepate);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_local);
            holder.iv_gouzi = (ImageView) convertView.findViewById(R.id.iv_gouzi);

            holder.tv_rizi = (TextView) convertView.findViewById(R.id.tv_rizi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderImage) convertView.getTag();

        }

        // An index outside imageList is caught and logged, leaving the entry null so the cell
        // falls into the branch that hides every label.
        try {
            ImageJsonData = imageList.get(position);
        } catch (Exception e) {
            Log.e(TAG, "imageList adapter is null" + e.toString());
        }

        try {

            if (ImageJsonData != null) {
                if (ImageJsonData.isIfDataSepater()) {
                    Log.e(TAG, "sepater :" + position);
                    holder.iv_gouzi.setVisibility(View.GONE);
                    Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
                } else {
                    Log.e(TAG, "image :" + position);
                    Picasso.with(context).load(new File(ImageJsonData.getFilePath())).resize(200, 200).placeholder(R.drawable.ic_play_sel).into(holder.iv);
                }
            }

            // Every branch sets the visibility of all three overlay views, because a recycled cell
            // may still show the state of its previous entry.
            if (ImageJsonData != null && ImageJsonData.isIfDataSepater()) {

                holder.tv_data_sepate.setVisibility(View.VISIBLE);
                holder.tv_rizi.setVisibility(View.VISIBLE);

                String dateString = ImageJsonData.getDataSepaterDate();
                String month = SomeUtils.getMonth(dateString);
                String rizi = SomeUtils.getRizi(dateString);

                // A null from the date parser shows the literal "Error" instead of failing the
                // whole cell.
                if (month == null)
                    month = "Error";
                else
                    month = StringUtil.getQiMG(context, month) +
                            StringUtil.getMonthSuoXieFromNumber(context, month);

                if (rizi == null)
                    rizi = "Error";
                else
                    rizi = rizi + context.getResources().getString(R.string.day);

                holder.tv_data_sepate.setText(month);
                holder.tv_rizi.setText(rizi);

                holder.iv_gouzi.setVisibility(View.GONE);
            } else {
                holder.tv_data_sepate.setVisibility(View.GONE);
                holder.tv_rizi.setVisibility(View.GONE);
                holder.iv_gouzi.setVisibility(View.GONE);

                // The check mark is shown only for a non-separator entry whose isSelect() is true.
                if (ImageJsonData != null)
                    if (ImageJsonData.isSelect()) {
                        holder.iv_gouzi.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_gouzi.setVisibility(View.GONE);
                    }
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return convertView;
    }
}
