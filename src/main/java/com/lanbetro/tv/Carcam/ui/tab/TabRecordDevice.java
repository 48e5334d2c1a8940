/*
 * Fragment that lets the user pick a dashcam model from a pager while offline, and shows the
 * connected model once the phone is on the camera's Wi-Fi. initData builds a fallback model list
 * and replaces it with the cached server list if one parses. It then requests the list again; a
 * successful reply is cached and triggers downloads of help and icon files. Each finished download
 * posts "DownDevicePicFinish", which rebuilds the pager. Other EventBus events arrive in
 * onEventMainThread and mostly end in initNetView, which reads shared static state such as
 * Constant.CarRecordContant.bConnected, mVideoInfo and TCPCommService.ProductModel. Taps start
 * live video, or warn first while a download is running.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.guide.Connect_Guid_Activity;
import com.lanbetro.tv.Carcam.ui.tab.adapter.PagerAdapter;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;
import com.lanbetro.tv.Carcam.ui.view.layout.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ini4j.Wini;
import org.videolan.libvlc.VLCApplication;

/**
 * Registers itself with EventBus in initData and unregisters in onDestroy, so events are only
 * handled between those two calls.
 */
public class TabRecordDevice extends KJFragment implements View.OnClickListener {

    static final String TAG = "TabRecordDevice";
    @BindView(id = R.id.tipsBox)
    private LinearLayout tipsBox;
    @BindView(id = R.id.isonline)
    private TextView isonline;
    @BindView(id = R.id.device_name)
    private TextView tvdevice_name;
    @BindView(id = R.id.device_ssid)
    private TextView tvdevice_ssid;
    @BindView(id = R.id.viewpager_device)
    private ViewPager viewPager;
    @BindView(id = R.id.help_parent)
    private RelativeLayout help_parent;
    @BindView(id = R.id.SmartTitle)
    private TextView SmartTitle;
    @BindView(id = R.id.model_Image)
    private ImageView model_Image;
    @BindView(id = R.id.mainBgRl)
    private PercentLinearLayout mainBgRl;
    /**
     * Backs the pager adapter; page indexes, tips entries and nCurItem all refer to positions in
     * this list, so it must be rebuilt together with tips and the adapter.
     */
    private List<DeviceInfo> images;
    @BindView(id = R.id.center_icon)
    private ImageView center_icon;
    /**
     * Sized to images by initPoint, but no view is stored in it here, so the page listener
     * null-checks each slot before setting a background.
     */
    private ImageView[] tips;
    private TCPService mTCPService;
    /**
     * Static index of the selected page, read by setModelInfo and sent to the guide activity as
     * "currentIndex"; it survives across instances of this fragment.
     */
    public static int nCurItem;
    private View v = null;
    private String online;
    private String offline;
    /**
     * Page whose dot was last highlighted; the page listener un-highlights it before moving to the
     * new page, and the pager rebuild restores it.
     */
    private int currentPage = 0;
    /**
     * Together with curP, records where a touch went down so a release at the very same point can
     * be told apart from a swipe.
     */
    private PointF downP = new PointF();
    /**
     * When true at a "wificonnected" event, live video starts; initData and onPause reset it to
     * false.
     */
    private boolean bSelect = false;
    private PointF curP = new PointF();
    /**
     * Set just before forSetCurrentDevice on a "got_sys_info" event and cleared by every
     * setModelInfo call, so it lasts until the next one.
     */
    private boolean bconnect_set = false;
    @BindView(id = R.id.text_connect_guid)
    private TextView text_connect_guid;
    /**
     * Dismissed on "wificonnected" if it is showing.
     */
    private AlertDialog dialog;

