/*
 * A fragment that lists GPS trip notes read from a local database, with running totals of time,
 * distance and average speed in a list header. When type is 0 it also adds a square page with an
 * auto-advancing banner and per-category share lists. Pulling the notes list either downloads GPS
 * files from the connected recorder over HTTP and then reloads the database on a worker thread, or
 * just ends the refresh. Almost all view changes go through one Handler keyed by message codes, so
 * worker threads and network callbacks post results instead of touching views. Server JSON for the
 * banner, the categories and each category's list is cached in PreferencesUtil, shown first, then
 * refreshed from the network.
 */
package com.lanbetro.tv.Carcam.ui.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.share.adapter.SquareAdapter;
import com.lanbetro.tv.Carcam.ui.share.adapter.SquareData;
import com.lanbetro.tv.Carcam.ui.share.adapter.SquarePagerAdapter;
import com.lanbetro.tv.Carcam.ui.share.adapter.SquareType;
import com.lanbetro.tv.Carcam.ui.share.pojo.ShareTop;
import com.lanbetro.tv.Carcam.ui.share.pojo.ShareTypeResult;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareEntity;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareListResult;
import com.lanbetro.tv.Carcam.ui.share.pojo.SquareShareResult;
import com.lanbetro.tv.Carcam.ui.tab.adapter.LvGspAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ViewPagerAdapter;
import com.lanbetro.tv.Carcam.ui.trace.activity_detailed_trace;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.lanbetro.tv.Carcam.ui.view.HzViewPager;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the pull-refresh listener of the notes list only; the square list gets its own
 * anonymous listener in loadSquare.
 */
public class activity_new_youji extends KJFragment implements View.OnClickListener, XListView.IXListViewListener {
	@BindView(id = R.id.titleLy)
    private LinearLayout titleLy;
    @BindView(id = R.id.squareTv)
    private TextView squareTv; // 广场item
    @BindView(id = R.id.activityTv)
    private TextView activityTv; // 精彩活动item
    @BindView(id = R.id.back)
    RelativeLayout backRl; // 返回
    @BindView(id = R.id.titleTv)
    TextView titleTv;
    
    @BindView(id = R.id.vp)
    private HzViewPager viewPager;

    /**
     * One dot per banner image, rebuilt by initPoint; the dot at index currentPage is the
     * highlighted one.
     */
    private ImageView[] tips;
    private LinearLayout tipsBox;
    @BindView(id = R.id.parent_cursor)
    private LinearLayout parent_cursor;
    @BindView(id = R.id.cursor)
    private View cursor;
    /**
     * Layout params of the tab cursor, created in initViewpager only when type is 0 and reused by
     * setImageViewPositionMargin to move the cursor.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Left margins in pixels that place the cursor under the first and the second tab;
     * onPageScrolled interpolates between the two.
     */
    private double startLeft;
    private double completeRight;
    @BindView(id = R.id.album_actionbar)
    private RelativeLayout album_actionbar;

    /**
     * Banner pager found inside headview; its adapter is spadapter and its page dots live in
     * tipsBox.
     */
    private ViewPager squatevPager;
    @BindView(id = R.id.ll_no_notes_tip)
    private LinearLayout ll_no_notes_tip;
    @BindView(id = R.id.no_networkly)
    private LinearLayout noNetWorkLy;

    @BindView(id=R.id.pb_notes)
    private ProgressBar pb_notes;
    @BindView(id=R.id.lv_notes)
    private XListView lv_notes;
    private View v = null;

    /**
     * List on the square page, created in initViewpager only when type is 0.
     */
    private XListView listview;
    TextView tv_real_time;
    TextView tv_real_distance;
    TextView tv_real_speed;
    TextView tv_avg_speed;
    TextView tv_total_distance;
    TextView tv_total_time;
    SquarePagerAdapter spadapter;
    SquareAdapter squareAdapter;
    @BindView(id=R.id.titile_fenge_line)
    private View fengeLine;
    private final String TAG="activity_new_notes_no_database";
    private final String lastRefreshTime="lastRefreshTime";
    private NotesDataHelper notesDB;
    private PreferencesUtil preferencesUtil;
    private LvGspAdapter gpsAdapter;
    /**
     * Message code that advances the banner by one page; the other codes below and the bare
     * numbers 0, -1, 4, 5, 8888 and 9999 are all dispatched by handler.
     */
    private final int SELECT_PAGE=1010;
    /**
     * Banner entries, replaced as a whole by loadTop and read by the banner adapter, initPoint and
     * blankCheck.
     */
    private List<ShareTop> images = new ArrayList<ShareTop>();
    /**
     * Index of the highlighted banner dot, reset to 0 whenever a new banner list is loaded.
     */
    private int currentPage = 0;
    /**
     * Read by initData and initViewpager, so it must be set before the view is built: 0 adds the
     * square page, tab cursor and banner, any other value leaves only the notes page.
     */
    public int type = 1;
    float startX = 0;
    float startY = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Ends the notes pull-refresh; each branch of onRefresh has to lead to this message so the
     * adapter's pull-refresh flag is cleared again.
     */
    private final int COMPLETE_REFRESH=3;
    private final int MESSAGE_SHOW_PB=777;
    private final int MESSAGE_HIDE_PB=778;
    private final int MESSAGE_NEW_GPS_REFRESH=999;

    private final int MESSAGE_NEW_GPS_GET_DATA_FROM_DATABASE_AGAIN=1004;
    private final int MESSAGE_STOP_REFREH=1007;

    private final int MESSAGE_SET_DPLIST=345;
    private final int MESSAGE_NO_NET_TIP=1008;

