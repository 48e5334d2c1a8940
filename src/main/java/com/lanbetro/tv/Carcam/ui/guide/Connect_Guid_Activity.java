/*
 * Shows a connection guide screen: a spinner of device model names loaded from a string array, and
 * a help image chosen by the system language. onCreate fills the model lists, binds them to the
 * spinner, restores the selection from the launching intent and registers with EventBus. When a
 * network is available, it then posts a GetDeviceList event. The activity unregisters from
 * EventBus in onDestroy.
 */
package com.lanbetro.tv.Carcam.ui.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.ui.view.CustomerSpinner;
import com.lanbetro.tv.Carcam.ui.view.layout.PercentRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Connect_Guid_Activity extends Activity {
    private final String TAG = "Connect_Guid_Activity";

    private PercentRelativeLayout spinnerRl;
    private CustomerSpinner spinner1;
    private ImageView img_readme;
    private ModelAdapter modelAdapter;
    private int index = 0;
    /**
     * Static, so it outlives the activity and is shared by every instance. init clears it before
     * refilling so reopening the screen does not duplicate entries.
     */
    public static ArrayList<String> list = new ArrayList<>();
    /**
     * Holds one DeviceInfo per model name in the same order as list, so one spinner position
     * indexes both.
     */
    public ArrayList<DeviceInfo> dlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_guid);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_readme = (ImageView) findViewById(R.id.img_readme);
        spinner1 = (CustomerSpinner) findViewById(R.id.spinner1);
        // init must run before setList and the adapter are created, or the spinner would be handed
        // empty lists.
        init();
        spinner1.setList(list);
        modelAdapter = new ModelAdapter(this, dlist);
        spinner1.setAdapter(modelAdapter);
        // Falls back to the first model when the intent carries no currentIndex extra.
        index = getIntent().getIntExtra("currentIndex", 0);
        spinner1.setSelection(index);
        // Registered before ChangeGuideMap posts, so this activity is already a subscriber when
        // the event goes out.
        EventBus.getDefault().register(this);
        ChangeGuideMap();
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used only for this null check; the image below depends on the
                // language alone, not on which model is chosen.
                if (dlist.get(position) == null)
                    return;
                Resources mResources = getResources();
                Configuration mConfiguration = mResources.getConfiguration();
                Locale locale = mConfiguration.locale;
                int resId;
                // Chinese gets readme; otherwise English is the default and ja, fr or de override
                // it. For example, a language code of fr shows read_fr.
                if (SomeUtils.isZh(Connect_Guid_Activity.this)) {

                    resId = R.drawable.readme;
                } else {
                    resId = R.drawable.readme_en;
                    if (mConfiguration.locale == Locale.ENGLISH) {
                        resId = R.drawable.readme_en;
                    } else if (locale.getLanguage().endsWith("ja")) {
                        resId = R.drawable.read_jp;
                    } else if (locale.getLanguage().endsWith("fr")) {
                        resId = R.drawable.read_fr;
                    } else if (locale.getLanguage().endsWith("de")) {
                        resId = R.drawable.read_de;
                    }
                }
                ImageLoader.getInstance().displayImage("drawable://" + resId, img_readme, ImageOptionUtils.getf1OptionNoLoadandOril(resId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate so the bus stops holding this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void LoadImage(String url, int flag) {
        Log.e(TAG, "LoadImage : " + url);
    }

    /**
     * EventBus delivers events on the main thread to methods named onEventMainThread.
     */
    public void onEventMainThread(BusEvent e) {
        if (e.getText().equalsIgnoreCase("DownDevicePicFinish")) {
        }
    }

    public void init() {
        Log.e(TAG, "初始化型号数据");
        String[] s = getResources().getStringArray(R.array.planets_arry);
        list.clear();
        Collections.addAll(list, s);
        for (String aList : list) {
            DeviceInfo dd = new DeviceInfo();
            dd.setObjectName(aList);
            dd.set_name(aList);
            // Every model gets the same Chinese and English help paths; only the names differ.
            dd.set_cnhelp_local("drawable://2131231357");
            dd.set_enhelp_local("drawable://2131231358");
            dlist.add(dd);
        }
    }

    void ChangeGuideMap() {
        // Without a network no request event is posted.
        if (NetUtil.hasNet(this))
            EventBus.getDefault().post(new BusEvent("GetDeviceList"));
    }
}
