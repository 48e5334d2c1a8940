/*
 * Binds saved trip records to swipeable rows, each made of a content part and a fixed-width action
 * part on the right. Every bind sizes both parts and attaches a click handler on the right part
 * that reports the row position through IOnItemRightClickListener. It then fills date, times,
 * distance and start and end places from the record at that position. Label strings are read once
 * in the constructor and reused.
 */
package com.lanbetro.tv.Carcam.ui.share;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
    private final String TAG = "LvGspAdapter";
    private Context mContext = null;
    private List<NewNotesNodatabase> dbGpsList;

    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;
    private String notedInternetCalculate;
    private String starting;
    private String ending;


    public SwipeAdapter(Context context, int rightWidth, IOnItemRightClickListener listener, List<NewNotesNodatabase> dbGpsList) {
        mContext = context;
        mRightWidth = rightWidth;
        mListener = listener;
        this.dbGpsList = dbGpsList;
        notedInternetCalculate = mContext.getResources().getString(R.string.notedInternetCalculate);
        starting = mContext.getResources().getString(R.string.starting);
        ending = mContext.getResources().getString(R.string.ending);
    }

    /**
     * Does not notify the list; a null list gives zero rows.
     */
    public void setDbGpsList(List<NewNotesNodatabase> dbGpsList) {
        this.dbGpsList = dbGpsList;
    }

    @Override
    public int getCount() {
        return dbGpsList == null ? 0 : dbGpsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(final int thisPosition, View convertView, ViewGroup parent) {
        Log.e(TAG, "getView");
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_notes_swipe, parent, false);
            holder = new ViewHolder();
            holder.item_left = convertView.findViewById(R.id.item_left);
            holder.item_right = convertView.findViewById(R.id.item_right);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time_line = (TextView) convertView.findViewById(R.id.tv_time_line);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.kiloMeter = (TextView) convertView.findViewById(R.id.kiloMeter);
            holder.startTV = (TextView) convertView.findViewById(R.id.startTV);
            holder.completeTV = (TextView) convertView.findViewById(R.id.completeTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The left part takes the full list width and the right part takes mRightWidth pixels. The
        // row is therefore wider than the list, and the right part stays off screen until the row
        // is scrolled sideways.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);


        // Set anew on each bind so a recycled row reports its current position, not the one it was
        // created for; with no listener the click does nothing.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, thisPosition);
                }
            }
        });


        NewNotesNodatabase notesLevelBean = dbGpsList.get(thisPosition);


        // When SomeUtils.isZh is true the stored date is shown as is; otherwise it goes through
        // DateUtil.toEnglishDate.
        if (SomeUtils.isZh(mContext)) {
            holder.tv_date.setText(notesLevelBean.getDate());
        } else {
            holder.tv_date.setText(DateUtil.toEnglishDate(notesLevelBean.getDate()));
        }

        holder.tv_duration.setText(notesLevelBean.getSpend());
        holder.tv_time_line.setText(notesLevelBean.getDuration());

        // A null start or end place shows the notedInternetCalculate text instead. For example, a
        // record with start null and end "B" shows that text and then the ending label followed by
        // " : B". A null distance shows "X".
        holder.startTV.setText(notesLevelBean.getStartPosition() == null ? notedInternetCalculate : starting + " : " + notesLevelBean.getStartPosition());
        holder.completeTV.setText(notesLevelBean.getCompletePosition() == null ? notedInternetCalculate : ending + " : " + notesLevelBean.getCompletePosition());
        holder.kiloMeter.setText(notesLevelBean.getDistance() == null ? "X" : notesLevelBean.getDistance());

        return convertView;
    }


    private class ViewHolder {
        View item_left, item_right;
        TextView tv_date, tv_time_line, tv_duration, kiloMeter, startTV, completeTV;
    }
}
