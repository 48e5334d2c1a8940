/*
 * Shows the details of one recorded trip: a speed and altitude chart, a table of trip statistics,
 * a Google map with the route, and the photos taken during the trip. onCreate reads the intent
 * extras and then loads the stored GPS lines on an io thread, using the "dateRaw" extra as the
 * preference key. ProcessData turns those lines into table strings and chart data and posts them
 * to the handler, which applies them on the main thread. A separate thread then loads the photos
 * whose times fall between the trip's start and end, fills the grid's path list and sends marker
 * options to the handler. Markers that arrive before the map is ready are queued in goptionList,
 * and onMapReady adds them.
 */
package com.lanbetro.tv.Carcam.ui.trace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_gpuimage_filter_len;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.lanbetro.tv.Carcam.ui.view.MapContainer;
import com.squareup.picasso.Picasso;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The MapView only works if the activity forwards its lifecycle to it: onCreate in initGooglemap,
 * then onResume, onPause, onSaveInstanceState and onDestroy below.
 */
public class activity_detailed_trace extends Activity {
    private final String TAG = activity_detailed_trace.class.getSimpleName();

    private LineChart mChart;
    private TextView tv_averSpeed;
    private NotesDataHelper notesDB;
    private AlbumMatchingDataHelper amdh;
    private MapView gmapView;
    private GoogleMap gMap;
    private List<LatLng> LatLngListGoogle;
    private List<LatLng> LatLngList;
    private List<MarkerOptions> goptionList;
    private List<Marker> gmarkerList;
    private boolean MarkerShowing = false;
    private List<String> imagesPathList;
    private TextView table_plus_altitude, table_max_altitude, table_licheng, total_time, start_time;
    private TextView complete_time, drivie_time, relax_time, table_average_speed, table_highest_speed;
    /**
     * Message codes for the handler. Google map markers use the literal code 2. ProcessData sends
     * the literal 8889, which is the same value as RefreshTableLayout.
     */
    private final int RefreshSlidePanelGridView = 8888;
    private final int RefreshTableLayout = 8889;
    private final int InvalidateChart = 7777;
    /**
     * dateFormatInput reads 14-digit stamps, both the dateRaw extra and the leading stamp of each
     * raw GPS line. dateFormatOutput writes them in a form that depends on the language.
     */
    private SimpleDateFormat dateFormatOutput;
    private SimpleDateFormat dateFormatInput;
    /**
     * Every UI change made by the io thread and the photo thread goes through this handler. It
     * runs on the main thread because the activity, and so this field, is created there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The axis maxima are set before setData, so the chart lays out against the new
                // peaks when invalidate redraws it.
                case InvalidateChart:
                    if (mChart != null) {
                        ChartEntity ce = (ChartEntity) msg.obj;
                        mChart.getAxisLeft().setAxisMaxValue(ce.AxisMaxValueLeft);
                        mChart.getAxisRight().setAxisMaxValue(ce.AxisMaxValueRight);
                        mChart.setData(ce.lineData);
                        mChart.invalidate();
                    }
                    break;
                case RefreshSlidePanelGridView:
                    if (tracesImagesAdapter != null) tracesImagesAdapter.notifyDataSetChanged();
                    break;
                // tableHashMap is filled on the worker thread before this message is sent. Each
                // TextView key receives the string stored for it.
                case RefreshTableLayout:
                    for (TextView textView : tableHashMap.keySet())
                        textView.setText(tableHashMap.get(textView));
                    break;
                // Keeps the options as well as the marker so HideShowMarkers can add the markers
                // back after removing them. Before the map is ready only the options are kept, and
                // onMapReady adds their markers.
                case 2:
                    if (gMap == null) {
                        goptionList.add((MarkerOptions) msg.obj);
                        break;
                    }
                    Marker marker = gMap.addMarker((MarkerOptions) msg.obj);
                    gmarkerList.add(marker);
                    goptionList.add((MarkerOptions) msg.obj);
                    break;
            }
        }
    };


    MapContainer container_map;
    private PreferencesUtil util;
    TextView tv_driveTime;
    private TextView totalDistanceDanwei;
    private TextView speedDanwei;
    private TextView averSpeedDanwei;
    private TextView haibaDanwei;
    private Drawable Show_Index;
    private Drawable Hide_Index;
    private ImageView iv_showhide_images;
    private TracesImagesAdapter tracesImagesAdapter;
    private HashMap<TextView, String> tableHashMap;
    ScrollView scrollview;

    /**
     * The order matters. The date formats, lists and tableHashMap must exist before initData
     * starts the background work that uses them. initViews must find the text views before
     * initData writes to them. initGooglemap must set gmapView before the subscriber's onCompleted
     * touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_trace);
        notesDB = new NotesDataHelper(this);
        amdh = new AlbumMatchingDataHelper(activity_detailed_trace.this);
        imagesPathList = new CopyOnWriteArrayList<>();
        goptionList = new CopyOnWriteArrayList<>();
        gmarkerList = new CopyOnWriteArrayList<>();
        dateFormatInput = new SimpleDateFormat("yyyyMMddHHmmss");
        // Chinese locales show year-first stamps; all others show month/day/year.
        if (SomeUtils.isZh(activity_detailed_trace.this))
            dateFormatOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        else dateFormatOutput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        tableHashMap = new HashMap<>();
        util = new PreferencesUtil(this);
        initViews();
        initAmap(savedInstanceState);
        initGooglemap(savedInstanceState);
        initData();
        initLineChart();
    }

    /**
     * Runs after initData, but the chart data only arrives later through the InvalidateChart
     * message. The handler processes that message after onCreate returns, so mChart is already set
     * by then.
     */
    private void initLineChart() {
        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDescription("");
        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable dragging (only if no touch gestures are set)
        mChart.setDragEnabled(false);
        // enable scaling and dragging
        mChart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        //左侧Y轴
        YAxis leftAxis = mChart.getAxisLeft();
        // The left axis shows speed from 0 upward. Its maximum comes from each ChartEntity. The
        // right axis carries altitude.
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(getResources().getColor(R.color.youji_yellow));//坐标轴文字
        leftAxis.setAxisMinValue(0f);

        //右侧Y轴
        mChart.getAxisRight().setEnabled(true);
        Legend l = mChart.getLegend();
        l.setEnabled(false);//隐藏图例
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawZeroLine(false);
        rightAxis.setTextColor(getResources().getColor(R.color.youji_altitude_table));//坐标轴文字
        mChart.animateXY(2000, 2000);
        mChart.invalidate();
    }

