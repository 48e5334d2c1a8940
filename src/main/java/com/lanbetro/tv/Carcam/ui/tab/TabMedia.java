/*
 * Shows the media stored on the phone in a two-page pager, with images on page 0 and videos on
 * page 1, each grouped under day header rows. Background threads scan fixed SD directories, insert
 * unseen files into the album database through AlbumMatchingDataHelper, read the rows back, sort
 * them and add header rows, then post a message to the handler. The handler is the only place the
 * adapters are given new lists and the only place the empty flags are recomputed. Multi-select
 * mode works on selection sets held on VLCApplication, and deletion runs on an io scheduler before
 * posting the same refresh messages. EventBus and RxBus events, pull-to-refresh requests to the
 * device at the stored IP, and resume or show callbacks all lead back into these scans; onDestroy
 * undoes the registrations made in onCreate.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.RxBus;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.net.task.thread_only_image;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ListViewLocalImagesAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ListViewLocalVideoAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ViewPagerAdapter;
import com.lanbetro.tv.Carcam.ui.tab.tab3ex.TabAlbumBase;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the click listener itself, so onClick dispatches on view id for the tab buttons, the
 * mode toggle and the trash button; onAttach requires the host activity to implement
 * TabAlbumBase.BackHandlerInterface.
 */
public class TabMedia extends TabAlbumBase implements View.OnClickListener {

    private final String TAG = "TabMedia";
    private ImageView iv_no_media;
    private TextView tv_no_media_tip;
    private TextView tv_indicator, tv_image, tv_video, tv_change_mode;
    private ViewPager vp_media;
    private LinearLayout.LayoutParams lp;
    private View cursor;
    int image_left, video_left, movie_left;
    /**
     * Changed only by the share_container click. While true, the trash button is visible,
     * pull-to-refresh is forbidden, and every list refresh clears that list's selection set.
     */
    private boolean MultiSelectMode = false;
    /**
     * Replaced as a whole by UpdateImage or by a RefreshWhileDownloading event, and pruned in
     * place by DeleteImageSelected; after sorting it holds file rows mixed with header rows whose
     * isIfDataSepater flag is true.
     */
    private List<MachineBitmap> ImageList = null;
    /**
     * Created once by UpdateVideo and afterwards cleared and refilled in place on each scan; after
     * sorting it also holds header rows.
     */
    private List<MachineBitmap> LocalVedioList = null;