    private final int MESSAGE_UPDATE_TOTAL_TIME=3001;
    private final int MESSAGE_UPDATE_TOTAL_DISTANCE=3002;
    private final int MESSAGE_UPDATE_AVG_SPEED=3003;


    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.squareTv:
                SwitchToPlayground(null);
                break;
            case R.id.activityTv:
                SwitchToHuodong(null);
                break;

        }
    }

    /**
     * Sets the adapter's pull-refresh flag first; the COMPLETE_REFRESH handler clears it, and
     * until then the scroll listener does not redraw the list on idle.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onRefresh()
    {
        Log.e(TAG,"XRefreshView : onRefresh");
        gpsAdapter.setPullRefreshState(true);
        // When the stored Identi_Code_Need flag is true the refresh is refused with a toast and
        // ended at once.
        if (preferencesUtil.getBoolean("Identi_Code_Need",false)){
            Toast.makeText(getActivity(),getString(R.string.need_veryfy),Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(COMPLETE_REFRESH);
        }else{
            // Only with a connected recorder is there anything to download; otherwise both
            // branches just end the refresh, the offline one with a toast.
            if (Constant.CarRecordContant.bConnected){
                // 找到gps文件下所有文件列表
                Log.e(TAG,"XRefreshView : onRefresh : 请求gps数据的json");
                KJHttp kjh = new KJHttp();
                // Clearing the KJHttp cache makes the file list request hit the recorder instead
                // of returning an earlier answer.
                kjh.cleanCache();
                // Asks the recorder's web server, at the IP held by VLCApplication, for its GPS
                // file list; success goes to processJson, failure ends the refresh.
                kjh.get("http://"+ VLCApplication.getInstrance().ip+"/ini.htm?cmd=gpsdatalist",new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Log.e(TAG,"获取到GPS json"+json);
                        processJson(json);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        handler.sendEmptyMessage(COMPLETE_REFRESH);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

            }else
            {

                Log.e(TAG,"XRefreshView : onRefresh : 连接的是外网，查看是否需要地理解析");
                if (!NetUtil.hasNetEx(getActivity())) {
                    String text = getResources().getString(R.string.no_online_vedio);
                    Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(COMPLETE_REFRESH);
                }else {
                    handler.sendEmptyMessage(COMPLETE_REFRESH);
                }

            }
        }


    }
    
    @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Does nothing once the activity is gone; isDestroyed is missing on older Android
                // releases, where the NoSuchMethodError is swallowed and that check is skipped.
                case SELECT_PAGE: {
                    if (getActivity() == null) {
                        return;
                    } else if (getActivity().isFinishing()) {
                        return;
                    } else {
                        try {
                            if (getActivity().isDestroyed()) return;
                        } catch (NoSuchMethodError ignore) {
                        }
                    }
                    // Wraps from the last page back to 0, e.g. with three images index 2 goes to 0
                    // and index 1 goes to 2.
                    if (squatevPager != null && images != null && images.size() > 0) {
                        int index = squatevPager.getCurrentItem();
                        if (index == images.size() - 1) {
                            squatevPager.setCurrentItem(0);
                        } else {
                            squatevPager.setCurrentItem(index + 1);
                        }
                        // Recording the time of this advance lets the Runnable built in
                        // sendRunnable skip a tick that comes less than 3000 ms later.
                        lastTime = System.currentTimeMillis();
                        // 这里必须再发送延迟，否则就是一次性
                        if (isVisible()) {
                            // Reposting here keeps the cycle running; once onPause or
                            // onHiddenChanged sets runnable to null, no further tick is scheduled
                            // from here.
                            if (runnable != null)
                                handler.postDelayed(runnable, 3000);
                        }
                    }
                }
                break;
                // Shows or hides the empty tip for the current page, then clears the pull flag set
                // in onRefresh so idle scrolling redraws the adapter again.
                case COMPLETE_REFRESH:
                    blankCheck();
                    lv_notes.stopRefresh();
                    gpsAdapter.setPullRefreshState(false);
                    break;
                case MESSAGE_SHOW_PB:
                    pb_notes.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HIDE_PB:
                    pb_notes.setVisibility(View.GONE);
                    break;
                // Both codes hand the adapter the list that useDataBaseGetGPSList loaded on its
                // worker thread, then redraw it.
                case MESSAGE_NEW_GPS_REFRESH: {
                    gpsAdapter.setDbGpsList(dbGpsList);
                    gpsAdapter.notifyDataSetChanged();
                }
                break;
                case MESSAGE_SET_DPLIST: {
                    gpsAdapter.setDbGpsList(dbGpsList);
                    gpsAdapter.notifyDataSetChanged();
                }
                    break;
                case MESSAGE_STOP_REFREH: {
                    listview.stopRefresh();
                }
                    break;
                // Sent when a square request finds no network; besides the toast it ends any
                // running refresh or load-more on the square list.
                case MESSAGE_NO_NET_TIP: {
                    String str = getResources().getString(R.string.you_not_have_internet);
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
                    break;
                // Loads notes on a new thread because useDataBaseGetGPSList reads the database and
                // may parse stored tracks; it reports back through further messages to this
                // handler.
                case MESSAGE_NEW_GPS_GET_DATA_FROM_DATABASE_AGAIN:
                    new Thread() {
                        @Override
                        public void run() {
                            useDataBaseGetGPSList();
                            super.run();
                        }
                    }.start();

                    break;
                // The sender passes a km string already formatted; GpsUtils.kmtoMph turns it into
                // the displayed value and GpsUtils.getDanWei supplies the matching unit text.
                case MESSAGE_UPDATE_TOTAL_DISTANCE: {
                    String realDistanceText = (String) msg.obj;
                    tv_real_distance.setText(GpsUtils.kmtoMph(getContext(), realDistanceText));
                    tv_total_distance.setText(" " + GpsUtils.getDanWei(getContext()));
                    break;
                }
                case MESSAGE_UPDATE_AVG_SPEED: {
                    String avgSpeedText = (String) msg.obj;
                    tv_real_speed.setText(GpsUtils.kmtoMph(getContext(), avgSpeedText));
                    tv_avg_speed.setText(" " + GpsUtils.getDanWeiHour(getContext()));
                    break;
                }
                // Total time arrives already formatted and is labelled in hours.
                case MESSAGE_UPDATE_TOTAL_TIME: {
                    String s = (String) msg.obj;
                    tv_real_time.setText(s);
                    tv_total_time.setText(" h");
                    break;
                }
                // Stops load-more, scrolls to the row given by the index extra when it is 1 or
                // more, then falls through into case 0 to apply the tempList extra as well.
                case -1: {
                    listview.stopLoadMore();
                    Bundle bundle1 = msg.getData();
                    if (bundle1 != null) {
                        int index = bundle1.getInt("index");
                        if (index - 1 >= 0) {
                            listview.setSelection(index);
                        }
                    }
                    squareAdapter.notifyDataSetChanged();
                }
                // 继续执行广场刷新数据
                case 0: {//广场刷新数据
                    // Result of refreshData2: squareDatas is replaced only when the tempList extra
                    // is present, then blankCheck chooses between the list and the empty tip.
                    listview.stopRefresh();
                    Bundle bundle = msg.getData();
                    List<SquareData> squareDatas = (List<SquareData>) bundle.getSerializable("tempList");
                    if (squareDatas != null) {
                        activity_new_youji.this.squareDatas = squareDatas;
                        squareAdapter.setDbGpsList(activity_new_youji.this.squareDatas);
                    }
                    blankCheck();
                    squareAdapter.notifyDataSetChanged();
                    break;
                }
                // Banner just fetched from the network: old page views are removed before the
                // adapter gets the new list, then the dots are rebuilt to match its size.
                case 4:
                    blankCheck();

                    squatevPager.removeAllViews();
                    spadapter.setImages(images);
                    spadapter.notifyDataSetChanged();
                    squatevPager.getAdapter().notifyDataSetChanged();
                    initPoint();
                    break;
                // Banner taken from the cache: it is shown at once, then getShareTopList fetches
                // the current one, which comes back as case 4.
                case 5:
                    blankCheck();
                    spadapter.setImages(images);
                    spadapter.notifyDataSetChanged();
                    initPoint();
                    getShareTopList();
                    break;
                // New category skeletons from refreshTypeData replace squareDatas, then one page-1
                // list request per category fills them through GetSquareListWithType and
                // refreshData2.
                case 8888: {//广场刷新界面
                    {
                        Bundle bundle = msg.getData();
                        List<SquareData> squareDatas = (List<SquareData>) bundle.getSerializable("tempList");
                        if (squareDatas != null) {
                            activity_new_youji.this.squareDatas = squareDatas;
                            squareAdapter.setDbGpsList(activity_new_youji.this.squareDatas);
                        }
                    }
                    blankCheck();
                    squareAdapter.notifyDataSetChanged();
                    for (SquareData squareData : squareDatas) {
                        GetSquareListWithType(1, squareData.typeid, false);
                    }
                    break;
                }
                // Categories rebuilt from the cache are shown first, then getTypeData(false)
                // replaces them from the network without the 2000 ms delay.
                case 9999:
                    listview.stopRefresh();
                    Bundle bundle = msg.getData();
                    List<SquareData> squareDatas = (List<SquareData>) bundle.getSerializable("tempList");
                    if (squareDatas != null) {
                        activity_new_youji.this.squareDatas = squareDatas;
                        squareAdapter.setDbGpsList(activity_new_youji.this.squareDatas);
                    }
                    blankCheck();
                    squareAdapter.notifyDataSetChanged();
                    getTypeData(false);
                    break;
            }
        }
	};

    /**
     * Initial banner ticker; unlike the one built in sendRunnable it posts SELECT_PAGE without
     * checking lastTime.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = SELECT_PAGE;
            handler.sendMessage(message);
        }
    };

    /**
     * Notes loaded from notesDB; null until the first database load finishes, which blankCheck
     * treats as an empty list.
     */
    private List<NewNotesNodatabase> dbGpsList;
    private DecimalFormat df;

    /**
     * Static copy of the banner page index, updated on every banner page change.
     */
    public static int nCurItem;

    /**
     * Time in milliseconds of the last banner advance, compared against 3000 ms by the ticker from
     * sendRunnable.
     */
    private long lastTime;
    private ArrayList<NewNotesNodatabase> gpsList = null;
    /**
     * Set while useDataBaseGetGPSList runs so an overlapping call returns at once instead of
     * loading the notes twice.
     */
    private boolean gettingDateFromSQLite=false;
    /**
     * Pages of the outer pager in order: the square page first when type is 0, then the notes
     * page.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Square categories with their entities; replaced by handler cases 0, 8888 and 9999 and read
     * by blankCheck and the outer page listener.
     */
    private List<SquareData> squareDatas = new ArrayList<SquareData>();
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_travel_notes, container, false);

        return v;
    }

    @Override
    protected void initData() {
        // Order matters: preferencesUtil must exist before loadSquare reads its caches, and
        // initViewpager must run before initSquarePager and loadSquare because it creates
        // listview, headview and the banner pager.
        super.initData();
        preferencesUtil = new PreferencesUtil(getActivity());
        
        squareTv.setOnClickListener(this);
        activityTv.setOnClickListener(this);

        initViewpager();

        // Type 0 shows the album action bar, tab cursor and square page; any other type hides them
        // and shows a plain title bar whose back button is hidden.
        if (type == 0) {
            album_actionbar.setVisibility(View.VISIBLE);
            titleLy.setVisibility(View.GONE);
            parent_cursor.setVisibility(View.VISIBLE);
            initSquarePager();
            loadSquare();
        } else {
            backRl.setVisibility(View.GONE);
            fengeLine.setVisibility(View.GONE);
            backRl.setOnClickListener(this);
            titleTv.setText(getString(R.string.zhuodong));

            album_actionbar.setVisibility(View.GONE);
            parent_cursor.setVisibility(View.GONE);
            titleLy.setVisibility(View.VISIBLE);
            
        }
        notesDB=new NotesDataHelper(getActivity());
        // The adapter starts with a null list; dbGpsList is set on it later by MESSAGE_SET_DPLIST
        // once the database load has run.
        gpsAdapter=new LvGspAdapter(getActivity(),dbGpsList);

        // The check keeps a repeated initData from registering the same subscriber twice with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // English locale keeps a point as the decimal separator whatever the device locale; with
        // this pattern 17.5 is formatted as "17.50".
        df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);// 保留2位小数
        df.applyPattern("0.00");
        // Header of the notes list holding the total time, distance and average speed labels that
        // the handler's update cases fill in.
        View headview = View.inflate(getActivity(), R.layout.headview_youji, null);
        tv_real_time=(TextView)headview.findViewById(R.id.tv_real_time);
        tv_real_distance=(TextView)headview.findViewById(R.id.tv_real_distance);
        tv_real_speed=(TextView)headview.findViewById(R.id.tv_real_speed);
        tv_avg_speed=(TextView)headview.findViewById(R.id.tv_avg_speed);
        tv_total_distance=(TextView)headview.findViewById(R.id.tv_total_distance);
        tv_total_time=(TextView)headview.findViewById(R.id.tv_total_time);
        try{
            // 头部视图可能已经添加过
            lv_notes.addHeaderView(headview);
        }catch (IllegalStateException e){

        }
        gpsAdapter.setFragmentManager(getActivity().getFragmentManager());
        gpsAdapter.setType(type);
        lv_notes.setAdapter(gpsAdapter);
        // position indexes dbGpsList directly; the note is removed from the list and marked banned
        // in the database by its dateRaw with "1" rather than deleted.
        gpsAdapter.setDeleteYoujiCallBack(new LvGspAdapter.DeleteYoujiCallBack() {
            @Override
            public void deleteCallBack(int position) {
                Log.e("zwh", "游记删除 :  position"+position+" size : "+dbGpsList.size());
                NewNotesNodatabase remove = dbGpsList.remove(position);
                gpsAdapter.setDbGpsList(dbGpsList);
                gpsAdapter.notifyDataSetChanged();
                // 讲数据库中当前游记进行禁用处理
                notesDB.SetBannedByDateRaw(remove.getDateRaw(),"1");
                blankCheck();
                // 将要被禁用的游记 总时间从总时间中去掉
                String timeConsumeSeconds = remove.getTimeConsumeSeconds();
                // 将要被禁用的游记 总路程从总路程中去掉
                String distanceStr = remove.getDistance();
                // Totals are kept in preferences as kilometres and hours, so the note's seconds
                // are converted: 2.5 h stored minus 1800 s gives (2.5*3600-1800)/3600 = 2.0 h.
                float totalDistance=preferencesUtil.getFloat("TotalDistance",0);
                float totalTimeConsume=preferencesUtil.getFloat("TotalTimeConsume",0);

                if (distanceStr==null){
                    distanceStr="0";
                }
                // A null distance counts as 0 km; e.g. 30.0 km stored minus a 12.5 km note leaves
                // 17.5 km.
                float newDistance = totalDistance -Float.parseFloat(distanceStr);
                float newTimeConsume=(totalTimeConsume*60*60-Integer.parseInt(timeConsumeSeconds))/3600;
                preferencesUtil.setFloat("TotalDistance",newDistance);
                preferencesUtil.setFloat("TotalTimeConsume",newTimeConsume);

                // Values below zero are shown as zero, and the speed stays 0 when no time is left
                // so there is no division by zero; 17.5 km over 2.0 h shows 8.75.
                if (newDistance<=0){
                    newDistance=0;
                }
                if (newTimeConsume<=0){
                    newTimeConsume=0;
                }
                float newSpeed=0;
                if (newTimeConsume>0){
                    newSpeed=newDistance/newTimeConsume;
                }
                // Sent as messages so the header labels are updated by the same handler cases as
                // after a database load.
                Message distanceMsg=Message.obtain();
                distanceMsg.what=MESSAGE_UPDATE_TOTAL_DISTANCE;
                distanceMsg.obj=String.valueOf(df.format(newDistance));
                handler.sendMessage(distanceMsg);

                Message timeMsg=Message.obtain();
                timeMsg.what=MESSAGE_UPDATE_TOTAL_TIME;
                timeMsg.obj=String.valueOf(df.format(newTimeConsume));
                handler.sendMessage(timeMsg);

                Message speedMsg=Message.obtain();
                speedMsg.what=MESSAGE_UPDATE_AVG_SPEED;
                speedMsg.obj=String.valueOf(df.format(newSpeed));
                handler.sendMessage(speedMsg);
            }
        });
        lv_notes.setOnItemClickListener(new lv_item_click_Listener());
        // The adapter is told whether the list is moving; when scrolling stops it redraws, except
        // during a pull refresh, whose end is handled by COMPLETE_REFRESH.
        lv_notes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        gpsAdapter.setScrollState(true);
                        break;
                    case SCROLL_STATE_IDLE:
                        gpsAdapter.setScrollState(false);
                        if (!gpsAdapter.getPullRefreshState()) {
                            gpsAdapter.notifyDataSetChanged();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        gpsAdapter.setScrollState(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



        // The progress bar is queued first, then the database load is started on a worker thread
        // through the handler.
        handler.sendEmptyMessage(MESSAGE_SHOW_PB);
        handler.sendEmptyMessage(MESSAGE_NEW_GPS_GET_DATA_FROM_DATABASE_AGAIN);

    }

    /**
     * Wires the square list and shows cached banner and category data when present, otherwise
     * fetches it; cached data still triggers a network refresh through handler cases 5 and 9999.
     */
    private void loadSquare() {
        // headview carries the banner and is built in initViewpager; it is added before
        // setAdapter, which older ListView versions require for header views.
        listview.addHeaderView(headview);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the banner and calls getTypeData with isDelay true, so
                // the new category list reaches the handler 2000 ms later.
                Log.d("zwh", "下拉刷新");
                getShareTopList();
                getTypeData(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
        squareAdapter = new SquareAdapter(getActivity(), squareDatas);
        listview.setAdapter(squareAdapter);
        // Universal Image Loader pauses loading while the list is touched or flung and resumes
        // when it stops.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        String shareTopStr = preferencesUtil.getString("getShareTopList", null);
        if (shareTopStr != null) {
            loadTop(shareTopStr, true);
        } else {
            getShareTopList();
        }

        String typeListStr = preferencesUtil.getString("GetShareType", null);
        if (typeListStr != null) {
            refreshTypeCacheData(typeListStr);
        } else {
            getTypeData(false);
        }
    }

    /**
     * Only a non-null response body is cached under getShareTopList and shown; failures leave the
     * current banner untouched.
     */
    private void getShareTopList() {
        ApiUtils.getSquareTop(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null && responseInfo.result != null) {
                    preferencesUtil.setString("getShareTopList", responseInfo.result);
                    Log.d("zwh", "请求成功：" + responseInfo.result);
                    loadTop(responseInfo.result, false);

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Parses on a new thread and acts only when the list has entries; isloadData selects case 5,
     * cached data followed by a refetch, or case 4, fresh data with the pages rebuilt.
     */
    private void loadTop(final String json, final boolean isloadData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SquareShareResult result = JSON.parseObject(json,
                        SquareShareResult.class);
                if (result != null && result.data != null && result.data.size() > 0) {
                    // images is replaced here, off the main thread, before the handler hands it to
                    // the banner adapter.
                    images = result.data;
                    currentPage = 0;
                    if (isloadData) {
                        handler.sendEmptyMessage(5);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取所有类型
     */
    private void getTypeData(final boolean isDelay) {
        // Without network it only shows the no-network toast; a missing response, a null body or a
        // failure just stops the square refresh.
        if (!NetUtil.hasNetEx(getActivity())) {
            handler.sendEmptyMessage(MESSAGE_NO_NET_TIP);
        } else {
            ApiUtils.GetShareType(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo == null) {
                        handler.sendEmptyMessage(MESSAGE_STOP_REFREH);
                        return;
                    }
                    String result = responseInfo.result;
                    if (result == null) {
                        handler.sendEmptyMessage(MESSAGE_STOP_REFREH);
                        return;
                    }
                    Log.d("zwh", "请求成功" + result);
                    refreshTypeData(result, isDelay, squareDatas);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "请求失败");
                    handler.sendEmptyMessage(MESSAGE_STOP_REFREH);
                }
            });
        }
    }

    /**
     * Caches the raw JSON under GetShareType before parsing, then builds one SquareData with an
     * empty entity list per server type; the parse runs on the handler's thread.
     */
    private void refreshTypeData(final String json, final boolean isDelay, final List<SquareData> tempList) {
        preferencesUtil.setString("GetShareType", json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SquareData> list = new ArrayList<>();
                ShareTypeResult listResult = JSON.parseObject(json, ShareTypeResult.class);
                if (listResult != null && listResult.getData() != null) {
                    for (SquareType type : listResult.getData()) {
                        SquareData squareData = new SquareData();
                        squareData.typeid = type.id;
                        squareData.typeName = type.name;
                        squareData.squareEntities = new ArrayList<>();
                        list.add(squareData);
                    }
                    Message message = new Message();
                    message.what = 8888;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tempList", (Serializable) list);
                    message.setData(bundle);
                    // isDelay is true only for pull-to-refresh, in which case the skeleton list
                    // reaches case 8888 after 2000 ms.
                    if (isDelay) {
                        handler.sendMessageDelayed(message, 2000);
                    } else {
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the category list offline from the cached type JSON and each category's cached
     * entity list, then hands it to case 9999.
     */
    private void refreshTypeCacheData(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareTypeResult listResult = null;
                if (json != null) {
                    listResult = JSON.parseObject(json, ShareTypeResult.class);
                }
                if (listResult != null && listResult.getData() != null) {
                    List<SquareData> list = new ArrayList<SquareData>();
                    for (SquareType type : listResult.getData()) {
                        SquareData squareData = new SquareData();
                        squareData.typeid = type.id;
                        squareData.typeName = type.name;
                        squareData.squareEntities = new ArrayList<>();
                        // Each category's list is cached under "GetSquareList" followed by its id,
                        // the key GetSquareListWithType writes.
                        String dateStr = preferencesUtil.getString("GetSquareList" + type.id, null);
                        SquareListResult results = null;
                        if (dateStr != null) {
                            results = JSON.parseObject(dateStr, SquareListResult.class);
                        }

                        // Categories without cached entries are left out, and at most six entities
                        // whose class id matches are kept per category, because the counter
                        // restarts for each category.
                        if (results != null && results.getData() != null && results.getData().list != null && results.getData().list.size() > 0) {
                            int varible_data = 0;
                            for (SquareEntity entity : results.getData().list) {
                                if (squareData.typeid == entity.getClassid()) {
                                    if (varible_data < 6) {
                                        squareData.squareEntities.add(entity);
                                        varible_data++;
                                    }
                                }
                            }
                            list.add(squareData);
                        }
                    }
                    Message message = new Message();
                    message.what = 9999;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tempList", (Serializable) list);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Requests the given page of one category; the raw reply is cached per category id before
     * refreshData2 merges it into squareDatas.
     */
    private void GetSquareListWithType(final int page, final int cid, final boolean isDelay) {
        if (!NetUtil.hasNetEx(getActivity())) {
            handler.sendEmptyMessage(MESSAGE_NO_NET_TIP);
        } else {

            ApiUtils.GetSquareListWithType(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo == null || responseInfo.result == null) {
                        handler.sendEmptyMessage(MESSAGE_STOP_REFREH);
                        return;
                    }

                    final String str = responseInfo.result;
                    Log.d("zwh", "请求成功：" + str);

                    preferencesUtil.setString("GetSquareList" + cid, str);



                    refreshData2(str, cid, isDelay, squareDatas);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "请求失败：");
                    handler.sendEmptyMessage(MESSAGE_STOP_REFREH);
                }
            }, page, cid);

        }
    }

    /**
     * Appends this reply's entities to the category whose typeid equals the entity's class id, in
     * tempList order; the counter spans all categories, so one call adds at most six entities in
     * total.
     */
    private void refreshData2(final String json, final int cid, final boolean isDelay, final List<SquareData> tempList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SquareListResult results = null;
                if (json != null) {
                    results = JSON.parseObject(json, SquareListResult.class);
                }
                if (results != null && results.getData() != null && results.getData().list != null && results.getData().list.size() > 0) {
                    int varible_data = 0;
                    for (SquareData squareData : tempList) {
                        for (SquareEntity entity : results.getData().list) {
                            if (squareData.typeid == entity.getClassid()) {
                                if (varible_data < 6) {
                                    squareData.squareEntities.add(entity);
                                    varible_data++;
                                }
                            }
                        }
                    }
                }
                // The message is sent even when nothing matched, so case 0 still stops the square
                // refresh and redraws the list.
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putSerializable("tempList", (Serializable) tempList);
                message.setData(bundle);
                if (isDelay) {
                    handler.sendMessageDelayed(message, 2000);
                } else {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Clears tipsBox first so repeated calls do not stack dots; e.g. three images with currentPage
     * 0 give one yellow dot then two white ones, each with 8 px side margins.
     */
    private void initPoint() {
        tips = new ImageView[images.size()];
        if (null != tipsBox)
            tipsBox.removeAllViews();

        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(5, 5);
            imageView.setLayoutParams(para);
            tips[i] = imageView;
            if (i == currentPage) {
                imageView.setImageResource(R.drawable.point_yel);
            } else {
                imageView.setImageResource(R.drawable.point_white);
            }
            LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            para2.leftMargin = 8;
            para2.rightMargin = 8;
            tipsBox.addView(imageView, para2);
        }
    }

    /**
     * The adapter gets the images list at this point; later banner lists reach it through
     * setImages in handler cases 4 and 5.
     */
    private void initSquarePager() {
        spadapter = new SquarePagerAdapter(getActivity(), this.images);
        squatevPager.setAdapter(spadapter);

    }

    /**
     * Page 0 of the outer pager, the square page when type is 0.
     */
    public void SwitchToPlayground(View source) {
        viewPager.setCurrentItem(0);
    }

    /**
     * Page 1 of the outer pager, the notes page when type is 0.
     */
    public void SwitchToHuodong(View source) {
        viewPager.setCurrentItem(1);
    }

    /**
     * EventBus calls this on the main thread by its method name; only the no-network event re-runs
     * blankCheck, the other two names are matched and ignored.
     */
    public  void onEventMainThread(BusEvent event){
        if(event.getText().equalsIgnoreCase("ParseAppVideoList")){
        }else if (event.getText().equalsIgnoreCase("GetAppVideoList-onFailure")){
        }else if (event.getText().equalsIgnoreCase("GetAppVideoList-noNet")){
            blankCheck();
        }

    }

    /**
     * Shows ll_no_notes_tip when the page in view has nothing to show and keeps noNetWorkLy hidden
     * in every branch; on the notes side a null or empty dbGpsList both count as empty.
     */
    @SuppressLint("LongLogTag")
    private void blankCheck(){
        Log.e(TAG,"blankCheck");
        if (viewPager == null)
            return;

        // Page 0 is the square only in type 0 (otherwise the notes list is the only page); the square
        // counts as empty only when both the categories and the banner are empty.
        if(type == 0 && viewPager.getCurrentItem()==0){//当前广场界面
            if ((squareDatas == null || squareDatas.size() <= 0) && (images == null || images.size() <= 0)) {
                if (!NetUtil.hasNetEx(getActivity())) {
                    ll_no_notes_tip.setVisibility(View.VISIBLE);
                    noNetWorkLy.setVisibility(View.GONE);
                    if (listview != null){
                        listview.setVisibility(View.VISIBLE);
                    }
                } else {
                        ll_no_notes_tip.setVisibility(View.VISIBLE);
                        noNetWorkLy.setVisibility(View.GONE);
                }
            } else {
                ll_no_notes_tip.setVisibility(View.GONE);
                noNetWorkLy.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
        } else {
            if (dbGpsList == null) {
                Log.e(TAG, "blankCheck note Null");
                ll_no_notes_tip.setVisibility(View.VISIBLE);
                noNetWorkLy.setVisibility(View.GONE);
            } else {
                if (dbGpsList.size() == 0) {
                    Log.e(TAG, "blankCheck note 0");
                    ll_no_notes_tip.setVisibility(View.VISIBLE);
                    noNetWorkLy.setVisibility(View.GONE);
                } else {
                    ll_no_notes_tip.setVisibility(View.GONE);
                    noNetWorkLy.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Removing every pending callback and message stops the banner ticker and any delayed list
     * message from touching views after destroy; unregistering matches the register in initData.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Square header with the banner pager and its dots, built in initViewpager and added to
     * listview in loadSquare.
     */
    View headview = null;

    /**
     * 初始化个ViewPager
     */
    private void initViewpager() {

        // With type 0 the square page is inflated first, so it is page 0 and notes are page 1;
        // otherwise the notes page is the only page.
        if (type == 0) {
            View v1 = View.inflate(getActivity(), R.layout.activity_new_youji, null);
            mViews.add(v1);
            if (v1 != null) {
                listview = (XListView) v1.findViewById(R.id.listview);
                listview.setVisibility(View.GONE);
                listview.setPullLoadEnable(false);
            }
        }

        View v = View.inflate(getActivity(), R.layout.activity_play_note_item_view_note, null);
        mViews.add(v);

        // Built for every type, but only attached to a list in loadSquare, which runs for type 0.
        headview = View.inflate(getActivity(), R.layout.square_head_view, null);
        squatevPager = (ViewPager) headview.findViewById(R.id.viewpager_device);
        tipsBox = (LinearLayout) headview.findViewById(R.id.tipsBox);

        ll_no_notes_tip.setVisibility(View.VISIBLE);
        // lv_notes is replaced by the list inside the inflated notes page, so all later calls use
        // that instance.
        lv_notes=(XListView)v.findViewById(R.id.lv_notes);
        lv_notes.setXListViewListener(this);
        lv_notes.setPullRefreshEnable(true);
        lv_notes.setPullLoadEnable(false);

        if (type == 0) {
            // Cursor geometry: if WIDTH is 1080 and dip2px(80) gives 240, the line is 600, each
            // tab half is 300, startLeft is 150-120 = 30 and completeRight is 450-120 = 330.
            int wid = VLCApplication.getInstrance().WIDTH;
            int lineHeight = wid - DensityUtil.dip2px(getActivity(), 80 * 2);
            int imageviewWid = DensityUtil.dip2px(getActivity(), 80);
            double tabwid = lineHeight * 0.5;
            startLeft = tabwid * 0.5 - imageviewWid / 2;
            completeRight = tabwid * 1.5 - imageviewWid / 2;
            lp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(getActivity(), 80),
                    DensityUtil.dip2px(getActivity(), 3));
            lp.setMargins((int) startLeft, 0, 0, 0);
            cursor.setLayoutParams(lp);
        }

        viewPager.setAdapter(new ViewPagerAdapter(mViews));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Updates the empty tip for the page just selected: position 0 checks squareDatas,
            // position 1 checks dbGpsList, and noNetWorkLy stays hidden.
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected : " + position);
                switch (position) {
                    case 0:
                        Log.e(TAG, "滑动到广场界面");
                        if (squareDatas != null && squareDatas.size() > 0) {
                            ll_no_notes_tip.setVisibility(View.GONE);
                            noNetWorkLy.setVisibility(View.GONE);
                        } else {
                            if (!NetUtil.hasNetEx(getActivity())) {
                                ll_no_notes_tip.setVisibility(View.VISIBLE);
                                noNetWorkLy.setVisibility(View.GONE);
                            } else {
                                ll_no_notes_tip.setVisibility(View.VISIBLE);
                                noNetWorkLy.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 1:
                        Log.e(TAG, "滑动到游记界面");
                        if (null != dbGpsList && dbGpsList.size() > 0) {
                            ll_no_notes_tip.setVisibility(View.GONE);
                            noNetWorkLy.setVisibility(View.GONE);
                        } else {
                            ll_no_notes_tip.setVisibility(View.VISIBLE);
                            noNetWorkLy.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On page 0 the cursor moves right as the offset grows and on page 1 it moves
                // back; with 30 and 330, an offset of 0.5 from page 0 puts it at 180.
                if (type == 0) {
                    switch (position) {
                        case 0:
                            setImageViewPositionMargin((int) (startLeft + (completeRight - startLeft) * positionOffset));
                            break;
                        case 1:
                            setImageViewPositionMargin((int) (completeRight - (completeRight - startLeft) * positionOffset));

                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keeps the banner dots in step with the banner page and records the page in currentPage
        // and nCurItem.
        squatevPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any exception, for instance when tips has not been built yet, is swallowed and
                // the remaining updates in this block are skipped.
                try {
                    if (type == 0) {
                        tips[currentPage].setImageResource(R.drawable.point_white);
                        tips[position].setImageResource(R.drawable.point_yel);
                    }

                    currentPage = position;
                    nCurItem = position;

                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs on a worker thread: loads all notes, then adds to the stored totals only the time and
     * distance of notes not yet counted, stores the new totals and posts them to the header.
     */
    private void useDataBaseGetGPSList(){
        if (gettingDateFromSQLite==true)    return;
        gettingDateFromSQLite=true;
        Log.e(TAG,"######################useDataBaseGetGPSList########################");
        handler.sendEmptyMessage(MESSAGE_SHOW_PB);

        dbGpsList=notesDB.getData();

        Log.e(TAG,"从数据库获取数据 ::"+dbGpsList.size());
        gettingDateFromSQLite=false;
        handler.sendEmptyMessage(MESSAGE_HIDE_PB);
        // Completion and list messages are queued before the totals are computed, so the list
        // appears while the loops below still run.
        handler.sendEmptyMessage(COMPLETE_REFRESH);
        handler.sendEmptyMessage(MESSAGE_SET_DPLIST);
        float totalTimeConsume=preferencesUtil.getFloat("TotalTimeConsume",0);
        float totalDistance=preferencesUtil.getFloat("TotalDistance",0);
        // 计算总里程 总时间

        long tempSeconds=0;
        // Notes already counted are skipped; the others add their seconds and are saved through
        // saveTimeConsume, e.g. 3600 s and 1800 s add 5400 s, which becomes 1.5 h below.
        for (int i=0;i<dbGpsList.size();i++){
            NewNotesNodatabase tempNote=dbGpsList.get(i);
            Log.e(TAG,"getDateRaw ::"+tempNote.getDateRaw());
            // 已经计算了时间，就不需要再次计算
            if (tempNote.isTimeContained()){
                Log.e(TAG,tempNote.getDateRaw()+" 时间计算 跳过");
                continue;
            }
            tempSeconds+=Long.parseLong(tempNote.getTimeConsumeSeconds());
            notesDB.saveTimeConsume(tempNote.getDateRaw(),tempNote.getTimeConsumeSeconds());
        }


        // A local formatter with one decimal, so totals after a load show e.g. 2.349 as "2.3",
        // while the delete callback uses the two-decimal field.
        DecimalFormat df=(DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);// 保留1位小数
        df.applyPattern("0.0");
        totalTimeConsume+=((float) tempSeconds)/3600;
        preferencesUtil.setFloat("TotalTimeConsume",totalTimeConsume);

        Message message=Message.obtain();
        message.what=MESSAGE_UPDATE_TOTAL_TIME;
        message.obj=String.valueOf(df.format(totalTimeConsume));
        handler.sendMessage(message);
        
        float totalMeter=0;
        for (int i=0;i<dbGpsList.size();i++){
            NewNotesNodatabase tempNote=dbGpsList.get(i);
            // 已经计算了里程，就不需要再次计算
            if (tempNote.isDistanceContained()){
                Log.e(TAG,tempNote.getDateRaw()+" 路程计算 跳过");
                continue;
            }
            // A known distance is already in km and is added directly; otherwise the track stored
            // in preferences under dateRaw is decoded into points and the straight distances
            // between consecutive points are summed in metres.
            if (tempNote.getDistance()!=null){
                //已经统计过了,只需要累加里程
                totalDistance+=Float.parseFloat(tempNote.getDistance());
                notesDB.saveDistance(tempNote.getDateRaw(),tempNote.getDistance());
                continue;
            }
            //没有统计过,需要计算
            String s = preferencesUtil.getString(tempNote.getDateRaw(), null);
            if (s!=null){
                float tempMeter=0;
                LatLng lastLat=null;
                List<LatLng> latLngs = GpsUtils.GetGaoDeLatLngList(getContext(), preferencesUtil.getString(tempNote.getDateRaw(), null).getBytes(), false, false).latLngs;
                for (LatLng latLng :latLngs){
                    if (lastLat==null){
                        lastLat=latLng;
                    }else{
                        tempMeter+=GpsUtils.calculateLineDistance(latLng,lastLat);
                        lastLat=latLng;
                    }
                }
                // Metres to km: 2350 m becomes 2.35, stored on the note and in the database, while
                // totalMeter keeps metres and is divided by 1000 once after the loop.
                float val = tempMeter/1000;
                tempNote.setDistance(String.valueOf(val));
                totalMeter+=tempMeter;
                notesDB.saveDistance(tempNote.getDateRaw(),String.valueOf(val));
            }
        }

        totalDistance+=totalMeter/1000;
        // The stored total is floored at zero before it is saved and shown.
        if (totalDistance<0){
            totalDistance=0;
        }
        preferencesUtil.setFloat("TotalDistance",totalDistance);

        Message distaceMsg=Message.obtain();
        distaceMsg.what=MESSAGE_UPDATE_TOTAL_DISTANCE;
        distaceMsg.obj=String.valueOf(df.format(totalDistance));
        handler.sendMessage(distaceMsg);

        float avgSpeed=0;
        // The speed stays 0 when no time is recorded, avoiding a division by zero; 30.0 km over
        // 1.5 h gives 20.0.
        if (totalTimeConsume>0){
            avgSpeed=totalDistance/totalTimeConsume;
        }

        Message avgSpeedMsg=Message.obtain();
        avgSpeedMsg.what=MESSAGE_UPDATE_AVG_SPEED;
        avgSpeedMsg.obj=String.valueOf(df.format(avgSpeed));
        handler.sendMessage(avgSpeedMsg);
    }

    /**
     * Reads a GPS file line by line with 2000 ms connect and read timeouts and passes each block
     * between "#" lines to GpsUtils; any exception is logged and gives false.
     */
    private boolean ProcessLinesDirectlyFromUrl(String url){
        BufferedReader br=null;
        try {

            URLConnection urlc = new URL(url).openConnection();
            urlc.setConnectTimeout(2000);
            urlc.setReadTimeout(2000);
            br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));

            String line, tmp = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // A "#" line closes the current block if a line came before it; e.g. lines "#",
                // "a", "b", "#", "c" hand over "a!b" at the second "#" and "c" at the end.
                if (line.equalsIgnoreCase("#")) {
                    if( tmp != null ) {
                        GpsUtils.newProcessYIduanLuCheng(preferencesUtil, sb, notesDB);
                    }
                    sb = new StringBuilder();
                }
                // The first line after "#" is appended bare and the lines after it get a "!"
                // prefix; a very first line with no previous line is not appended at all.
                if( !line.equalsIgnoreCase("#") && tmp != null ) {
                    if(  tmp.equalsIgnoreCase("#") ) {
                        sb.append(line);
                    } else {
                        sb.append("!" + line);
                    }
                }
                tmp = line;
            }
            // Whatever was collected after the last "#" is handed over once the stream ends.
            GpsUtils.newProcessYIduanLuCheng(preferencesUtil, sb, notesDB);
            return true;
        }catch (Exception e) {
            Log.e(TAG,e.toString());
            return false;
        }finally {
            if (br!=null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
               }
            }
        }
    }


    /**
     * Reads the GPS folder name and the file-name set from the recorder's list reply, processes
     * each file on an io thread, then on the main thread ends the refresh and reloads the notes
     * from the database.
     */
    @SuppressLint("LongLogTag")
    private void processJson(String json){
        try {
            HashMap<String,Object> hashMap=GpsUtils.parseGpsJson(json);
            String gpsfolder= (String) hashMap.get("gpsfolder");
            final String url =  "http://"+VLCApplication.getInstrance().ip+"/"+gpsfolder+"/";
            final HashSet<String> filenameHashSet= (HashSet<String>) hashMap.get("gpsdata");

            Log.d("zwh", "得到的gps文件数量------：" + filenameHashSet.size());
            // All files are handled one after another inside a single subscribe call, and
            // onCompleted follows even when some of them returned false.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    for (String s : filenameHashSet) {
                        String yijiluchengUrl=url+s;
                        // 处理GPS文件
                        boolean result = ProcessLinesDirectlyFromUrl(yijiluchengUrl);
                        Log.e(TAG,s+"在线处理结果 : "+result);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            Log.e(TAG, "onCompleted");
                            handler.sendEmptyMessage(COMPLETE_REFRESH);
                            handler.sendEmptyMessage(MESSAGE_NEW_GPS_GET_DATA_FROM_DATABASE_AGAIN);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            // A list reply that cannot be parsed ends the refresh at once.
            handler.sendEmptyMessage(COMPLETE_REFRESH);
        }
    }

    /**
     * Moves the tab cursor by setting only its left margin on the shared lp and reapplying it.
     */
    private void setImageViewPositionMargin(int left) {

        lp.setMargins(left, 0, 0, 0);

        cursor.setLayoutParams(lp);
    }

    /**
     * Starts a banner tick chain each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("zwh", "onResume");
        sendRunnable();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment starts a tick chain; hiding it drops runnable so SELECT_PAGE no
        // longer reposts.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            sendRunnable();
        } else {
            runnable = null;
        }
    }

    /**
     * Reuses the existing ticker or builds one that advances only when at least 3000 ms have
     * passed since lastTime; e.g. posted at 0 with an advance at 1000, the tick at 3000 sees 2000
     * ms and does nothing.
     */
    private void sendRunnable() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastTime >= 3000) {
                        Message message = new Message();
                        message.what = SELECT_PAGE;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onPause() {
        // Dropping runnable ends the reposting in SELECT_PAGE while the fragment is paused.
        super.onPause();
        Log.d("zwh", "onPause");
        runnable = null;
    }

    /**
     * Opens the trace detail screen for the tapped note, passing its positions, times, date and
     * distance as string extras.
     */
    class lv_item_click_Listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            // The first two positions are headers, so row p maps to dbGpsList index p-2; position
            // 2 opens the first note.
            if (position==0){
                return;
            }
            if (position==1){
                return;
            }

            // A missing note or any other exception is only logged and no screen is opened.
            try{
                NewNotesNodatabase noDb=dbGpsList.get(position-2);
                String start=noDb.getStartPosition();
                String com=noDb.getCompletePosition();
                Bundle bu=new Bundle();
                bu.putString("start", start);
                bu.putString("com", com);
                bu.putString("duration",noDb.getSpend());
                bu.putString("date",noDb.getDate());
                bu.putString("timeLine",noDb.getDuration());
                bu.putString("dateRaw",noDb.getDateRaw());
                bu.putString("kiloMeters",noDb.getDistance());
                bu.putString("TimeConsumeSeconds",noDb.getTimeConsumeSeconds());
                Intent intent=new Intent();
                intent.setClass(getActivity(), activity_detailed_trace.class);
                intent.putExtras(bu);
                startActivity(intent);
            }catch (Exception e){
                Log.e(TAG,e.toString());
            }
        }
    }

}
