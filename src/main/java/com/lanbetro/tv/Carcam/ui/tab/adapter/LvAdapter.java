/*
 * Lists recorded trips, filling each row's date, time span and duration from SomeUtils.getDay, a
 * distance string from a parallel list, and start and end places. The trip list and the distance
 * list are matched by position, and the distance list can be replaced later through
 * setAccurateDistanceList. A start or end place that is null or the text "null" is shown as its
 * label followed by a prompt to connect to the internet. Each block of binding has its own try, so
 * a failure in one block is logged and the later blocks still run.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LvAdapter extends BaseAdapter {
    private final String TAG = "LvAdapter";
    private Context context;
    private ArrayList<NewNotesNodatabase> gpsList = null;
    /**
     * Indexed by the same position as gpsList; it starts empty, so distances stay unset until a
     * list is supplied.
     */
    private List<String> accurateDistanceList = new ArrayList<>();
    /**
     * Labels are read from resources once in the constructor rather than on every bind.
     */
    private String starting, ending, please_connec_internet;

    public LvAdapter(Context context, ArrayList<NewNotesNodatabase> gpsList) {
        this.context = context;
        this.gpsList = gpsList;
        this.starting = context.getResources().getString(R.string.starting);
        this.ending = context.getResources().getString(R.string.ending);
        this.please_connec_internet = context.getResources().getString(R.string.Please_connec_internet);
    }


    public void setAccurateDistanceList(List<String> list) {
        accurateDistanceList = list;
    }

    @Override
    public int getCount() {
        // A null trip list counts as empty.
        return gpsList == null ? 0 : gpsList.size();
    }

    public class ViewHolder {
        TextView tv_date, tv_time_line, tv_duration, kiloMeter, startTV, completeTV;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NewNotesNodatabase noteBean = null;
        ViewHolder holder;
        // The row layout is inflated only when no view can be recycled, and its holder is stored
        // as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_new_notes, null);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_time_line = (TextView) view.findViewById(R.id.tv_time_line);
            holder.tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            holder.kiloMeter = (TextView) view.findViewById(R.id.kiloMeter);
            holder.startTV=(TextView) view.findViewById(R.id.startTV);
            holder.completeTV=(TextView) view.findViewById(R.id.completeTV);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        try {
            noteBean = gpsList.get(position);
            // The returned map is read by the keys "date", "timeLine" and "duration".
            HashMap<String, String> dayMap = SomeUtils.getDay(noteBean);
            holder.tv_date.setText(dayMap.get("date"));
            holder.tv_time_line.setText(dayMap.get("timeLine"));
            holder.tv_duration.setText(dayMap.get("duration"));
        } catch (Exception e) {
            Log.e(TAG, "lv_adapter" + e.toString());
        }

        try {
            // A missing position throws and is logged; a null entry is skipped. In both cases the
            // kilometer text keeps what the view already showed.
            String kiloStr = accurateDistanceList.get(position);
            if (kiloStr != null) {
                holder.kiloMeter.setText(kiloStr);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // noteBean stays null only if fetching the trip failed, and then the place texts are not
        // touched.
        if (noteBean != null) {
            try {
                // The server text "null" is treated the same as a real null, e.g. it shows the
                // start label, a colon and the connect prompt with no space.
                if (noteBean.getStartPosition() == null || noteBean.getStartPosition().equalsIgnoreCase("null")) {
                    holder.startTV.setText(starting+":"+please_connec_internet);
                }else{

                    // A known place is shown after the label and a colon followed by a space.
                    holder.startTV.setText(noteBean.getStartPosition() == null?starting + ":" + please_connec_internet:starting + ": " + noteBean.getStartPosition() );
                }

                // The end place follows the same null and "null" rule as the start place.
                if (noteBean.getCompletePosition()==null || noteBean.getCompletePosition().equalsIgnoreCase("null")) {
                    holder.completeTV.setText(ending+":"+please_connec_internet);
                }else{

                    holder.completeTV.setText(noteBean.getCompletePosition() == null?ending + ":" + please_connec_internet:ending + ": " + noteBean.getCompletePosition() );
                }
            } catch (Exception e) {
                Log.e(TAG, "lv_adapter" + e.toString());
            }

        }

        return view;
    }

}
