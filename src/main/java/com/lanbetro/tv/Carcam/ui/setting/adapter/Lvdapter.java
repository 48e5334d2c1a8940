/*
 * Builds the rows of the machine settings list from the machine_setting_array titles. Positions 1,
 * 2 and 3 become switch rows. Each reads its preference ("connectauth",
 * "snapshot_associate_video", "hwdecode"), shows switch_on or switch_off, attaches the matching
 * listener from activity_machine_setting and shows an explanation text. Other positions show only
 * the title and the right arrow. Every getView call redraws from preferences, so a changed
 * preference appears once the list redraws.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;

import org.videolan.libvlc.VLCApplication;

public class Lvdapter extends BaseAdapter {
    private PreferencesUtil preferencesUtil;
    private activity_machine_setting.vol_seekbar_changeListener vol_change_Listener;
    private activity_machine_setting.snapshot_associate_video_Listener snapshot_associate_video_listener;
    private activity_machine_setting.connectauth_listener connectauthlistener;
    private activity_machine_setting.audiorecord_Listener audiorecord_listener;
    private activity_machine_setting.hwdecode_Listener hwdecode_Listener;
    public Context context;
    public Resources res;
    private String[] titiles;

    public Lvdapter(Context context) {
        this.context = context;
        res = context.getResources();
        titiles = res.getStringArray(R.array.machine_setting_array);
        preferencesUtil = new PreferencesUtil(context);
    }

    public void setAudiorecord_listener(activity_machine_setting.audiorecord_Listener audiorecord_listener) {
        this.audiorecord_listener = audiorecord_listener;
    }

    public void setConnectauthlistener(activity_machine_setting.connectauth_listener connectauthlistener) {
        this.connectauthlistener = connectauthlistener;
    }

    public void setSnapshot_associate_video_listener(activity_machine_setting.snapshot_associate_video_Listener snapshot_associate_video_listener) {
        this.snapshot_associate_video_listener = snapshot_associate_video_listener;
    }

    public void setVol_change_Listener(activity_machine_setting.vol_seekbar_changeListener vol_change_Listener) {
        this.vol_change_Listener = vol_change_Listener;
    }

    /**
     * This listener is attached to the position 3 switch, so set it before the list draws that
     * row.
     */
    public void sethwdecode_Listener(activity_machine_setting.hwdecode_Listener hwdecode_Listener) {

        this.hwdecode_Listener = hwdecode_Listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and ignores convertView, so visibility set for one
        // position never carries over to another row.
        View view = View.inflate(context, R.layout.item_machine_setting, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_item_machine_setting);
        RelativeLayout normal_container = (RelativeLayout) view.findViewById(R.id.normal_container);
        ImageView switch_btn = (ImageView) view.findViewById(R.id.switch_yanzheng);
        ImageView right_arrow = (ImageView) view.findViewById(R.id.right_arrow);
        // Defaults for every row are a hidden switch and a visible container; the cases below
        // change them per position.
        switch_btn.setVisibility(View.GONE);
        normal_container.setVisibility(View.VISIBLE);
        RelativeLayout container_tv_explain = (RelativeLayout) view.findViewById(R.id.container_tv_explain);
        TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        // Lets a long explanation scroll inside its TextView.
        tv_explain.setMovementMethod(new ScrollingMovementMethod());
        switch (position) {
            case 1:
                switch_btn.setVisibility(View.VISIBLE);
                switch_btn.setOnClickListener(connectauthlistener);
                right_arrow.setVisibility(View.GONE);
                String phonevalify = preferencesUtil.getString("connectauth", null);
                // With no saved "connectauth", the switch stays visible with its layout image and
                // no explanation is shown.
                if (phonevalify == null)
                    break;
                // Only "1", compared ignoring case, shows on; any other saved value shows off.
                if (phonevalify.equalsIgnoreCase("1")) {
                    switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_on));
                } else {
                    switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_off));
                }
                container_tv_explain.setVisibility(View.VISIBLE);

                tv_explain.setText(context.getString(R.string.setting_explain_phone_verify));
                break;
            case 2:
                switch_btn.setVisibility(View.VISIBLE);
                switch_btn.setOnClickListener(snapshot_associate_video_listener);
                right_arrow.setVisibility(View.GONE);
                String jt = preferencesUtil.getString("snapshot_associate_video", null);
                // With no saved value the whole normal_container is hidden, so the row shows
                // neither the switch nor any text.
                if (jt == null) {
                    normal_container.setVisibility(View.GONE);
                } else {
                    normal_container.setVisibility(View.VISIBLE);
                    // Compared case-sensitively, unlike the other two switches; only exactly "1"
                    // shows on.
                    if (jt.equals("1")) {
                        switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_on));
                    } else {
                        switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_off));
                    }
                    container_tv_explain.setVisibility(View.VISIBLE);

                    tv_explain.setText(context.getString(R.string.setting_explain_relating_vedio));
                }
                break;

            case 3:
                switch_btn.setVisibility(View.VISIBLE);
                switch_btn.setOnClickListener(hwdecode_Listener);
                right_arrow.setVisibility(View.GONE);
                // Defaults to "0", so a missing preference draws as off.
                String str = preferencesUtil.getString("hwdecode", "0");
                if (str.equalsIgnoreCase("1")) {
                    // Drawing this row also sets the global VLCApplication.hwdecode to match the
                    // preference: 1 or 0.
                    VLCApplication.hwdecode = 1;
                    switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_on));
                } else {
                    VLCApplication.hwdecode = 0;
                    switch_btn.setImageDrawable(res.getDrawable(R.drawable.switch_off));
                }
                container_tv_explain.setVisibility(View.VISIBLE);

                tv_explain.setText(context.getString(R.string.setting_explain_harddecode));
                break;


        }
        // Titles are indexed by position, which holds because getCount returns the same array's
        // length.
        tv.setText(titiles[position]);

        return view;
    }

    @Override
    public int getCount() {
        return titiles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