    /**
     * Keeps the inflated root in v as well as returning it.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_record_device, container, false);
        return v;
    }

    private String strTem = "";

    /**
     * Runs once per view creation; the EventBus registration must precede the network calls whose
     * results come back as events.
     */
    protected void initData() {
        super.initData();
        strTem = getResources().getString(R.string.device_mc);
        mTCPService = new TCPService();
        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed and the binding is not tied to the activity.
        getActivity().getApplicationContext().bindService(new Intent(getActivity(), TCPCommService.class), mTCPService,
                Context.BIND_AUTO_CREATE);
        Resources res = getResources();
        online = res.getString(R.string.online);
        offline = res.getString(R.string.offline);
        this.bSelect = false;
        EventBus.getDefault().register(this);
        isonline.setOnClickListener(this);
        help_parent.setOnClickListener(this);
        images = new ArrayList<DeviceInfo>();
        // The array needs at least six entries, because indexes 0 to 5 are read below.
        String[] DeviceNmaes = getResources().getStringArray(R.array.planets_arry);

        // Six built-in models shown when no server list is cached or the cached one fails to
        // parse.
        DeviceInfo di = new DeviceInfo();
        //当收不到服务器的型号的时候，采用本地数据
        di.setObjectName(res.getString(R.string.MC1aMC2));
        di.set_icon_local("drawable://2131231209");
        di.set_name(DeviceNmaes[0]);
        images.add(di);
        DeviceInfo di1 = new DeviceInfo();
        di1.setObjectName(res.getString(R.string.MC3));
        di1.set_icon_local("drawable://2131231210");
        di1.set_name(DeviceNmaes[1]);
        images.add(di1);
        DeviceInfo di2 = new DeviceInfo();
        di2.setObjectName(res.getString(R.string.MC6));
        di2.set_icon_local("drawable://2131231215");
        di2.set_name(DeviceNmaes[2]);
        images.add(di2);
        DeviceInfo di3 = new DeviceInfo();
        di3.setObjectName(res.getString(R.string.AVD6));
        di3.set_icon_local("drawable://2131230897");
        di3.set_name(DeviceNmaes[3]);
        images.add(di3);
        DeviceInfo di4 = new DeviceInfo();
        di4.setObjectName(res.getString(R.string.AVD7));
        di4.set_icon_local("drawable://2131230898");
        di4.set_name(DeviceNmaes[4]);
        images.add(di4);
        DeviceInfo di5 = new DeviceInfo();
        di5.setObjectName(res.getString(R.string.D6PRO));
        di5.set_icon_local("drawable://2131231215");
        di5.set_name(DeviceNmaes[5]);
        images.add(di5);

        // Raw JSON saved by getDevice on an earlier success; when it parses, the fallback list is
        // discarded and rebuilt from Constant.CarRecordContant.mDeviceData.
        PreferencesUtil pu = new PreferencesUtil(getActivity());
        String strList = pu.getString("GetHwList", null);
        if (strList != null) {
            if (JsonUtils.parseHwList(strList)) {
                images.clear();
                List<DeviceInfo> deviceInfos = Constant.CarRecordContant.mDeviceData;
                // An entry whose downloaded icon file exists is kept as is; otherwise the
                // lowercase name is tested against known substrings in order, and the first match
                // sets a built-in icon. An entry matching none is dropped. For example "AVD6PRO"
                // becomes "avd6pro", which contains "avd6" and so gets the avd6 icon before
                // "d6pro" is tested.
                for (DeviceInfo di6 : deviceInfos) {
                    File fPic = new File(di6.get_icon_local());
                    if (fPic.exists()) {
                        images.add(di6);
                    } else {
                        String name = di6.get_name();
                        name = name.toLowerCase();
                        if (name.contains("mc1")) {
                            di6.set_icon_local("drawable://2131231209");
                            images.add(di6);
                        } else if (name.contains("mc2")) {
                            di6.set_icon_local("drawable://2131231209");
                            images.add(di6);
                        } else if (name.contains("mc3")) {
                            di6.set_icon_local("drawable://2131231210");
                            images.add(di6);
                        } else if (name.contains("mc6")) {
                            di6.set_icon_local("drawable://2131231215");
                            images.add(di6);
                        } else if (name.contains("avd6")) {
                            di6.set_icon_local("drawable://2131230897");
                            images.add(di6);
                        } else if (name.contains("avd7")) {
                            di6.set_icon_local("drawable://2131230898");
                            images.add(di6);
                        } else if (name.contains("d6pro")) {
                            di6.set_icon_local("drawable://2131231215");
                            images.add(di6);
                        }
                    }
                }
            }
        }

        // Must run after images is final so tips has one slot per page.
        initPoint();

        PagerAdapter pa = new PagerAdapter(getActivity(), images);
        viewPager.setAdapter(pa);
        // Asynchronous; the list just built stays in use until a reply arrives and the icon
        // downloads finish.
        getDevice();
        // The event is only posted when NetUtil reports a network.
        if (NetUtil.hasNet(getActivity())) {
            EventBus.getDefault().post(new BusEvent("GetDeviceList"));
        }

        // Any exception in this handler is swallowed, so a bad index leaves the previous highlight
        // and nCurItem unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int nCurItem_t) {
                try {
                    if (tips[currentPage] != null) {
                        tips[currentPage].setBackgroundResource(R.drawable.not_cur_sel);
                    }
                    currentPage = nCurItem_t;
                    if (tips[nCurItem_t] != null) {
                        tips[nCurItem_t].setBackgroundResource(R.drawable.cur_sel);
                    }
                    nCurItem = nCurItem_t;
                    setModelInfo();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // A tap is a release or cancel at exactly the down coordinates, so a move of even one
        // pixel counts as a swipe. Returning bConnected consumes every other touch while
        // connected, so the pager cannot be swiped; while offline the pager gets the touches and
        // scrolls.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curP.x = event.getX();
                curP.y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downP.x = event.getX();
                    downP.y = event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (downP.x == curP.x && downP.y == curP.y) {
                        itemclick();
                        return true;
                    }
                }

                return Constant.CarRecordContant.bConnected;
            }

        });

        // Sets up the online or offline layout for the current connection state.
        onLoadItem();
    }

    /**
     * On success the raw reply is cached through the application context, so it is still stored if
     * the fragment has been detached meanwhile. Icons are only downloaded while an activity is
     * attached. A failure is ignored, and the cached or built-in list stays.
     */
    private void getDevice() {
        ApiUtils.GetHwList(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String strInfo = arg0.result;
                if (JsonUtils.parseHwList(strInfo)) {
                    //服务器上所有的型号
                    Log.e("devlog", "型号请求成功：" + strInfo);
                    PreferencesUtil pu = new PreferencesUtil(VLCApplication.getAppContext());
                    pu.setString("GetHwList", strInfo);
                    if (getActivity() == null) {
                        return;
                    }
                    DownLoadDevicePic();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * Loops over the shared device list. A null list is replaced by an empty one, so the loop
     * simply does nothing.
     */
    public void DownLoadDevicePic() {
        if (Constant.CarRecordContant.mDeviceData == null) {
            Constant.CarRecordContant.mDeviceData = new ArrayList<DeviceInfo>();
            Constant.CarRecordContant.mDeviceData.clear();
        }

        Configuration c = getResources().getConfiguration();
        for (int i = 0; i < Constant.CarRecordContant.mDeviceData.size(); i++) {
            // Help comes from the get_cnhelp pair unless the locale's language is English, in
            // which case the get_enhelp pair is used; each file is fetched only when both its URL
            // and its local path are non-null.
            String strCN = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp();
            String strCN_Local = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp_local();

            String strICON = Constant.CarRecordContant.mDeviceData.get(i).get_icon();
            String strICON_Local = Constant.CarRecordContant.mDeviceData.get(i).get_icon_local();

            if (c.locale != null && Locale.ENGLISH.getLanguage().equals(c.locale.getLanguage())) {
                strCN = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp();
                strCN_Local = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp_local();
            }

            if ((strCN != null) && (strCN_Local != null)) {
                DownFile(strCN, strCN_Local);
            }

            if ((strICON != null) && (strICON_Local != null)) {
                DownFile(strICON, strICON_Local);
            }
        }
    }

    /**
     * Help files and icons both pass through here, so both targets must lie inside CONFIG_ICONPATH
     * or they are skipped. Each accepted file gets its own thread, and each success posts
     * "DownDevicePicFinish", so the pager can be rebuilt once per finished file.
     */
    public void DownFile(String strUrl, String strFileName) {
        if (strUrl == null) {
            return;
        }

        if (!isInsideIconPath(strFileName)) {
            Log.e(TAG, "download target outside icon folder: " + strFileName);
            return;
        }

        try {
            // Creates the folder before the download starts, because xUtils writes straight to
            // strFileName.
            FileUtils.makeDir(Constant.CarRecordContant.CONFIG_ICONPATH);
            Thread t = new Thread() {

                public void run() {
                    HttpUtils http = new HttpUtils();

                    http.download(strUrl, strFileName, new RequestCallBack<File>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            EventBus.getDefault().post(new BusEvent("DownDevicePicFinish"));
                        }
                    });
                }
            };

            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. Adding the
     * separator stops sibling folders from matching: with base "/sd/icon" the prefix is
     * "/sd/icon/", so "/sd/iconx/a.png" and "/sd/icon" itself both fail. Any IOException counts as
     * outside.
     */
    private static boolean isInsideIconPath(String strFileName) {
        if (strFileName == null) {
            return false;
        }
        try {
            String base = new File(Constant.CarRecordContant.CONFIG_ICONPATH).getCanonicalPath();
            String target = new File(strFileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Allocates empty slots only; the length must match images for the page listener's indexing.
     */
    private void initPoint() {
        tips = new ImageView[images.size()]; // 初始化圆点图片
    }

    /**
     * Clears bconnect_set on every call, so a flag set by "got_sys_info" affects at most this one
     * call.
     */
    void setModelInfo() {
        if (!bconnect_set) {
            if (!Constant.CarRecordContant.bConnected) {
                final String strModel = images.get(nCurItem).getObjectName();
                getResources().getString(R.string.device_mc);
                strModel.equals("unknow");
            }
        }
        bconnect_set = false;
    }

    /**
     * Returns null when NetUtil reports no Wi-Fi info; callers treat that as "not on the camera
     * network" and stop.
     */
    private String getSSID() {
        WifiInfo info = NetUtil.checkWifiSsd(getActivity());
        if (info == null) {
            return null;
        } else {
            return info.getSSID();
        }
    }

    /**
     * Only acts when connected, an SSID is known and Wi-Fi is connected. It starts TCPCommService
     * as a started service, not just bound. With no download running it blocks the calling thread,
     * here the UI thread, for 500 ms before opening live video; otherwise it asks the user first.
     */
    void itemclick() {
        if (Constant.CarRecordContant.bConnected) {
            String strSsid = getSSID();
            if (strSsid == null) {
                return;
            }
            if (NetUtil.checkWifiIsConnect(getActivity())) {
                Log.e("TabRecordDevice", "TCPCommService isTcpCommRunning: " + TCPCommService.isTcpCommRunning());
                Log.e("TabRecordDevice", "start TCPCommService");
                getActivity().getApplicationContext().startService(
                        new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));
                if (!Downning()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
                } else {
                    NoticeLive();
                }
            }
        }
    }

    /**
     * Sets the status text and its color from a color state list resource.
     */
    private void setOnlineText(String strText, int nText, int background) {
        Resources res = getActivity().getResources();
        isonline.setText(strText);
        ColorStateList csl = res.getColorStateList(nText);
        isonline.setTextColor(csl);
    }

    /**
     * Picks the layout for the connection state; any exception is swallowed, so a failure partway
     * leaves views partly updated. A null SSID returns before any view changes.
     */
    void initNetView() {
        try {
            if (Constant.CarRecordContant.bConnected) {
                String strSsid = getSSID();
                if (strSsid == null) {
                    return;
                }
                // Connected layout: the model picture replaces the pager, and the background turns
                // white.
                model_Image.setVisibility(View.VISIBLE);
                ModelImageLoad.loadMedelImage(getContext(),model_Image);
                viewPager.setVisibility(View.GONE);
                center_icon.setVisibility(View.GONE);
                setOnlineText(this.online, R.color.white, R.drawable.bg_statec);
                mainBgRl.setBackgroundColor(getResources().getColor(R.color.white));
                SmartTitle.setTextColor(getResources().getColor(R.color.setting_title));
                tvdevice_ssid.setText(StringUtil.formatSSID(strSsid));

                if (NetUtil.checkWifiIsConnect(getActivity())) {
                    Log.e("TabRecordDevice", "TCPCommService isTcpCommRunning: " + TCPCommService.isTcpCommRunning());
                    Log.e("TabRecordDevice", "start TCPCommService");
                    getActivity().getApplicationContext().startService(
                            new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));

                    getResources().getString(R.string.device_mc);
                    Log.e("TabRecordDevice", "----TCPCommService.ProductModel: " + TCPCommService.ProductModel);
                    // With no model reported, the first entry containing "/" is selected and the
                    // scan stops. Otherwise the last entry containing the lowercase R.string.MC2
                    // text is selected. For example, a list of "X", "Y", "A/B" selects index 2.
                    if (TCPCommService.ProductModel.equals("unknow")) {
                        int i = 0;
                        for (DeviceInfo di : images) {
                            String objectName = di.getObjectName().toLowerCase();
                            Log.d("devlog", "循环我的型号 " + objectName);

                            if (objectName.contains("/")) {
                                viewPager.setCurrentItem(i);
                                currentPage = i;
                                nCurItem = i;
                                break;
                            } else if (objectName.contains(getString(R.string.MC2).toLowerCase())) {
                                viewPager.setCurrentItem(i);
                                currentPage = i;
                                nCurItem = i;
                            }
                            i++;
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                        images.get(nCurItem).getObjectName();
                        getResources().getString(R.string.device_mc);
                    } else {
                        // A model is known, so the page is chosen by name matching.
                        forSetCurrentDevice();
                    }
                } else {
                    tvdevice_ssid.setText(getResources().getString(R.string.sel_device));
                    viewPager.setClickable(true);
                    setModelInfo();
                }

                // Whatever the Wi-Fi branch did, the connected layout ends with the pager not
                // clickable and the dots and help hidden.
                if (viewPager != null) {
                    viewPager.setClickable(false);
                }
                if (tipsBox != null) {
                    tipsBox.setVisibility(View.INVISIBLE);
                }
                if (help_parent != null) {
                    help_parent.setVisibility(View.INVISIBLE);
                }

            } else {
                // Offline layout: pager, dots and help are shown, and the status text becomes a
                // prompt to pick a device.
                viewPager.setVisibility(View.VISIBLE);
                model_Image.setVisibility(View.GONE);
                center_icon.setVisibility(View.VISIBLE);
                setOnlineText(this.offline, R.color.white, R.drawable.bg_state);
                SmartTitle.setTextColor(getResources().getColor(R.color.white));
                tvdevice_ssid.setText(getResources().getString(R.string.sel_device));
                viewPager.setClickable(true);
                if (tipsBox != null) {
                    tipsBox.setVisibility(View.VISIBLE);
                }
                if (help_parent != null) {
                    help_parent.setVisibility(View.VISIBLE);
                    mainBgRl.setBackgroundResource(R.drawable.main_device_bg);
                }
                setModelInfo();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Selects the first entry that matches ProductModel and stops. Names with "/" match when
     * either half equals, or is contained in, the model. Other names match on equality, or when
     * the name contains the model. Names longer than three characters also match when the model
     * contains their first three letters, or those letters contain the model. For model "AVD7X",
     * entry "avd6" matches through "avd", so it wins if it comes before "avd7".
     */
    private void forSetCurrentDevice() {
        int i = 0;
        String productModel = TCPCommService.ProductModel;
        Log.e("TabRecordDevice", "forSetCurrentDevice : ProductModel : " + productModel);
        for (DeviceInfo di : images) {

            String objectName = di.getObjectName().toLowerCase();

            Log.e("TabRecordDevice", objectName);

            if (objectName.contains("/")) {
                //型号名称里面带/的，在型号列表里面寻找相应的型号MC1/MC2
                String objectNames[] = objectName.split("/");
                if (TCPCommService.ProductModel.toLowerCase().equals(objectNames[0].toLowerCase())
                        || TCPCommService.ProductModel.toLowerCase().equals(objectNames[1].toLowerCase())) {
                    viewPager.setCurrentItem(i);
                    currentPage = i;
                    nCurItem = i;
                    break;
                } else if (TCPCommService.ProductModel.toLowerCase().contains(objectNames[0].toLowerCase())
                        || TCPCommService.ProductModel.toLowerCase().contains(objectNames[1].toLowerCase())) {
                    viewPager.setCurrentItem(i);
                    currentPage = i;
                    nCurItem = i;
                    break;
                }
            } else {
                Log.e("TabRecordDevice", "寻找匹配" + objectName + "---------------" + TCPCommService.ProductModel);
                if (objectName.equals(TCPCommService.ProductModel.toLowerCase())) {
                    viewPager.setCurrentItem(i);
                    nCurItem = i;
                    currentPage = i;
                    break;
                } else if (objectName.contains(TCPCommService.ProductModel.toLowerCase())) {
                    viewPager.setCurrentItem(i);
                    nCurItem = i;
                    currentPage = i;
                    break;
                } else {
                    if (objectName.length() > 3) {
                        String m_temp = objectName.substring(0, 3);
                        Log.e("TabRecordDevice", "新名字：" + m_temp);
                        if (TCPCommService.ProductModel.toLowerCase().contains(m_temp)) {
                            viewPager.setCurrentItem(i);
                            nCurItem = i;
                            currentPage = i;
                            break;
                        } else if (m_temp.toLowerCase().contains(TCPCommService.ProductModel)) {
                            viewPager.setCurrentItem(i);
                            nCurItem = i;
                            currentPage = i;
                            break;
                        } else {
                            // The fallback selects the first entry containing "mc2", but its break
                            // only leaves this inner loop, so the outer loop keeps going and a
                            // later matching entry still wins.
                            for (int m = 0; m < images.size(); m++) {
                                if (images.get(m).getObjectName().toLowerCase().toLowerCase().contains("mc2")) {
                                    viewPager.setCurrentItem(m);
                                    nCurItem = m;
                                    currentPage = m;
                                    break;
                                }
                            }

                        }
                    }
                }

            }
            i++;
        }

        // Redraws pages so the new selection shows.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * EventBus delivers events to this method on the main thread because of its name; the text of
     * each event is compared without regard to case.
     */
    public void onEventMainThread(BusEvent bEvent) {
        String text = bEvent.getText();
        String model = null;
        Log.e(TAG, "----" + text);
        if (text.equalsIgnoreCase("wificonnected")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Asynchronous; onLoadItem below runs before the ini download finishes.
            ApiUtils.GoDownloadSystemIni(new LoadSystemIniListener() {

                @Override
                public void downloadSuccess() {
                    PreferencesUtil pu = new PreferencesUtil(getActivity());
                    String sysinifile = Constant.SDPath.PATH_SYSTEM_INI;
                    File mfile = new File(sysinifile);
                    Wini ini;
                    if (!mfile.exists()) {
                        return;
                    }
                    try {
                        ini = new Wini(mfile);
                        // Copies every key listed in machine_ini_fields from the "funcset" section
                        // into preferences under the same name. Parse or I/O errors are only
                        // logged, so keys read before the error stay saved.
                        String[] sections = getResources().getStringArray(R.array.machine_ini_fields);
                        for (int i = 0; i < sections.length; i++) {
                            String item = ini.get("funcset", sections[i]);
                            Log.e(TAG, sections[i] + " : " + item);
                            pu.setString(sections[i], item);
                        }
                    } catch (org.ini4j.InvalidFileFormatException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    } catch (java.lang.IllegalStateException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }

                }

                @Override
                public void downloadFail() {

                }
            });

            onLoadItem();
            // Consumes the pending request once, so a later reconnect does not start video again.
            if (bSelect) {
                bSelect = false;
                if (!Downning()) {
                    MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
                } else {
                    NoticeLive();
                }
            }
        } else if (text.equalsIgnoreCase("wifidisconnected")) {
            // Clears the stored need for an identification code and the video list before the
            // layout switches to offline.
            PreferencesUtil pu = new PreferencesUtil(getActivity());
            pu.setBoolean("Identi_Code_Need", false);
            Constant.CarRecordContant.mVideoInfo.clear();
            onLoadItem();
        } else if (text.equalsIgnoreCase("AllDownComplete")) {
            MeHomeService.CancelNoti(getActivity());
        } else if (text.equalsIgnoreCase("isRunning")) {
            MeHomeService.setNotiType();
        } else if (text.equalsIgnoreCase("isNotRunning")) {
            MeHomeService.CancelNoti(getActivity());
        } else if (text.equalsIgnoreCase("DeviceListChange")) {
            onLoadItem();
        } else if (text.equalsIgnoreCase("wifistatechange")) {
            onLoadItem();
        } else if (text.equalsIgnoreCase("Message_SharedPerence_Devices_Update")) {
            onLoadItem();
        } else if (text.equalsIgnoreCase("got_sys_info") || text.equalsIgnoreCase("got_sys_info_2")) {
            model = bEvent.getModel();
            Log.e(TAG, "----event.getModel():" + model);
            // A model that is null or only blanks is ignored; bconnect_set is raised before
            // selecting so the setModelInfo call that follows sees it.
            if ((model != null) && (!model.trim().equalsIgnoreCase(""))) {
                if (tvdevice_name != null) {
                    bconnect_set = true;
                    forSetCurrentDevice();
                    ModelImageLoad.loadMedelImage(getContext(), model_Image);
                } else {
                    Log.d("devlog", "tvdevice_nam为null");
                }
            }
        } else if (text.equalsIgnoreCase("DownDevicePicFinish")) {
            // Rebuilds the list with the same rules as initData, then restores the page that was
            // showing if it still exists. For example, with currentPage 4 and a new list of 3
            // entries, the new adapter stays on page 0.
            if (Constant.CarRecordContant.mDeviceData == null) {
                return;
            }
            currentPage = viewPager.getCurrentItem();
            images.clear();
            List<DeviceInfo> deviceInfos = Constant.CarRecordContant.mDeviceData;
            for (DeviceInfo info : deviceInfos) {
                File mfile = new File(info.get_icon_local());
                if (mfile.exists()) {

                    images.add(info);
                } else {
                    String name = info.get_name();
                    name = name.toLowerCase();

                    if (name.contains("mc1")) {

                        info.set_icon_local("drawable://2131231209");
                        images.add(info);
                    } else if (name.contains("mc2")) {
                        info.set_icon_local("drawable://2131231209");
                        images.add(info);
                    } else if (name.contains("mc3")) {
                        info.set_icon_local("drawable://2131231210");
                        images.add(info);
                    } else if (name.contains("mc6")) {
                        info.set_icon_local("drawable://2131231215");
                        images.add(info);
                    } else if (name.contains("avd6")) {
                        info.set_icon_local("drawable://2131230897");
                        images.add(info);
                    } else if (name.contains("avd7")) {
                        info.set_icon_local("drawable://2131230898");
                        images.add(info);
                    } else if (name.contains("d6pro")) {
                        info.set_icon_local("drawable://2131231215");
                        images.add(info);
                    }
                }
            }
            // Clears the dots container before the activity check, so a detached fragment is left
            // with no dots.
            tipsBox.removeAllViews();
            if (getActivity() == null) {
                return;
            }
            // tips must be resized before the new adapter is set, or the page listener could index
            // past its end.
            initPoint();
            PagerAdapter pa = new PagerAdapter(getActivity(), images);
            viewPager.setAdapter(pa);
            if (images.size() > currentPage) {
                viewPager.setCurrentItem(currentPage);
            }
        }
    }

    /**
     * Stops both services by action name, then kills this process, so nothing after the call runs.
     */
    void KillMySelful() {
        VLCApplication.getAppContext().stopService(new Intent("zzService"));
        VLCApplication.getAppContext().stopService(new Intent("MeHomeService"));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Only runs when no download is active. The shared lists are emptied and set to null, so later
     * code must recreate them, as Downning does for mVideoInfo, before the process is killed.
     */
    void Clean() {
        try {
            if (!Downning()) {
                if (Constant.CarRecordContant.mVideoInfo != null) {
                    Constant.CarRecordContant.mVideoInfo.clear();
                    Constant.CarRecordContant.mVideoInfo = null;
                }
                if (Constant.CarRecordContant.VideoTotalTime != null) {
                    Constant.CarRecordContant.VideoTotalTime.clear();
                    Constant.CarRecordContant.VideoTotalTime = null;
                }
                if (Constant.CarRecordContant.VideoTimeRange != null) {
                    Constant.CarRecordContant.VideoTimeRange.clear();
                    Constant.CarRecordContant.VideoTimeRange = null;
                }
                if (Constant.CarRecordContant.CuteList != null) {
                    Constant.CarRecordContant.CuteList.clear();
                    Constant.CarRecordContant.CuteList = null;
                }
                if (Constant.CarRecordContant.CombineList != null) {
                    Constant.CarRecordContant.CombineList.clear();
                    Constant.CarRecordContant.CombineList = null;
                }
                KillMySelful();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        // Drops a pending video request so it does not fire after the user leaves this screen.
        bSelect = false;
        super.onPause();
    }

    /**
     * Cleans up and may kill the process only when the app is no longer the top app; otherwise
     * shared state is kept for the screen still showing.
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        bconnect_set = false;
        if (!VLCApplication.isAppCurrentTop()) {
            MeHomeService.CancelNoti(getActivity());
            Clean();
        }
    }

    /**
     * Returns true when any video entry has isRunning set. A null list is replaced by an empty one
     * first, so callers may rely on mVideoInfo being non-null afterward.
     */
    public boolean Downning() {
        boolean bDowning = false;
        if (Constant.CarRecordContant.mVideoInfo == null) {
            Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
            Constant.CarRecordContant.mVideoInfo.clear();
        }

        for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
            if (Constant.CarRecordContant.mVideoInfo.get(i).isRunning) {
                bDowning = true;
                break;
            }
        }

        return bDowning;
    }

    private void onLoadItem() {
        initNetView();
    }

    /**
     * Cancel only closes the dialog. OK marks every video entry as not running, cancels the
     * download notification, and opens live video.
     */
    private void NoticeLive() {
        final ErrorDialog mErrorDialog = new ErrorDialog(getActivity(), getString(R.string.notice_down_live), 1);
        mErrorDialog.show();
        mErrorDialog.getBtn_1().setText(getString(R.string.Cancel));
        mErrorDialog.getBtn_2().setText(getString(R.string.ok));
        mErrorDialog.getBtn_2().setTextColor(getActivity().getResources().getColor(R.color.frameActivityBlack));
        mErrorDialog.setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });

        mErrorDialog.setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.CarRecordContant.mVideoInfo == null) {
                    return;
                }
                for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
                    Constant.CarRecordContant.mVideoInfo.get(i).isRunning = false;
                }
                MeHomeService.CancelNoti(getActivity());
                MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
            }
        });
    }

    /**
     * Tapping the status text while connected opens live video, with the same download check and
     * 500 ms pause as itemclick but without the SSID and Wi-Fi checks. While offline it opens the
     * system Wi-Fi settings.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.isonline) {
            if (Constant.CarRecordContant.bConnected) {
                if (!Downning()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("devlog", "下标是几" + viewPager.getCurrentItem());
                    MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
                } else {
                    NoticeLive();
                }
            } else {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        } else if (id == R.id.help_parent) {
            // The guide activity is started from a new thread and receives nCurItem as
            // "currentIndex". FLAG_ACTIVITY_NEW_TASK is added, and any exception, such as a
            // detached fragment returning no activity, is swallowed.
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                        System.gc();
                        Intent mIntent = new Intent(getActivity(), Connect_Guid_Activity.class);
                        mIntent.putExtra("currentIndex", nCurItem);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        getActivity().startActivity(mIntent);
                    } catch (Exception ex) {
                    }
                }
            };

            t.start();
        }
    }
}