    //折线图
    private LineData getData(List<String> Data_x, List<Float> Data_y, List<Float> altitudeFts) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < Data_y.size(); i++) {
            yVals1.add(new Entry(Data_y.get(i), i));
        }
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        for (int i = 0; i < altitudeFts.size(); i++) {
            yVals2.add(new Entry(altitudeFts.get(i), i));
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");

        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);

        set1.setDrawFilled(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1f);
        set1.setCircleRadius(4f);
        set1.setCircleColor(Color.WHITE);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(getResources().getColor(R.color.youji_yellow));
        set1.setFillColor(getResources().getColor(R.color.smooth_yel));
        set1.setFillAlpha(100);
        set1.setDrawHorizontalHighlightIndicator(false);
        // The filled area reaches down to y = -10, below the left axis minimum of 0, so the fill
        // covers the whole area under the curve.
        set1.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        if (altitudeFts.size() > 0) {
            LineDataSet set2 = new LineDataSet(yVals2, "DataSet 2");
            set2.setDrawCubic(true);
            set2.setCubicIntensity(0.2f);
            set2.setDrawFilled(true);
            set2.setDrawCircles(false);
            set2.setLineWidth(1f);
            set2.setCircleRadius(4f);
            set2.setCircleColor(Color.WHITE);
            set2.setHighLightColor(Color.rgb(244, 117, 117));
            set2.setColor(getResources().getColor(R.color.youji_altitude_bianjixian));
            set2.setFillColor(getResources().getColor(R.color.youji_altitude_table));
            set2.setFillAlpha(100);
            set2.setDrawHorizontalHighlightIndicator(false);
            set2.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });
            // Altitude is plotted against the right axis and speed against the left, so each keeps
            // its own scale.
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            dataSets.add(set2);
        }

        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(Data_x, dataSets);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        return data;
    }

    /**
     * Finds the views and sets unit labels from the "kmhmph" preference. A value of 0 shows metric
     * units. Any other value, including the default of 1 when the preference is unset, shows MPH,
     * mile and ft.
     */
    private void initViews() {
        container_map = (MapContainer) findViewById(R.id.container_map);
        speedDanwei = (TextView) findViewById(R.id.speedDanwei);
        haibaDanwei = (TextView) findViewById(R.id.haibaDanwei);
        totalDistanceDanwei = (TextView) findViewById(R.id.totalDistanceDanwei);
        averSpeedDanwei = (TextView) findViewById(R.id.averSpeedDanwei);
        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        int unitMode = preferencesUtil.getInt("kmhmph", 1);
        if (unitMode == 0) {
            speedDanwei.setText(getString(R.string.youji_y_axis) + "(km/h)");
            haibaDanwei.setText(getString(R.string.youji_y_axis_altitude) + "(m)");
            totalDistanceDanwei.setText(getString(R.string.totalDistance) + "(km)");
            averSpeedDanwei.setText(getString(R.string.averSpeed) + "(km/h)");
        } else {
            speedDanwei.setText(getString(R.string.youji_y_axis) + "(MPH)");
            totalDistanceDanwei.setText(getString(R.string.totalDistance) + "(mile)");
            averSpeedDanwei.setText(getString(R.string.averSpeed) + "(MPH)");
            haibaDanwei.setText(getString(R.string.youji_y_axis_altitude) + "(ft)");
        }

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        container_map.setScrollView(scrollview);

        table_plus_altitude = (TextView) findViewById(R.id.table_plus_altitude);
        table_max_altitude = (TextView) findViewById(R.id.table_max_altitude);
        //totaldistance
        table_licheng = (TextView) findViewById(R.id.table_licheng);
        tv_averSpeed = (TextView) findViewById(R.id.tv_averSpeed);
        //totaltime
        total_time = (TextView) findViewById(R.id.total_time);
        start_time = (TextView) findViewById(R.id.start_time);
        complete_time = (TextView) findViewById(R.id.complete_time);
        drivie_time = (TextView) findViewById(R.id.drivie_time);
        relax_time = (TextView) findViewById(R.id.relax_time);
        table_average_speed = (TextView) findViewById(R.id.table_average_speed);
        table_highest_speed = (TextView) findViewById(R.id.table_highest_speed);

        Show_Index = getResources().getDrawable(R.drawable.trace_show_images);
        Hide_Index = getResources().getDrawable(R.drawable.trace_hide_images);
        iv_showhide_images = (ImageView) findViewById(R.id.iv_showhide_images);
        // The adapter and the click listener both read imagesPathList directly, so a grid position
        // is the same as the list index.
        GridView gv_photo_list = (GridView) findViewById(R.id.gv_photo_list);
        tracesImagesAdapter = new TracesImagesAdapter();
        gv_photo_list.setAdapter(tracesImagesAdapter);
        gv_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the filter screen for the tapped photo, passing its file path under the
                // key "path".
                String imgPath = imagesPathList.get(position);
                Bundle bd = new Bundle();
                bd.putString("path", imgPath);
                Intent i = new Intent();
                i.setClass(activity_detailed_trace.this, activity_gpuimage_filter_len.class);
                i.putExtras(bd);
                startActivity(i);

            }
        });

        // Swaps the arrow image when the sliding photo panel opens or closes.
        final ImageView trails_indicator = (ImageView) findViewById(R.id.trails_indicator);
        ((SlidingLayer) findViewById(R.id.mSlidingLayer)).setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                Log.e(TAG, "onOpen");
                Picasso.with(activity_detailed_trace.this).load(R.drawable.trail_down).into(trails_indicator);
            }

            @Override
            public void onShowPreview() {
                Log.e(TAG, "onShowPreview");
            }

            @Override
            public void onClose() {
                Log.e(TAG, "onClose");
                Picasso.with(activity_detailed_trace.this).load(R.drawable.trail_up).into(trails_indicator);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onPreviewShowed() {
                Log.e(TAG, "onPreviewShowed");
            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Converts a 14-digit stamp into the display format. It throws ParseException when the text
     * does not start with a stamp of that pattern.
     */
    private String TurnTimeFormate(String timeStamp) throws Exception {
        Date t = dateFormatInput.parse(timeStamp);
        return dateFormatOutput.format(t);
    }

    /**
     * Reads the extras "date", "kiloMeters", "dateRaw" and "TimeConsumeSeconds". dateRaw serves
     * two purposes: it is parsed for the list title, and it is the preference key under which the
     * trip's raw lines are stored.
     */
    private void initData() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        TextView tv_totalDistance = (TextView) findViewById(R.id.tv_totalDistance);
        tv_driveTime = (TextView) findViewById(R.id.tv_driveTime);
        String showDate, totalDistance, dateRaw, TimeConsumeSeconds = null;
        Bundle extras = getIntent().getExtras();
        showDate = extras.getString("date");
        totalDistance = extras.getString("kiloMeters");
        dateRaw = extras.getString("dateRaw");
        TimeConsumeSeconds = extras.getString("TimeConsumeSeconds");
        Log.d("zwh", "dateRaw=" + dateRaw);
        Log.d("zwh", "kiloMeters=" + totalDistance);
        Log.d("zwh", "date=" + showDate);
        Log.d("zwh", "TimeConsumeSeconds=" + TimeConsumeSeconds);
        //total distance
        if (totalDistance != null) {
            if (TimeConsumeSeconds != null) {
                tv_averSpeed.setText(GpsUtils.getSpeed(this, false, TimeConsumeSeconds, totalDistance));
                table_average_speed.setText(GpsUtils.getSpeed(this, true, TimeConsumeSeconds, totalDistance));
            }
            table_licheng.setText(GpsUtils.kmtoMph(activity_detailed_trace.this, totalDistance) + GpsUtils.getDanWei(this));
            tv_totalDistance.setText(GpsUtils.kmtoMph(activity_detailed_trace.this, totalDistance));
        }
        if (showDate != null) {
            if (SomeUtils.isZh(activity_detailed_trace.this))
                tv_title.setText(showDate);
            else tv_title.setText(DateUtil.toEnglishDateEx(showDate));
        }
        // The date is formatted as yyyy-MM-dd, and then the first two dashes become 年 and 月,
        // giving yyyy年MM月dd. That string is inserted into the youji_title format. If parsing
        // fails, the error is logged and the title is left unchanged.
        if (SomeUtils.isZh(activity_detailed_trace.this)) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                String rqfa = fmt.format(dateFormatInput.parse(dateRaw)).replaceFirst("-", "年").replaceFirst("-", "月");
                tv_list_title.setText(String.format(getString(R.string.youji_title), rqfa));
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        } else {
            SimpleDateFormat fmt = null;
            try {
                fmt = new SimpleDateFormat("MM/dd/yyyy");
                tv_list_title.setText(fmt.format(dateFormatInput.parse(dateRaw)));
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
        // Runs on an io thread. It reads the stored lines, parses them into route points and raw
        // lines, fills the table and chart, and starts the photo thread. It then completes without
        // waiting for that thread. onCompleted runs on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // With no stored data for this key, rawLines is null and getBytes throws. The
                // empty onError swallows that, so no table, chart or route is shown.
                String rawLines = util.getString(dateRaw, null);
                byte[] sourceByte = rawLines.getBytes();
                //高德
                GpsBeanSave gpsBeanSave = GpsUtils.GetGaoDeLatLngList(activity_detailed_trace.this, sourceByte, false, false);
                LatLngList = gpsBeanSave.latLngs;
                LatLngListGoogle = gpsBeanSave.googlelatLngs;
                ProcessData(gpsBeanSave.RawLines);
                // Photos are loaded on a separate thread using the trip's start and completion
                // times. This lets the route draw without waiting for the image decoding.
                new Thread() {
                    public void run() {
                        super.run();
                        List<ImageSdBean> imglist = amdh.getImagesInByDate(gpsBeanSave.startTime, gpsBeanSave.completeTime);
                        Log.e(TAG, "获取到图片列表 : " + imglist.size());
                        ProcessImagesList(imglist);
                    }
                }.start();
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // The Google map is hidden for Chinese locales. Otherwise the route is
                        // drawn here. onMapReady also draws it when the points are already loaded,
                        // which covers whichever of the two finishes last.
                        if (SomeUtils.isZh(activity_detailed_trace.this)) {
                            gmapView.setVisibility(View.GONE);
                        } else {
                            gmapView.setVisibility(View.VISIBLE);
                            GpsUtils.GoDrawLineAndMarkerGoogle(false, false, activity_detailed_trace.this, LatLngListGoogle, gMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    private void initAmap(Bundle savedInstanceState) {
    }

    /**
     * getMapAsync calls back on the main thread. The gMap null check makes the setup run only
     * once.
     */
    private void initGooglemap(Bundle savedInstanceState) {
        gmapView = (MapView) findViewById(R.id.map_en);
        gmapView.onCreate(savedInstanceState);
        gmapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (gMap == null) {
                    gMap = googleMap;
                    gMap.getUiSettings().setZoomControlsEnabled(false);
                    gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Tapping the map stops the scroll view from taking over the touch
                            // stream, so map gestures stay with the map.
                            scrollview.requestDisallowInterceptTouchEvent(true);
                        }
                    });
                    // The route and photos that arrived before the map are drawn now.
                    if (LatLngListGoogle != null)
                        GpsUtils.GoDrawLineAndMarkerGoogle(false, false, activity_detailed_trace.this, LatLngListGoogle, gMap);
                    // Adds the marker options that the handler's case 2 queued before the map
                    // existed.
                    for (MarkerOptions markerOption : goptionList)
                        gmarkerList.add(gMap.addMarker(markerOption));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        gmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gmapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Any exception from saving the map state is ignored, so saving the activity state
            // still completes.
            gmapView.onSaveInstanceState(outState);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gmapView.onDestroy();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Toggles the photo markers. Hiding removes the live markers but keeps their options. Showing
     * rebuilds the markers from goptionList, which requires gMap to be set. ProcessImagesList sets
     * MarkerShowing to true once any photo is processed, so the first tap then hides the markers.
     */
    public void HideShowMarkers(View v) {
        if (MarkerShowing) {
            MarkerShowing = false;

            for (Marker marker : gmarkerList) {
                marker.remove();
            }
            iv_showhide_images.setImageDrawable(Show_Index);
        } else {
            MarkerShowing = true;
            //加所有覆盖物
            gmarkerList.clear();
            for (MarkerOptions markerOption : goptionList) {
                Marker marker = gMap.addMarker(markerOption);
                gmarkerList.add(marker);
            }
            iv_showhide_images.setImageDrawable(Hide_Index);
        }
    }

    /**
     * Runs on the io thread. Each raw line counts as one second, so 3600 lines give "01:00:00" for
     * both drive-time fields. In each comma-separated line, field 5 is the speed and field 6 is an
     * optional altitude. An empty list throws at get(0); the catch only logs it, and neither the
     * table nor the chart message is sent.
     */
    private void ProcessData(List<String> rawLines) {
        try {
            tableHashMap.clear();
            Log.e(TAG, "共发现" + rawLines.size() + "行数据");
            Date date = new Date();
            long timeData = rawLines.size() * 1000;//毫秒
            date.setTime(timeData);
            String DriveTimeSec = SecondsToDuration(rawLines.size());
            tableHashMap.put(tv_driveTime, DriveTimeSec);
            tableHashMap.put(total_time, DriveTimeSec);

            // parse reads only the leading 14-digit stamp and ignores the rest of the line.
            Date startDate = dateFormatInput.parse(rawLines.get(0));
            String start = dateFormatOutput.format(startDate);
            tableHashMap.put(start_time, start);

            Date endDate = dateFormatInput.parse(rawLines.get(rawLines.size() - 1));
            String end = dateFormatOutput.format(endDate);
            tableHashMap.put(complete_time, end);

            ArrayList<String> Data_x = new ArrayList<String>();
            ArrayList<Float> Data_y = new ArrayList<Float>();
            ArrayList<Float> altitudeFts = new ArrayList<>();
            // one chart point per 60 lines
            for (int i = 0; i < rawLines.size(); i += 60) {
                String str = rawLines.get(i);
                Data_x.add(SecondsToDuration(i + 1));
                String[] line = str.split(",");
                float speed = 0f;
                // The sampled speed goes through kmtoMph and is then multiplied by 1.852 before
                // plotting.
                speed = Float.parseFloat(GpsUtils.kmtoMph(activity_detailed_trace.this, line[5]));
                Data_y.add(speed * 1.852f);
                // A sampled line without an altitude, or with an unparsable one, adds no altitude
                // point; a parse error is only logged.
                try {
                    if (line.length > 6)
                        altitudeFts.add(GpsUtils.getAltitudeFt(activity_detailed_trace.this, Float.parseFloat(line[6]) + ""));
                } catch (Exception e) {
                    Log.e(TAG, "计算海拔的纵坐标");
                }
            }
            float average = 0;
            float max = 0;
            float totaly = 0;
            int relaxTime = 0;
            int driveTime = 0;
            float plusAltitude = 0;
            float tempFt = -1;
            float maxAltitude = 0;
            // A second pass over every line builds the total, the maximum, the rest and drive
            // counts, the maximum altitude and the total climb.
            for (String str : rawLines) {
                String[] line = str.split(",");
                String speed = line[5];
                float grated_speed = Float.parseFloat(speed) * 1.852f;
                float y = grated_speed;
                totaly += y;
                // Takes y as the new maximum whenever y is greater than or equal to the current
                // max.
                if (!(max > y)) {
                    max = y;
                }
                // Any speed text that begins with "0", such as "0" or "0.8", counts as one resting
                // second. All other speeds count as one driving second.
                if (speed.startsWith("0")) {
                    relaxTime++;
                } else {
                    driveTime++;
                }
                //海拔统计
                if (line.length > 6) {
                    float altitude = Float.parseFloat(line[6]);
                    if (maxAltitude > altitude) ;
                    else maxAltitude = altitude;
                    // Climb sums only the rises. The value -1 marks that no previous altitude
                    // exists, so the first altitude is not compared. Altitudes 100, 105, 103, 110
                    // give 5 + 7 = 12. A line without an altitude resets tempFt to 0, so the next
                    // altitude, if positive, adds in full.
                    if (tempFt != -1 && tempFt < altitude) {
                        plusAltitude += (altitude - tempFt);
                    }
                    tempFt = altitude;
                } else {
                    tempFt = 0;
                }
            }
            String RelaxTimes = SecondsToDuration(relaxTime);
            String DriveTimes = SecondsToDuration(driveTime);
            average = totaly / rawLines.size();
            String AverageValue = StringUtil.FormateFloat(average) + "";
            // The maximum speed is converted with kmtoMph and the per-hour unit is appended.
            String HightestSpeed = GpsUtils.kmtoMph(activity_detailed_trace.this, max + "") + GpsUtils.getDanWeiHour(activity_detailed_trace.this);

            String MaxAltitude = StringUtil.FormateFloat(maxAltitude) + "";
            String PlusAltitude = StringUtil.FormateFloat(plusAltitude) + "";

            tableHashMap.put(relax_time, RelaxTimes);
            tableHashMap.put(drivie_time, DriveTimes);
            tableHashMap.put(table_highest_speed, HightestSpeed);
            tableHashMap.put(table_max_altitude, GpsUtils.getAltitudeDanwei(activity_detailed_trace.this, MaxAltitude));
            tableHashMap.put(table_plus_altitude, GpsUtils.getAltitudeDanwei(activity_detailed_trace.this, PlusAltitude));

            // Sent only after every table entry has been put, so the handler shows the whole set
            // at once.
            handler.sendEmptyMessage(8889);

            //表格
            LineData nextLineData = getData(Data_x, Data_y, altitudeFts);
            // The axis maxima are the peak speed and the peak altitude plus 5, converted with the
            // same helpers used for the plotted values. This leaves headroom above the highest
            // point.
            ChartEntity chartEntity = new ChartEntity(Float.parseFloat(GpsUtils.kmtoMph(activity_detailed_trace.this, (max + 5) + "")),
                    GpsUtils.getAltitudeFt(activity_detailed_trace.this, (maxAltitude + 5) + ""), nextLineData);
            Message msg = new Message();
            msg.what = InvalidateChart;
            msg.obj = chartEntity;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "图表ProcessData" + e.toString());
        }
    }

    /**
     * Runs on the photo thread. For each image it reads a GPS line from the file, converts it to a
     * LatLng, decodes a small thumbnail, records the path and sends marker options to the handler.
     * An exception from any image ends the loop for all the images after it.
     */
    private void ProcessImagesList(List<ImageSdBean> imglist) {
        imagesPathList.clear();
        goptionList.clear();
        // These lists are cleared here on the photo thread, while the handler appends to them on
        // the main thread; they are copy-on-write lists, so both threads may use them.
        gmarkerList.clear();
        try {
            for (ImageSdBean bean : imglist) {
                String gpsRawLine = GpsUtils.extractGpsFromFile(bean.getPath());
                LatLng pointd = GpsUtils.turnRawToGaodeLatLngEx(GpsUtils.parseLatiGPSFromReadLine(gpsRawLine), GpsUtils.parseLontiGPSFromReadLine(gpsRawLine), GpsUtils.getLatiSymbol(gpsRawLine), GpsUtils.getLontiSymbol(gpsRawLine));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Android rounds inSampleSize down to a power of two, so 20 decodes at 1/16 per
                // side. A 4000-pixel-wide photo becomes 250 pixels wide.
                opts.inSampleSize = 20;
                opts.inTempStorage = new byte[5 * 1024];
                Bitmap bitmap = BitmapFactory.decodeFile(bean.getPath(), opts);

                // 往地图上添加marker
                {
                    //高德LatLng,GoogleLatLng
                    imagesPathList.add(bean.getPath());
                    MarkerOptions markerOption = new MarkerOptions().position(pointd)
                            .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = markerOption;
                    handler.sendMessage(msg);

                    // Google markers are only sent for non-Chinese locales. Case 2 of the handler
                    // adds them or queues them until the map is ready.
                    if (!SomeUtils.isZh(activity_detailed_trace.this))
                        try {
                            LatLng goggleLatLng = new LatLng(pointd.latitude, pointd.longitude);
                            MarkerOptions googlemarkerOption = new MarkerOptions().position(goggleLatLng)
                                    .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            Message googlemsg = new Message();
                            googlemsg.what = 2;
                            googlemsg.obj = googlemarkerOption;
                            handler.sendMessage(googlemsg);
                        } catch (Exception e) {
                        }

                }
                // The grid is refreshed after each photo so thumbnails appear one by one.
                MarkerShowing = true;
                handler.sendEmptyMessage(RefreshSlidePanelGridView);
            }
        } catch (Exception e) {

        }
        Log.e(TAG, "图片列表处理完毕");
        // Sent even when the list was empty or the loop stopped early, so the grid matches
        // whatever paths were added.
        handler.sendEmptyMessage(RefreshSlidePanelGridView);
    }


    /**
     * Splits a number of seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and
     * 5, returned as "01:02:05". Values from 1 to 9 get a leading zero, 0 becomes "00", and hours
     * are not capped, so 360000 gives "100:00:00".
     */
    private String SecondsToDuration(int seconds) {
        long hh = seconds / 3600;
        long mm = seconds % 3600 / 60;
        long ss = (seconds % 3600) % 60;
        String str_hh = String.valueOf(hh);
        String str_mm = String.valueOf(mm);
        String str_ss = String.valueOf(ss);
        if (hh < 10 && hh > 0) {
            str_hh = "0" + hh;
        } else if (hh == 0) {
            str_hh = "00";
        }
        if (mm < 10 && mm > 0) {
            str_mm = "0" + mm;
        } else if (mm == 0) {
            str_mm = "00";
        }
        if (ss < 10 && ss > 0) {
            str_ss = "0" + ss;
        } else if (ss == 0) {
            str_ss = "00";
        }
        return str_hh + ":" + str_mm + ":" + str_ss;
    }

    /**
     * False means the map is at its small height of 225dp.
     */
    private boolean mapBigger = false;


    /**
     * Switches the map container between 225dp and 500dp high, keeping the full width. It flips
     * mapBigger afterwards.
     */
    public void OpenHideMap(View v) {
        if (mapBigger) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 225));
            RelativeLayout container_map = (RelativeLayout) findViewById(R.id.container_map);
            container_map.setLayoutParams(para);
        } else {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 500));
            RelativeLayout container_map = (RelativeLayout) findViewById(R.id.container_map);
            container_map.setLayoutParams(para);
        }
        mapBigger = !mapBigger;
    }

    /**
     * The count and the views come straight from imagesPathList, which the photo thread fills.
     * notifyDataSetChanged from the handler makes the grid pick up new entries.
     */
    private class TracesImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagesPathList.size();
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
            TraceImageViewHolder holder;
            // A new row is inflated only when no recycled view is available. A recycled view
            // carries its holder in its tag.
            if (convertView == null) {
                convertView = View.inflate(activity_detailed_trace.this, R.layout.item_trace_image, null);
                ImageView iv_trace_image = (ImageView) convertView.findViewById(R.id.iv_trace_image);
                holder = new TraceImageViewHolder();
                holder.iv_trace = iv_trace_image;
                convertView.setTag(holder);
            } else {
                holder = (TraceImageViewHolder) convertView.getTag();
            }
            Picasso.with(activity_detailed_trace.this).load("file://" + imagesPathList.get(position)).resize(100, 100).into(holder.iv_trace);
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class TraceImageViewHolder {
        ImageView iv_trace;
    }

}