    private ListViewLocalImagesAdapter listViewLocalImagesAdapter = null;
    private ListViewLocalVideoAdapter listViewLocalVideoAdapter = null;
    private RelativeLayout back;
    Observable<String> RxBusObersable;
    private XRefreshView xrefreshview;
    private ProgressBar pb_loading_iamge, pb_loading_video;
    /**
     * Codes 1 to 4 here and 100 and 101 below are read by one switch in the handler, so every code
     * must stay distinct.
     */
    private final int MESSAGE_REFRESH_IMAGE = 1;
    private final int MESSAGE_REFRESH_VIDEO = 2;
    private final int MESSAGE_START_ROLL_PB_IMAGE = 3;
    private final int MESSAGE_START_ROLL_PB_VIDEO = 4;
    protected TabAlbumBase.BackHandlerInterface backHandlerInterface;
    /**
     * True when the last image refresh found no day header with an item under it; BlankCheck reads
     * it while the image page is current.
     */
    private boolean no_images_media = false;
    private boolean no_vedio_media = false;
    private RelativeLayout container_no_media_tip;
    /**
     * Created in onCreate and used by every scan, by deletion and by ProcessImageJson to read and
     * write the album tables.
     */
    private AlbumMatchingDataHelper amdh;
    private static final int SEARCH_ALL_LOCAL_MEDIA = 100;
    private static final int SEARCH_ALL_LOCAL_VIDEO = 101;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Adapters and views are changed only from here, while scans and deletions run
     * on other threads and report back by message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REFRESH_IMAGE:
                    if (ImageList != null && listViewLocalImagesAdapter != null) {
                        Log.e(TAG, "刷新图片列表 :  " + ImageList.size());
                        if (pb_loading_iamge != null) {
                            pb_loading_iamge.setVisibility(View.GONE);
                        }
                        // In multi-select mode the selection is dropped on each reload, so no
                        // selected object outlives the list it came from.
                        if (MultiSelectMode) {
                            VLCApplication.localImageObjSelectedSet.clear();
                            RefreshTitle();
                        }
                        // Maps header ordinal to the list index of that header, and sum counts
                        // headers. A header directly after another overwrites the earlier entry,
                        // so adjacent headers count once: headers at 0 and 1 give map {0=1} and
                        // sum 1, not 2.
                        Map<Integer, Integer> map = new HashMap<>();
                        map.clear();
                        int sum = 0;
                        for (int i = 0; i < ImageList.size(); i++) {
                            MachineBitmap machineBitmap = ImageList.get(i);
                            if (machineBitmap.isIfDataSepater()) {
                                if (map.get(sum - 1) != null && (i - map.get(sum - 1)) == 1) {
                                    --sum;
                                    map.put(sum, i);
                                }
                                map.put(sum, i);
                                ++sum;
                            }
                        }
                        //如果只有一行，则可能是空行导致
                        if (sum == 1) {
                            int pos = map.get(0);
                            if (ImageList.size() == pos + 1) {
                                --sum;
                            }
                        }

                        // These two lines amount to no_images_media = (sum == 0).
                        no_images_media = sum != 0;
                        no_images_media = !no_images_media;

                        BlankCheck();

                        Log.d("zwh","日期的行数" + sum);
                        // The adapter gets the header count, the header positions and the list
                        // together before redrawing; all three come from the same pass.
                        listViewLocalImagesAdapter.setDaySum(sum);
                        listViewLocalImagesAdapter.setDayMap(map);
                        listViewLocalImagesAdapter.setImageList(ImageList);
                        listViewLocalImagesAdapter.notifyDataSetChanged();
                    }
                    break;
                case MESSAGE_REFRESH_VIDEO:
                    if (LocalVedioList != null && listViewLocalVideoAdapter != null) {
                        Log.e(TAG, "刷新视频列表 : " + LocalVedioList.size());
                        if (pb_loading_video != null) {
                            pb_loading_video.setVisibility(View.GONE);
                        }
                        if (MultiSelectMode) {
                            VLCApplication.localVideoObjSelectedSet.clear();
                            RefreshTitle();
                        }
                        // Same header counting as for images: adjacent headers collapse into one
                        // entry and a lone trailing header yields zero days.
                        int sum = 0;
                        Map<Integer, Integer> map = new HashMap<>();
                        for (int i = 0; i < LocalVedioList.size(); i++) {
                            MachineBitmap machineBitmap = LocalVedioList.get(i);
                            if (machineBitmap.isIfDataSepater()) {
                                if (map.get(sum - 1) != null && (i - map.get(sum - 1)) == 1) {
                                    --sum;
                                    map.put(sum, i);
                                }
                                map.put(sum, i);
                                ++sum;
                            }
                        }
                        //如果只有一行，则可能是空行导致
                        if (sum == 1) {
                            int pos = map.get(0);
                            if (LocalVedioList.size() == pos + 1) {
                                --sum;
                            }
                        }

                        // Equivalent to no_vedio_media = (sum == 0).
                        no_vedio_media = sum != 0;
                        no_vedio_media = !no_vedio_media;

                        BlankCheck();
                        listViewLocalVideoAdapter.setDayMap(map);
                        listViewLocalVideoAdapter.setDaySum(sum);
                        listViewLocalVideoAdapter.setVideoList(LocalVedioList);
                        listViewLocalVideoAdapter.notifyDataSetChanged();

                    }
                    break;
                // Scans post these codes before touching the disk, so the spinner shows until the
                // matching refresh message hides it.
                case MESSAGE_START_ROLL_PB_IMAGE:
                    if (pb_loading_iamge != null) {
                        pb_loading_iamge.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_START_ROLL_PB_VIDEO:
                    if (pb_loading_video != null) {
                        pb_loading_video.setVisibility(View.VISIBLE);
                    }
                    break;
                // Rescan requests from events and resume callbacks land here and are moved onto a
                // new thread, since the scans do file and database work.
                case SEARCH_ALL_LOCAL_MEDIA:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateImage();
                        }
                    }.start();
                    break;
                case SEARCH_ALL_LOCAL_VIDEO:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateVideo();
                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * Shows the no-media tip only for the page now current, using the flag set by the last refresh
     * of that page; any other page index leaves the tip as it is.
     */
    private void BlankCheck() {
        switch (vp_media.getCurrentItem()) {
            case 0:
                container_no_media_tip.setVisibility(no_images_media ? View.VISIBLE : View.GONE);
                break;
            case 1:
                container_no_media_tip.setVisibility(no_vedio_media ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Counts recorded by the last scan and handed to FileUtils on resume and on show; both stay -1
     * until a scan has run. The image count covers JPG files in both scanned directories, the
     * video count the combined list before header rows are added.
     */
    protected int temporayImageSumOnSD = -1;
    protected int temporayVideoSumOnSD = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering makes the onEventMainThread methods below receive NoteAlbum,
        // AlbumDeleteEvent and BusEvent posts on the main thread, by the EventBus naming rule.
        EventBus.getDefault().register(this);
        // The RxBus subject is keyed by TAG, and onDestroy unregisters it with the same key and
        // observable.
        RxBusObersable = RxBus.get().register(TAG, String.class);
        RxBusObersable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String tag) {
                // Only the VideoDownloadComplete tag is handled; it starts a new video scan on its
                // own thread, since this callback is on the main thread.
                if (tag.equalsIgnoreCase("VideoDownloadComplete")) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateVideo();
                        }
                    }.start();
                }
            }
        });


        amdh = new AlbumMatchingDataHelper(getActivity());
        // The selection sets live on VLCApplication rather than on this fragment, so they are
        // cleared here to start each instance with nothing selected.
        VLCApplication.localImageObjSelectedSet.clear();
        VLCApplication.localVideoObjSelectedSet.clear();
        // Adapters are made here so they exist before onCreateView attaches them and before any
        // refresh message can reach the handler.
        listViewLocalImagesAdapter = new ListViewLocalImagesAdapter(getActivity());
        listViewLocalVideoAdapter = new ListViewLocalVideoAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_media, container, false);

        ImageView pop = (ImageView) view.findViewById(R.id.show_popupwindow);
        container_no_media_tip = (RelativeLayout) view.findViewById(R.id.container_no_media_tip);
        iv_no_media = (ImageView) view.findViewById(R.id.iv_no_media);
        tv_no_media_tip = (TextView) view.findViewById(R.id.tv_no_media_tip);
        tv_image = (TextView) view.findViewById(R.id.tv_image);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        back = (RelativeLayout) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        // The trash button starts hidden and becomes visible only in multi-select mode; its arrow
        // image is replaced by a trash icon.
        back.setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.backArrow)).setImageResource(R.drawable.trash_album);

        tv_indicator = (TextView) view.findViewById(R.id.tv_indicator);
        tv_indicator.setText(getString(R.string.gallery));

        RelativeLayout share_container = (RelativeLayout) view.findViewById(R.id.share_container);
        tv_change_mode = (TextView) view.findViewById(R.id.tv_change_mode);
        share_container.setOnClickListener(this);

        pop.setVisibility(View.GONE);

        vp_media = (ViewPager) view.findViewById(R.id.vp_media);

        RelativeLayout container_navi_image = (RelativeLayout) view.findViewById(R.id.container_navi_image);
        RelativeLayout container_navi_video = (RelativeLayout) view.findViewById(R.id.container_navi_video);
        RelativeLayout container_navi_movie = (RelativeLayout) view.findViewById(R.id.container_navi_movie);
        container_navi_image.setOnClickListener(this);
        container_navi_video.setOnClickListener(this);
        container_navi_movie.setOnClickListener(this);


        // Only two pages are created, so pager index 0 is images and index 1 is videos throughout
        // the class.
        ArrayList<View> views = new ArrayList<>();
        View v1 = inflater.inflate(R.layout.tab_media_item_image, container, false);
        View v2 = inflater.inflate(R.layout.tab_media_item_video, container, false);

        pb_loading_iamge = (ProgressBar) v1.findViewById(R.id.pb_loading_iamge);
        pb_loading_video = (ProgressBar) v2.findViewById(R.id.pb_loading_video);
        ListView lv_localImage = (ListView) v1.findViewById(R.id.lv_localImage);
        lv_localImage.setAdapter(listViewLocalImagesAdapter);

        xrefreshview = (XRefreshView) v1.findViewById(R.id.xrefreshview);
        xrefreshview.setXRefreshViewListener(new XRefreshListener());

        ListView lv_localVideo = (ListView) v2.findViewById(R.id.lv_localVideo);
        lv_localVideo.setAdapter(listViewLocalVideoAdapter);


        views.add(v1);
        views.add(v2);

        vp_media.setAdapter(new ViewPagerAdapter(views));

        vp_media.addOnPageChangeListener(new MPageSelectedListener());

        cursor = view.findViewById(R.id.cursor);
        int width = VLCApplication.getInstrance().WIDTH;
        int dis = DensityUtil.dip2px(getActivity(), 80);
        Log.e(TAG, "屏幕宽度::" + width);
        //image : (0 - 1/4)
        //video : (1/4 - 3/4)
        //movie : (3/4 - 5/4)
        image_left = width / 4 - dis / 2;
        video_left = width / 4 * 3 - dis / 2;
        movie_left = width / 4 * 5 - dis / 2;

        Log.e(TAG, "Offset : " + image_left + " : " + video_left + " : " + movie_left);
        // lp is kept as a field so setImageViewPositionMargin can move the cursor by changing only
        // the left margin.
        lp = new LinearLayout.LayoutParams(dis, DensityUtil.dip2px(getActivity(), 3));

        lp.setMargins(image_left, 0, 0, 0);
        cursor.setLayoutParams(lp);

        //以线程方式更新本地的图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                UpdateImage();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                super.run();
                UpdateVideo();
            }
        }.start();

        return view;
    }

    /**
     * Called from the trash button. The two deletions run on separate io subscriptions, so their
     * order is not fixed, and a page index other than 0 or 1 deletes nothing.
     */
    public void DeleteMedia() {
        Log.e(TAG, "DeleteMedia");
        switch (vp_media.getCurrentItem()) {
            case 0:
                //如果当前选择的页面是 图片/视频 则删除选择的两者
                DeleteImageSelected();
                DeleteVideoSelected();
                break;
            case 1:
                //如果当前选择的页面是 视频 则删除选择的两者
                DeleteImageSelected();
                DeleteVideoSelected();
                break;
        }
    }

    /**
     * For each selected image removes its database row, the file and its media content entry, then
     * removes the same objects from ImageList by equals. The selection set is not cleared here;
     * the refresh handler clears it when multi-select mode is on.
     */
    private void DeleteImageSelected() {
        Log.e(TAG, "DeleteImageSelected");
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Log.e(TAG, "开始假删除");
                // Deleting files and database rows happens on an io thread. onNext is sent after
                // the in-memory list is pruned, so the refresh message reaches the handler only
                // once the loop below has finished removing items.
                handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_IMAGE);
                for (MachineBitmap machineBitmap : VLCApplication.localImageObjSelectedSet) {
                    String path = machineBitmap.getFilePath();
                    Log.d(TAG,"要删除的文件是" + path);
                    amdh.deleteImageBean(path);
                    //这里是删除了文件
                    SomeUtils.deleteFile(path);
                    SomeUtils.ContentDeleteImage(path, getActivity());
                }

                Log.e(TAG, "开始物理删除");
                for (MachineBitmap machineBitmap : VLCApplication.localImageObjSelectedSet) {
                    ImageList.remove(machineBitmap);
                }

                subscriber.onNext(null);

            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
                    }
                });
    }

    /**
     * Same per-file steps as for images but against the video rows, still using ContentDeleteImage
     * for the content entry. onNext is delivered on the io thread, where it only posts
     * MESSAGE_REFRESH_VIDEO to the handler.
     */
    private void DeleteVideoSelected() {
        Log.e(TAG, "DeleteVideoSelected");
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Log.e(TAG, "开始假删除");
                for (MachineBitmap machineBitmap : VLCApplication.localVideoObjSelectedSet) {
                    String path = machineBitmap.getFilePath();
                    amdh.deleteVideoBean(path);
                    //这里是删除了文件
                    SomeUtils.deleteFile(path);
                    SomeUtils.ContentDeleteImage(path, getActivity());
                }

                subscriber.onNext(null);

                Log.e(TAG, "开始物理删除");
                for (MachineBitmap machineBitmap : VLCApplication.localVideoObjSelectedSet) {
                    LocalVedioList.remove(machineBitmap);
                }

            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handler.sendEmptyMessage(MESSAGE_REFRESH_VIDEO);
                    }
                });

    }

    /**
     * Drives the pull-to-refresh header while images download: Downloading shows index/sum as
     * text, Complete ends the refresh, and update_one_time sets a percentage. Tags are compared
     * ignoring case, and any other tag is ignored.
     */
    public void onEventMainThread(NoteAlbum noteAlbum) {
        if (noteAlbum.getTag().equalsIgnoreCase("Downloading")) {
            String s = noteAlbum.getIndex() + "/" + noteAlbum.getSum();
            xrefreshview.zUpdateHint(getString(R.string.downloading_image) + " : " + s);
        } else {
            if (noteAlbum.getTag().equalsIgnoreCase("Complete")) {
                StopsRefresh();
            } else {
                if (noteAlbum.getTag().equalsIgnoreCase("update_one_time")) {
                    // Float division keeps the fraction: index 3 of sum 8 gives 0.375 * 100 =
                    // 37.5, cast to 37. A sum of zero gives Infinity, cast to Integer.MAX_VALUE,
                    // or NaN when index is also zero, cast to 0.
                    int prog = (int) (((float) noteAlbum.getIndex() / noteAlbum.getSum()) * 100);
                    xrefreshview.ZUpdateProgress(prog);
                }
            }
        }
    }

    /**
     * updateSelectSum refreshes the title. RefreshWhileDownloading takes the event's image list as
     * it is, with no scan or sort here, and redraws it through the normal refresh path.
     */
    public void onEventMainThread(AlbumDeleteEvent albumDeleteEvent) {
        if (albumDeleteEvent.getTAG().equalsIgnoreCase("updateSelectSum")) {
            RefreshTitle();
        } else if (albumDeleteEvent.getTAG().equalsIgnoreCase("RefreshWhileDownloading")) {
            ImageList = albumDeleteEvent.getImageList();
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
        }
    }

    /**
     * Each synced image schedules a full image rescan through the handler rather than inserting
     * only the new file.
     */
    public void onEventMainThread(BusEvent busEvent){
        if(busEvent.getText().equalsIgnoreCase("download_img_success_refresh")){
            Log.d("zwh","同步到一张图片，发送刷新");
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
    }
    private void RefreshTitle() {
    }

    /**
     * 停止刷新并显示自动同步
     */
    protected void StopsRefresh() {
        // The hint is reset to the auto-sync text and kept visible before the refresh itself is
        // stopped.
        Log.e(TAG, "STOP_REFRESH");
        xrefreshview.zUpdateHint(getString(R.string.auto_sync));
        xrefreshview.ZSetHideHintBar(false);
        xrefreshview.ZSetHintTextViewVisibility(true);
        xrefreshview.stopRefresh();
    }

    /**
     * Called from the HTTP success callback with the device's JSON. Keeps only entries whose file
     * name AlbumMatchingDataHelper has no record of and gives them to a thread_only_image download
     * thread, which is started even when the filtered list is empty.
     */
    private void ProcessImageJson(String jsonResult) {
        List<NewFirmwareImagejson> result = JsonUtils.parseNewFirmwareImageJson(jsonResult);
        //主动获取相机列表的之后，这里有可能为空
        if (result == null) {
            xrefreshview.stopRefresh();
            return;
        }
        List<NewFirmwareImagejson> res = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            NewFirmwareImagejson temp = result.get(i);
            if (!amdh.ImageExistOnRecord(temp.getFileName())) {
                res.add(temp);
            }
        }
        //启动下载图片线程
        new thread_only_image(res, amdh, getActivity()).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed first, so no queued refresh or scan runs after the fragment
        // is destroyed; the bus registrations from onCreate are then undone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(TAG, RxBusObersable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_navi_image:
                vp_media.setCurrentItem(0);
                break;
            case R.id.container_navi_movie:
                vp_media.setCurrentItem(2);
                break;
            case R.id.container_navi_video:
                vp_media.setCurrentItem(1);
                break;
            case R.id.share_container:
                //切换照片和视频的checkbox的显示，true显示，false不显示
                MultiSelectMode = !MultiSelectMode;
                tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));
                if (!MultiSelectMode) {
                    VLCApplication.localImageObjSelectedSet.clear();
                    VLCApplication.localVideoObjSelectedSet.clear();
                    tv_indicator.setText(getString(R.string.album));
                } else {
                    RefreshTitle();
                }
                // Both adapters are switched together, so changing pages keeps the mode
                // consistent.
                listViewLocalImagesAdapter.setMulti_Select(MultiSelectMode);
                listViewLocalImagesAdapter.notifyDataSetChanged();

                listViewLocalVideoAdapter.setMulti_Select(MultiSelectMode);
                listViewLocalVideoAdapter.notifyDataSetChanged();

                back.setVisibility(MultiSelectMode ? View.VISIBLE : View.GONE);

                // Pull-to-refresh stays disabled for as long as multi-select mode lasts.
                xrefreshview.setZForbidenRefresh(MultiSelectMode);
                break;
            case R.id.back:
                DeleteMedia();
                break;
        }
    }

    /**
     * Keeps the tab colours, the sliding cursor and the empty tip in step with the pager.
     */
    class MPageSelectedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Log.e(TAG, "onPageSelected : " + position);
            RefreshTitle(); //切换页面时刷新title
            // Only the tip's image and text change here; whether the tip is visible is decided by
            // BlankCheck.
            switch (position) {
                case 0:
                    Picasso.with(getActivity()).load(R.drawable.no_images).into(iv_no_media);
                    tv_no_media_tip.setText(getString(R.string.no_images_downloaded));
                    break;
                case 1:
                    Picasso.with(getActivity()).load(R.drawable.no_vedio).into(iv_no_media);
                    tv_no_media_tip.setText(getString(R.string.no_vedio_downloaded));
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // BlankCheck runs on every scroll step, so the tip follows the page during a swipe.
            BlankCheck();
            switch (position) {
                case 0:
                    tv_image.setTextColor(getResources().getColor(R.color.youji_yellow));
                    tv_video.setTextColor(Color.BLACK);
                    // The cursor is interpolated linearly between tab positions: with image_left
                    // 150, video_left 690 and offset 0.5 on page 0 the margin is 150 + 540 * 0.5 =
                    // 420.
                    setImageViewPositionMargin((int) (image_left
                            + (video_left - image_left) * positionOffset));
                    break;
                case 1:
                    tv_image.setTextColor(Color.BLACK);
                    tv_video.setTextColor(getResources().getColor(R.color.youji_yellow));
                    setImageViewPositionMargin((int) (video_left
                            + (movie_left - video_left) * positionOffset));

                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Synchronized so scans started from onCreateView, the RxBus subscriber and the handler run
     * one at a time on the shared list. Each Search method inserts unseen files from one directory
     * into its table, then every table is read back; merge videos are listed straight from their
     * directory and never stored.
     */
    private synchronized void UpdateVideo() {
        handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_VIDEO);
        if (LocalVedioList == null)
            LocalVedioList = new ArrayList<>();
        //扫描录像并插入到数据库
        SearchGestureVideoOnSD();
        SearchWarningVideo();
        SearchCommonVideo();
        SearchMonitorVideo();
        SearchSecondaryCameraVideo();
        //从数据库读取
        List<MachineBitmap> gestureList = amdh.extractGestureDataFromDatabase();
        List<MachineBitmap> warningList = amdh.extractExceptionDataFromDatabase();
        List<MachineBitmap> commonList = amdh.extractCommonDataFromDatabase();
        List<MachineBitmap> monitorList = amdh.extractMonitorDataFromDatabase();
        List<MachineBitmap> secondaryList = amdh.extractSecondaryCameraDataFromDatabase();

        // The list is emptied only after every table has been read, and clearing and refilling
        // happen within the same locked call.
        LocalVedioList.clear();
        LocalVedioList.addAll(gestureList);
        LocalVedioList.addAll(warningList);
        LocalVedioList.addAll(commonList);
        LocalVedioList.addAll(monitorList);
        LocalVedioList.addAll(secondaryList);
        List<MachineBitmap> mergeList = SearchMergeVideo();
        LocalVedioList.addAll(mergeList);
        // The count is taken before header rows are inserted, so it counts videos only.
        temporayVideoSumOnSD = LocalVedioList == null ? 0 : LocalVedioList.size();
        // Video sorting and header insertion go through SomeUtils.sequenceMediaList, while images
        // use the static method in this class.
        SomeUtils.sequenceMediaList(LocalVedioList, getActivity());
        handler.sendEmptyMessage(MESSAGE_REFRESH_VIDEO);
    }

    /**
     * Replaces ImageList with the list returned by the database helper after the SD scan has
     * inserted unseen files, then sorts it and adds headers before posting the refresh.
     */
    private void UpdateImage() {
        handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_IMAGE);
        SearchImageOnSD();
        ImageList = amdh.extractImageDataFromDatabase();
        sequenceMediaList(ImageList, getActivity());
        handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
    }


    /**
     * Sorts the list in place and inserts header rows marking the start of each day. The
     * comparator reverses compareTo and the list is then reversed, so the final order is ascending
     * by MachineBitmap.compareTo. A sort failure is logged and the list is still reversed and
     * grouped; an empty list returns at once with no header, so the refresh handler sees zero
     * days.
     */
    public static void sequenceMediaList(List<MachineBitmap> mediaList, Context context) {
        if (mediaList.size() == 0) {
            return;
        }
        try {
            Collections.sort(mediaList, new Comparator<MachineBitmap>() {
                @Override
                public int compare(MachineBitmap lhs, MachineBitmap rhs) {
                    return rhs.compareTo(lhs);
                }
            });
        } catch (Exception e) {
            Log.e("zwh", "多媒体集合的排序的异常");
        }
        Collections.reverse(mediaList);
        Log.d("zwh", "排序之后---------------------------------------------");
        for (MachineBitmap mediaBean : mediaList) {
            Log.d("zwh", "图片：" + mediaBean.getFilePath());
        }
        MachineBitmap preMediaBean = null;
        // size() is read on every pass because each inserted header lengthens the list. Inserting
        // at j shifts the current file to j+1, so the next pass visits it again with the new
        // header as its predecessor.
        for (int j = 0; j < mediaList.size(); j++) {
            // An exception in any step skips that index without updating the predecessor.
            try {
                if (preMediaBean != null) {
                    MachineBitmap miniMediaBean = mediaList.get(j);
                    String preFileName = preMediaBean.getFilePath();
                    String curFileName = miniMediaBean.getFilePath();
                    //返回值是0代表同一天，返回1代表不是同一天
                    int flag = AlbumUtils.compareAlermDateOnlyDay(preFileName, curFileName);
                    if (flag == 1) {//下面插入一个数据插入对象来生成一个header
                        MachineBitmap val = new MachineBitmap();
                        val.setIfDataSepater(true);
                        //转变成日期放进去
                        val.setDataSepaterDate(AlbumUtils.turnPathToMonthDayOnly(context, curFileName));
                        mediaList.add(j, val);
                    }
                } else {//j==0
                    //在列表顶部添加第一个文件的日期
                    String path = mediaList.get(j).getFilePath();
                    // A header goes at the top only when a date can be derived from the first
                    // file's path; otherwise the first file itself becomes the predecessor.
                    MachineBitmap val = new MachineBitmap();
                    val.setIfDataSepater(true);
                    String dateStr = AlbumUtils.turnPathToMonthDayOnly(context, path);
                    val.setDataSepaterDate(dateStr);
                    if(dateStr != null)
                        mediaList.add(0, val);
                }
                // Whatever now sits at j becomes the predecessor: the file itself, or the header
                // just inserted at j.
                preMediaBean = mediaList.get(j);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reassigning the same params object makes the cursor lay out again at the new left offset.
     */
    private void setImageViewPositionMargin(int lp_marginleft) {
        lp.setMargins(lp_marginleft, 0, 0, 0);
        cursor.setLayoutParams(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class XRefreshListener implements XRefreshView.XRefreshViewListener {

        @Override
        public void onRefresh() {
            Log.e(TAG, "onRefresh");
            // When not connected, the refresh indicator is stopped at once.
            if (!Constant.CarRecordContant.bConnected) {
                xrefreshview.stopRefresh();
            }
            KJHttp kjh = new KJHttp();
            kjh.cleanCache();

            // Asks the device at the stored IP for its alarm image list as JSON. A failure is
            // logged and stops the refresh.
            kjh.get("http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmimagelist", new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.e(TAG, "图片json : " + t);
                    ProcessImageJson(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Log.e(TAG, "图片json 失败 : " + strMsg);
                    xrefreshview.stopRefresh();
                }
            });

        }


        @Override
        public void onHeaderMove(double moveYForRatio, int headerMoveY) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {

        }
    }

    /**
     * Creates both image directories if missing, and ends the scan before the count is updated if
     * either mkdirs fails. Only names ending in upper-case .JPG are taken, since endsWith is
     * case-sensitive. Each file is passed to the media scanner and, when its path has no row,
     * inserted with a date parsed from its name by the parser for its directory.
     */
    private void SearchImageOnSD() {
        String ImageNew_SD_FileName = Constant.z_constant.Image_New_sd_path;
        String CaptureImageonSD = Constant.SDPath.IMAGE_CAPTURE_SD_FILE;
        File GestureImagefile = new File(ImageNew_SD_FileName);
        if (!GestureImagefile.exists()) {
            boolean ifMkDir = GestureImagefile.mkdirs();
            Log.e(TAG, "file is not exist");
            if (!ifMkDir) {

                return;
            }
        }
        File Captureimagefile = new File(CaptureImageonSD);
        if (!Captureimagefile.exists()) {
            boolean ifMkDir = Captureimagefile.mkdirs();
            Log.e(TAG, "file is not exist");
            if (!ifMkDir) {

                return;
            }
        }
        //获取文件列表的时候，只取".JPG"文件
        File[] ImageList = GestureImagefile.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return (name.endsWith(".JPG"));
            }
        });
        File[] CaptureimageList = Captureimagefile.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return (name.endsWith(".JPG"));
            }
        });
        // Counts files already in the database too, so the value reflects what is on disk, not
        // what was inserted.
        temporayImageSumOnSD = (ImageList == null ? 0 : ImageList.length) + (CaptureimageList == null ? 0 : CaptureimageList.length);
        if (ImageList != null && ImageList.length > 0) {
            for (File aImageList : ImageList) {
                //扫描文件入MediaStore
                SomeUtils.fileScan(getContext(), aImageList.getAbsolutePath());
                //如果不在数据库中，则加入
                if (!amdh.ImageExistOnDatabase(aImageList.getAbsolutePath())) {
                    String date = StringUtil.getDateFromImagePath(aImageList.getName());
                    amdh.insertOneImage(aImageList.getAbsolutePath(), date);
                }
            }
        }
        if (CaptureimageList != null && CaptureimageList.length > 0) {
            for (File aImageList : CaptureimageList) {
                //扫描文件入MediaStore
                SomeUtils.fileScan(getContext(), aImageList.getAbsolutePath());

                //如果不在数据库中，则加入
                if (!amdh.ImageExistOnDatabase(aImageList.getAbsolutePath())) {
                    String date = StringUtil.getDateFromImagePathCapture(aImageList.getName());
                    amdh.insertOneImage(aImageList.getAbsolutePath(), date);
                }
            }
        }
    }

    /**
     * Unlike the other video scans, creates its directory when missing and stops if that fails.
     */
    private void SearchGestureVideoOnSD() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        String GestureMp4onSD = Constant.z_constant.Mp4_New_Gesture_path;
        File GestureMp4onSDDire = new File(GestureMp4onSD);
        if (!GestureMp4onSDDire.exists()) {
            boolean ifMkDir = GestureMp4onSDDire.mkdirs();
            Log.e(TAG, "file is not exist");
            if (!ifMkDir) {

                return;
            }
        }
        File[] FileArray = GestureMp4onSDDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return;
        for (File mp4file : FileArray) {
            //如果不在数据库中，则加入
            if (!amdh.GestureVideosExistOnDatabase(mp4file.getAbsolutePath())) {
                // The thumbnail path is the thumbnail directory plus a name derived from the mp4
                // path; this method does not create the thumbnail file.
                String jpgpath = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
                jpgpath = ThumnailDir + jpgpath;
                amdh.insertOneGesture(mp4file.getAbsolutePath(), jpgpath, StringUtil.getDateFromMp4Path(mp4file.getName()));
            }
        }

    }

    /**
     * Returns without creating the directory when it is missing.
     */
    private void SearchWarningVideo() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        String WarningDirectory = Constant.z_constant.Mp4_New_Exception_path;
        File WarningDire = new File(WarningDirectory);
        if (!WarningDire.exists()) {
            return;
        }
        File[] FileArray = WarningDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return;
        for (File mp4file : FileArray) {
            //如果不在数据库中，则加入
            if (!amdh.ExceptionVideosExistOnDatabase(mp4file.getAbsolutePath(), "eTable")) {
                String jpgpath = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
                jpgpath = ThumnailDir + jpgpath;
                amdh.insertOneException(mp4file.getAbsolutePath(), jpgpath, StringUtil.getDateFromMp4Path(mp4file.getName()));
            }
        }

    }

    /**
     * No existence check: for a missing directory listFiles returns null, which ends the scan.
     */
    private void SearchCommonVideo() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File WarningDire = new File(Constant.z_constant.Mp4_New_Loop_path);
        File[] FileArray = WarningDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return;
        for (File mp4file : FileArray) {
            //如果不在数据库中，则加入
            if (!amdh.ExceptionVideosExistOnDatabase(mp4file.getAbsolutePath(), "cTable")) {
                String jpgpath = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
                jpgpath = ThumnailDir + jpgpath;
                Log.d("zwh","插入一条数据库:" + mp4file.getAbsolutePath());
                amdh.insertOneCommon(mp4file.getAbsolutePath(), jpgpath, StringUtil.getDateFromMp4Path(mp4file.getName()));
            }
        }

    }

    /**
     * Builds entries for the merge directory in memory on each call, with no database lookup or
     * insert, and returns an empty list when the directory cannot be listed.
     */
    private List<MachineBitmap> SearchMergeVideo() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File MergeDire = new File(Constant.z_constant.Mp4_Cut_path);
        List<MachineBitmap> list = new ArrayList<>();
        File[] FileArray = MergeDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return list;
        for (File mp4file : FileArray) {
            MachineBitmap macBeen = new MachineBitmap();
            // Type 5 marks these entries, since they do not come from any database table.
            macBeen.setVideoType(5);
            macBeen.setFilePath(mp4file.getAbsolutePath());
            String fileName = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
            String thumbNail = ThumnailDir + fileName;
            macBeen.setRelatedPath(thumbNail);
            macBeen.setFileName(StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath()));
            macBeen.setIfMp4(true);
            // The date field is filled from the file name with the merge-specific parser.
            macBeen.setDataSepaterDate(StringUtil.getDateFromMp4PathMerga(mp4file.getName()));
            list.add(macBeen);
        }
        return list;
    }

    /**
     * Inserts unseen monitor videos; a missing directory makes listFiles return null and ends the
     * scan.
     */
    private void SearchMonitorVideo() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File MonitorDire = new File(Constant.z_constant.Mp4_New_Monitor_path);

        File[] FileArray = MonitorDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return;
        for (File mp4file : FileArray) {
            //如果不在数据库中，则加入
            if (!amdh.ExceptionVideosExistOnDatabase(mp4file.getAbsolutePath(), "mTable")) {
                String jpgpath = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
                jpgpath = ThumnailDir + jpgpath;
                amdh.insertOneMonitor(mp4file.getAbsolutePath(), jpgpath, StringUtil.getDateFromMp4Path(mp4file.getName()));
            }
        }

    }

    /**
     * Inserts unseen secondary-camera videos, with the same null-listing exit as the other scans.
     */
    private void SearchSecondaryCameraVideo() {
        String ThumnailDir = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File SecondaryCameraDire = new File(Constant.z_constant.Mp4_New_SecondaryCarmera_path);

        File[] FileArray = SecondaryCameraDire.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MP4");
            }
        });
        if (null == FileArray)
            return;
        for (File mp4file : FileArray) {
            //如果不在数据库中，则加入
            if (!amdh.ExceptionVideosExistOnDatabase(mp4file.getAbsolutePath(), "smTable")) {
                String jpgpath = StringUtil.getFileNameFromMp4FilePath(mp4file.getAbsolutePath());
                jpgpath = ThumnailDir + jpgpath;
                amdh.insertOneSecondaryCamera(mp4file.getAbsolutePath(), jpgpath, StringUtil.getDateFromMp4Path(mp4file.getName()));
            }
        }

    }

    /**
     * Set by onHiddenChanged. While true, onResume does nothing, since showing the fragment again
     * runs the same checks in onHiddenChanged.
     */
    protected boolean isHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged : " + hidden);
        isHidden = hidden;
        if (!isHidden) {
            // The counts from the last scan are handed to FileUtils; a true result posts a rescan,
            // which the handler moves onto a new thread.
            if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
                Log.e(TAG, "onresume, User delete photo");
                if (handler != null) {
                    handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);

                }
            }
            if (FileUtils.checkChangeVideo(temporayVideoSumOnSD)) {
                handler.sendEmptyMessage(SEARCH_ALL_LOCAL_VIDEO);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Returns early so a hidden fragment does not rescan on resume.
        if (isHidden) {
            Log.e(TAG, "fragment is hidden, 不触发onresume的方法");
            return;
        }
        if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
            Log.d("zwh","onresume手动删除图片");
            Log.e(TAG, "onresume, User delete photo");
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
        if (FileUtils.checkChangeVideo(temporayVideoSumOnSD)) {
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_VIDEO);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach");
        try {
            // Any failure of the cast is rethrown as a ClassCastException, so a host activity
            // without the interface fails at attach time.
            backHandlerInterface = (TabAlbumBase.BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this fragment with the host each time it starts, using the reference set in
        // onAttach.
        backHandlerInterface.setSelectedFragment(this);

    }
}
