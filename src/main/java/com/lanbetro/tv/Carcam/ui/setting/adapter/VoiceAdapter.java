/*
 * Feeds a settings list where each row is a title plus an on/off switch image for one voice
 * option. Each bind inflates a fresh row, and the row index picks two things: the click listener
 * supplied by the hosting screen and the preference key whose stored value sets the switch image.
 * Listeners take effect only for rows bound after they are set, since getView hands over whatever
 * listener is held at that moment.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_voice_setting;

public class VoiceAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;
    private PreferencesUtil preferencesUtil;
    /**
     * One listener per switch row; any listener never set is null and is passed to
     * setOnClickListener as null.
     */
    private activity_machine_voice_setting.voice_a_snapshot_Listener voice_a_snapshot_listener;
    private activity_machine_voice_setting.voice_g_snapshot_Listener voice_g_snapshot_listener;
    private activity_machine_voice_setting.voice_m_snapshot_Listener voice_m_snapshot_listener;
    private activity_machine_voice_setting.voice_voice_tkphotos_Listener voice_voice_tkphotos_Listener;
    private activity_machine_voice_setting.voice_parking_Listener voice_parking_Listener;
    public void setVoice_parking_Listener(activity_machine_voice_setting.voice_parking_Listener voice_parking_Listener) {
        this.voice_parking_Listener = voice_parking_Listener;
    }

    public void setVoice_voice_tkphotos_Listener(activity_machine_voice_setting.voice_voice_tkphotos_Listener voice_voice_tkphotos_Listener) {
        this.voice_voice_tkphotos_Listener = voice_voice_tkphotos_Listener;
    }
    private activity_machine_voice_setting.voice_gps_Listener voice_gps_listener;



    public VoiceAdapter(Context context, String[] titles) {
        super();
        this.context = context;
        this.titles = titles;
        // Read on every bind by switch_setAdapter, so each redraw shows the currently stored
        // switch states.
        preferencesUtil = new PreferencesUtil(context);
    }

    /**
     * Swaps the titles without refreshing the list; getCount follows the new length when next
     * asked.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setVoice_a_snapshot_listener(activity_machine_voice_setting.voice_a_snapshot_Listener voice_a_snapshot_listener) {
        this.voice_a_snapshot_listener = voice_a_snapshot_listener;
    }

    public void setVoice_g_snapshot_listener(activity_machine_voice_setting.voice_g_snapshot_Listener voice_g_snapshot_listener) {
        this.voice_g_snapshot_listener = voice_g_snapshot_listener;
    }

    public void setVoice_gps_listener(activity_machine_voice_setting.voice_gps_Listener voice_gps_listener) {
        this.voice_gps_listener = voice_gps_listener;
    }
    public void setVoice_m_snapshot_listener(activity_machine_voice_setting.voice_m_snapshot_Listener voice_m_snapshot_listener) {
        this.voice_m_snapshot_listener = voice_m_snapshot_listener;
    }

    @Override
    public int getCount() {
        return titles.length;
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
        // convertView is never reused: each call inflates a new row, shows the switch, hides the
        // arrow and repeats every lookup.
        View view = View.inflate(context, R.layout.item_machine_setting, null);
        TextView title = (TextView) view.findViewById(R.id.tv_item_machine_setting);
        ImageView switch_view = (ImageView) view.findViewById(R.id.switch_yanzheng);
        switch_view.setVisibility(View.VISIBLE);
        ImageView right_arrow = (ImageView) view.findViewById(R.id.right_arrow);
        right_arrow.setVisibility(View.GONE);
        title.setText(titles[position]);

        // Index to key mapping: 0 is voice_gps, 1 to 3 are the a, g and m snapshot keys, 4 is
        // voice_parking, and 5 is voice_voicewakeup_snapshot with the tkphotos listener. Rows from
        // 6 on get a title and a switch with neither a listener nor stored state.
        switch (position) {
            case 0:
                switch_view.setOnClickListener(voice_gps_listener);
                switch_setAdapter(switch_view, "voice_gps");
                break;
            case 1:

                switch_view.setOnClickListener(voice_a_snapshot_listener);
                switch_setAdapter(switch_view, "voice_a_snapshot");
                break;
            case 2:

                switch_view.setOnClickListener(voice_g_snapshot_listener);
                switch_setAdapter(switch_view, "voice_g_snapshot");
                break;
            case 3:

                switch_view.setOnClickListener(voice_m_snapshot_listener);
                switch_setAdapter(switch_view, "voice_m_snapshot");
                break;
            case 4:

                switch_view.setOnClickListener(voice_parking_Listener);
                switch_setAdapter(switch_view, "voice_parking");
                break;

            case 5:

                switch_view.setOnClickListener(voice_voice_tkphotos_Listener);
                switch_setAdapter(switch_view, "voice_voicewakeup_snapshot");
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Reads the stored string under the given key. "1" in any letter case shows switch_on, any
     * other stored value such as "0" shows switch_off, and a missing key (null) leaves the image
     * from the layout. The parameter is the key for whichever row is being bound, not only the GPS
     * one.
     */
    public void switch_setAdapter(ImageView switch_view, String voice_gps) {
        String gps = preferencesUtil.getString(voice_gps, null);
        if (gps != null) {
            if (gps.equalsIgnoreCase("1")) {

                switch_view.setImageDrawable(context.getResources().getDrawable(R.drawable.switch_on));
            } else {

                switch_view.setImageDrawable(context.getResources().getDrawable(R.drawable.switch_off));
            }
        }
    }

}
