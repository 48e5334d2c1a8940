/*
 * Shows four dashcam media lists in one fragment: local images, local linked videos, local
 * exception videos and the device's online loop videos, picked from a popup menu that sets
 * MEDIA_MODE. Local lists are built on an Rx io thread that scans a folder, records new files
 * through amdh, reads them back sorted and groups them by day in PreProcessBeforeSetAdapter, with
 * results cached in the Local*List and Public*Day* fields. Pull-to-refresh fetches JSON lists from
 * the device and starts download threads, whose progress returns as RxBusEvent posts to
 * onEventMainThread. Worker threads reach the views only through CustomHandler messages, which run
 * on the main thread.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.AdapterNewMedia;
import com.lanbetro.tv.Carcam.ui.tab.thread.thread_only_common_video;
import com.lanbetro.tv.Carcam.ui.tab.thread.thread_only_image;
import com.lanbetro.tv.Carcam.ui.tab.thread.thread_only_video;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for every clickable view and popup entry, and as the XRefreshView
 * listener whose onRefresh drives downloads from the device.
 */
public class TabZAlbum extends Fragment implements View.OnClickListener, XRefreshView.XRefreshViewListener {
    private final String TAG = "TabZAlbum";
    /**
     * Values of MEDIA_MODE, one per popup entry; they differ from the adapter media types 100
     * (images), 101 (linked videos), 102 (exception videos) and 103 (online videos) used for the
     * same lists.
     */
    private final int MEDIA_IMAGE = 1;// 本地图片
    private final int MEDIA_VEDIO = 2;// 本地视频
    private final int MEDIA_EXCEPTION = 3;// 异常视频
    private final int MEDIA_ONLINE_VIDEO = 4;// 循环视频（网络）
    /**
     * Current list type; written only by UpdatePopupwindowTextViewStatus, and read by the menu
     * guards, onRefresh, the delete button and the event handlers to decide whether finished work
     * should redraw the visible list.
     */
    private int MEDIA_MODE = MEDIA_IMAGE;

    // 消息类型
    private final int MESSAGE_SEARCH_IMAGES = 5;
    /**
     * Message codes sent to handler; CustomHandler switches on its own copies of these values, so
     * a changed code has to be changed in both places.
     */
    private final int MESSAGE_SEARCH_VIDEO = 6;
    private final int MESSAGE_SEARCH_EXCEPTION = 7;
    private final int MESSAGE_SEARCH_ONLINE_VIDEO = 8;
    private final int MESSAGE_REFRESH_IMAGE_ADAPTER = 10;
    private final int MESSAGE_STOP_REFRESH = 11;
    private final int MESSAGE_BLANK_TIP = 12;
    private final int MESSAGE_UNBLANK_TIP = 13;
    private final int MESSAGE_HIDE_PB = 14;
    private final int MESSAGE_SHOW_PB = 15;
    private final int MESSAGE_REFRESH_ONLINE_ADAPTER = 16;
    private final int MESSAGE_CLEAR_MULTIMLODE = 17;

    /**
     * Created in onCreate on the main thread, so every message it handles runs there; background
     * Rx and HTTP callbacks use it to touch views.
     */
    private CustomHandler handler;

    /**
     * Static handler that receives the fragment through a WeakReference, read once in the
     * constructor, and calls back into the fragment's views and loaders.
     */
    static class CustomHandler extends Handler {
        /**
         * Copies of the outer message codes; senders use the outer fields, so both sets must keep
         * equal values.
         */
        private final int MESSAGE_SEARCH_IMAGES = 5;
        private final int MESSAGE_SEARCH_VIDEO = 6;
        private final int MESSAGE_SEARCH_EXCEPTION = 7;
        private final int MESSAGE_SEARCH_ONLINE_VIDEO = 8;
        private final int MESSAGE_REFRESH_IMAGE_ADAPTER = 10;
        private final int MESSAGE_STOP_REFRESH = 11;
        private final int MESSAGE_BLANK_TIP = 12;
        private final int MESSAGE_UNBLANK_TIP = 13;
        private final int MESSAGE_HIDE_PB = 14;
        private final int MESSAGE_SHOW_PB = 15;
        private final int MESSAGE_REFRESH_ONLINE_ADAPTER = 16;
        private final int MESSAGE_CLEAR_MULTIMLODE = 17;
        private TabZAlbum album;

        public CustomHandler(WeakReference<TabZAlbum> mWeakReference) {
            album = mWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is skipped when no fragment was obtained from the weak reference.
            if (album == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SEARCH_IMAGES:
                    album.SearchLocalImages();
                    break;
                case MESSAGE_SEARCH_VIDEO:
                    album.SearchLocalVideo();
                    break;
                case MESSAGE_SEARCH_EXCEPTION:
                    album.SearchLocalException();
                    break;
                // The sender has already set list, day map and day count on the adapter, so only a
                // notify and hiding the spinner remain.
                case MESSAGE_REFRESH_IMAGE_ADAPTER:
                    album.NotifyAdapter();
                    album.pb_loading_iamge.setVisibility(View.GONE);
                    break;
                case MESSAGE_STOP_REFRESH:
                    // 停止刷新动画
                    album.swip.stopRefresh();
                    break;
                // Replaces the list with the empty layout; msg.obj carries the media type (100,
                // 101, 102, or 4 from the online error path) and is unboxed with a cast, so every
                // sender must set it to an Integer.
                case MESSAGE_BLANK_TIP:
                    album.pb_loading_iamge.setVisibility(View.GONE);
                    album.lv.setVisibility(View.INVISIBLE);
                    album.no_media_container.setVisibility(View.VISIBLE);
                    int mode = (int) msg.obj;
                    switch (mode) {
                        case 100:
                            break;
                        case 101:
                            break;
                        case 102:
                            break;
                        default:
                            break;
                    }
                    break;
                case MESSAGE_UNBLANK_TIP:
                    album.lv.setVisibility(View.VISIBLE);
                    album.no_media_container.setVisibility(View.GONE);
                    break;
                case MESSAGE_HIDE_PB:
                    album.pb_loading_iamge.setVisibility(View.GONE);
                    break;
                case MESSAGE_SHOW_PB:
                    album.pb_loading_iamge.setVisibility(View.VISIBLE);
                    break;
                // Shows the online list as adapter type 103 with a day count of 1 and no day map
                // set here; OnlineVideoList must be assigned before this message is sent, as
                // ProcessOnlineVideoJson does.
                case MESSAGE_REFRESH_ONLINE_ADAPTER:
                    album.pb_loading_iamge.setVisibility(View.GONE);
                    album.adapter.setList(album.OnlineVideoList);
                    album.adapter.setMediaType(103);
                    album.adapter.setDaySum(1);
                    album.adapter.notifyDataSetChanged();
                    break;
                // Lets code on any thread reset the multi-select UI and selection sets on the main
                // thread.
                case MESSAGE_CLEAR_MULTIMLODE:
                    album.ClearMultiMode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ServiceConnection passed to bindService; because the field has its type's name, TCPService
     * in an expression such as TCPService.getmTCPCommService() refers to this field, not the
     * class.
     */
    private TCPService TCPService;
    private LinearLayout LL_Title;// 标题栏
    private LinearLayout share_delete;// 分享和删除
    private LinearLayout no_media_container;// 没有任何多媒体时的布局

    private PopupWindow popupWindow;
    private ProgressBar pb_loading_iamge;// 加载时显示的空间
    private TextView tv_indicator;// 3类多媒体标示
    private TextView tv_already_choose;// 状态：分享删除时显示已选择/下载循环时是定时器的中断和重启按钮
    private Button btn_del;// 分享+删除
    private TextView tv_change_mode;
    private XRefreshView swip;
    private ListView lv;

    /**
     * One adapter shared by all four lists; each loader sets its media type, day map, day count
     * and list on it before a notify.
     */
    private AdapterNewMedia adapter;
    /**
     * Popup entries in menu order, used to highlight the chosen one.
     */
    private TextView[] popupTextViews;

    /**
     * Database helper for the media records; the same instance is handed to the download threads.
     */
    private AlbumMatchingDataHelper amdh;
    /**
     * True while checkboxes are shown; mirrored into adapter.setMulti_Select and reset by
     * ClearMultiMode.
     */
    private boolean multi_mode = false; // 默认是普通模式 不是多选模式

    /**
     * Only onRefresh of the refresh listener does work; header move, release and load-more
     * callbacks are ignored.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }


    /**
     * Creates the handler, adapter and helper before any view exists, registers for EventBus posts
     * and binds the TCP service; onDestroy undoes the last two.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: onCreateView and any event delivered later send messages through it.
        handler = new CustomHandler(new WeakReference<>(this));
        adapter = new AdapterNewMedia(getActivity().getApplicationContext());
        amdh = new AlbumMatchingDataHelper(getActivity().getApplicationContext());
        EventBus.getDefault().register(this);
        GobindService();
    }

    /**
     * Binds TCPCommService with BIND_AUTO_CREATE, so the service is created if it is not running;
     * any exception is only logged.
     */
    private void GobindService() {
        try {
            TCPService = new TCPService();
            getActivity().bindService(new Intent(getActivity(), TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_album, container, false);
        share_delete = (LinearLayout) v.findViewById(R.id.share_delete);
        tv_already_choose = (TextView) v.findViewById(R.id.tv_already_choose);
        // The counter starts at zero selected items.
        tv_already_choose.setText(String.format(getString(R.string.alreadyChooes1), 0));
        tv_already_choose.setOnClickListener(this);
        btn_del = (Button) v.findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        //main
        pb_loading_iamge = (ProgressBar) v.findViewById(R.id.pb_loading_iamge);
        no_media_container = (LinearLayout) v.findViewById(R.id.no_media_container);
        swip = (XRefreshView) v.findViewById(R.id.swip);
        swip.setXRefreshViewListener(this);
        lv = (ListView) v.findViewById(R.id.lv);
        lv.setAdapter(adapter);
        tv_indicator = (TextView) v.findViewById(R.id.tv_indicator);
        LL_Title = (LinearLayout) v.findViewById(R.id.LL_Title);
        LL_Title.setOnClickListener(this);
        RelativeLayout share_container = (RelativeLayout) v.findViewById(R.id.share_container);
        share_container.setOnClickListener(this);
        tv_change_mode = (TextView) v.findViewById(R.id.tv_change_mode);

        // tv_indicator must be found before this call, because UpdatePopupwindowTextViewStatus
        // sets MEDIA_MODE only when tv_indicator is non-null.
        initPopupWindow();
        // Posted rather than called, so the load runs after onCreateView has returned the view.
        handler.sendEmptyMessage(MESSAGE_SEARCH_IMAGES);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null) {
            getActivity().unbindService(TCPService);
        }
    }

    // 初始化 菜单栏
    protected void initPopupWindow() {
        // Builds the media-type menu as a full-width focusable popup with the fragment as click
        // listener of each entry; the first entry is highlighted because the fragment starts in
        // image mode.
        View view_popup = View.inflate(getActivity(), R.layout.popupwindow_album, null);
        popupWindow = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_local_images, tv_local_vedio, tv_exception_vedio, tv_online_vedio;
        tv_local_images = (TextView) view_popup.findViewById(R.id.pop_local_images);
        tv_local_vedio = (TextView) view_popup.findViewById(R.id.pop_local_vedio);
        tv_exception_vedio = (TextView) view_popup.findViewById(R.id.pop_exception_vedio);
        tv_online_vedio = (TextView) view_popup.findViewById(R.id.pop_online_vedio);
        popupTextViews = new TextView[]{tv_local_images, tv_local_vedio, tv_exception_vedio, tv_online_vedio};
        UpdatePopupwindowTextViewStatus(R.id.pop_local_images);
        tv_local_images.setOnClickListener(this);
        tv_local_vedio.setOnClickListener(this);
        tv_exception_vedio.setOnClickListener(this);
        tv_online_vedio.setOnClickListener(this);

        popupWindow.setTouchable(true);// 响应触摸
        // ColorDrawable takes an ARGB value, so 0 gives a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));// 使其他的控件可以响应事件
        // Returning false lets each touch pass on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Title:
                // Opens the menu below the title bar unless it is already open.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(LL_Title, 0, 0);
                }
                break;
            case R.id.share_container:
                // 点击了多选模式
                multi_mode = !multi_mode;
                tv_change_mode.setText(multi_mode ? getString(R.string.cancel) : getString(R.string.choose));
                adapter.setMulti_Select(multi_mode);
                adapter.notifyDataSetChanged();
                share_delete.setVisibility(multi_mode ? View.VISIBLE : View.GONE);
                // Leaving multi-select drops every selection held by VLCApplication, so the next
                // session starts empty.
                if (!multi_mode) {
                    VLCApplication.getInstrance().ClearMediaSelectedSet();
                }
                break;
            case R.id.btn_del:
                // 多媒体模式才有删除操作 对第二状态的分享删除 失效
                Log.e(TAG, "删除多媒体 或者 下载循环视频");
                // In online mode the same button is labelled download and starts the loop-video
                // download; in the local modes it deletes the selected files.
                if (MEDIA_MODE == MEDIA_ONLINE_VIDEO) {
                    // 当前是 循环视频模式 下 触发同步状态
                    DownloadOnlineVideo();
                } else {
                    // 其他3个模式 触发删除状态
                    DeleteMedia();
                }
                // 选中集合由删除任务使用 此处不清空
                multi_mode = false;
                // The flag and checkboxes are reset at once, while the selection sets are cleared
                // later by MESSAGE_CLEAR_MULTIMLODE from DeleteMedia's onNext, after the delete
                // task has copied them.
                adapter.setMulti_Select(multi_mode);
                adapter.notifyDataSetChanged();
                tv_change_mode.setText(multi_mode ? getString(R.string.cancel) : getString(R.string.choose));
                share_delete.setVisibility(View.GONE);
                break;
            case R.id.pop_local_images:
                // 切换到 本地图片模式
                if (MEDIA_MODE == MEDIA_IMAGE) return;
                // Re-selecting the current type returns before this point without reloading. The
                // steps reset the action labels, queue the selection clear, show the spinner, then
                // set MEDIA_MODE through UpdatePopupwindowTextViewStatus before the load starts.
                ShareDeleteStatusCommon();
                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                adapter.setMulti_Select(false);
                lv.setVisibility(View.VISIBLE);
                ShowLoadingUISwitchingMediaType();
                // update pop textviews status
                UpdatePopupwindowTextViewStatus(v.getId());
                ClosePopupWindow();
                // 切换到本地图片模式
                SearchLocalImages();
                break;
            case R.id.pop_local_vedio:
                // 切换到 本地视频模式
                if (MEDIA_MODE == MEDIA_VEDIO) return;
                // Same sequence as the image entry, ending in the linked-video load.
                ShareDeleteStatusCommon();
                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                adapter.setMulti_Select(false);
                lv.setVisibility(View.VISIBLE);
                ShowLoadingUISwitchingMediaType();
                // update pop textviews status
                UpdatePopupwindowTextViewStatus(v.getId());
                ClosePopupWindow();
                // 切换到 本地视频模式
                SearchLocalVideo();
                break;
            case R.id.pop_exception_vedio:
                // 切换到 异常视频模式
                if (MEDIA_MODE == MEDIA_EXCEPTION) return;
                // Same sequence again, ending in the exception-video load.
                ShareDeleteStatusCommon();
                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                adapter.setMulti_Select(false);
                lv.setVisibility(View.VISIBLE);
                ShowLoadingUISwitchingMediaType();
                // update pop textviews status
                UpdatePopupwindowTextViewStatus(v.getId());
                ClosePopupWindow();
                // 切换到 本地异常视频模式
                SearchLocalException();
                break;
            case R.id.pop_online_vedio:
                // 切换到 循环视频（网络）模式
                if (MEDIA_MODE == MEDIA_ONLINE_VIDEO) return;
                // The online list needs a connected device; without one only a toast is shown,
                // nothing is reset and the popup is not closed here.
                if (!Constant.CarRecordContant.bConnected) {
                    // 机器没有连接上
                    ToastUtil.getShortToast(getActivity().getApplicationContext(), R.string.please_connect_machine);
                    return;
                }
                // Relabels the two action views to pause and download; the list stays hidden until
                // MESSAGE_UNBLANK_TIP follows a parsed device reply.
                ShareDeleteStatusOnlineVideo();
                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                lv.setVisibility(View.GONE);
                ShowLoadingUISwitchingMediaType();
                // update pop textviews status
                UpdatePopupwindowTextViewStatus(v.getId());
                ClosePopupWindow();
                // 从网络搜索 循环视频
                SearchOnlineVideo();
                break;

            case R.id.tv_already_choose:
                // 2状态  点击停止 同步 按钮
                // 当前是普通视频模式&&当前处于下载循环视频模式 停止下载
                if (MEDIA_MODE == MEDIA_ONLINE_VIDEO) {
                    // In online mode this label is the pause button; it acts only while a
                    // loop-video download is running, posting a stop event and resetting the
                    // multi-select UI.
                    Log.e(TAG, "发送消息停止下载");
                    if (VLCApplication.CommonVideoDownloading) {
                        // 1 发送消息关闭线程
                        EventBus.getDefault().post(new RxBusEvent("info_image_stop_syncing"));
                        // 2 ui设置成 初始模式
                        ClearMultiMode();
                    }
                }
                break;
        }
    }

    // *******************************************************************************************************
    //                              联网模式  同步 模块

    /**
     * 同步按钮 下载 循环模式视频（网络）
     */
    private void DownloadOnlineVideo() {
        // Starts the loop-video download thread only when the shared CommonVideoDownloading flag
        // is false; this file never sets that flag and only clears it on CommonVideoAllComplete.
        Log.e(TAG, "触发下载循环视频 : " + VLCApplication.CommonVideoDownloading);
        if (!VLCApplication.CommonVideoDownloading) {
            new thread_only_common_video(getActivity().getApplicationContext(), amdh).start();
        }
    }

    private void ShareDeleteStatusCommon() {
        // Action labels for the local modes: a zero selection count and a delete button.
        tv_already_choose.setText(String.format(getString(R.string.alreadyChooes1), 0));
        btn_del.setText(getString(R.string.delete));
    }

    private void ShareDeleteStatusOnlineVideo() {
        // Labels for online mode, where the same two views act as pause and download.
        tv_already_choose.setText(getString(R.string.pause));
        btn_del.setText(getString(R.string.download));
    }

    /** 删除 本地多媒体 */
    private void DeleteMedia() {
        // Deletes the selected items of the current local mode on an io thread: the selection set
        // is copied, the copy is emitted, then each file is removed from the database, from
        // storage and through SomeUtils.ContentDeleteImage. On the main thread the copy is taken
        // out of the cached list, which is then regrouped. Online mode has no case here.
        Log.e(TAG, "DeleteMedia");
        Observable<Object> observable;
        switch (MEDIA_MODE) {
            // 常规模式 直接 遍历集合 删除 / 并从数据库中删除数据
            case MEDIA_IMAGE:
                observable = Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // The copy is needed because onNext leads to ClearMultiMode, which empties
                        // the shared selection set while the loop below may still be deleting.
                        List<MachineBitmap> tempList = new ArrayList<MachineBitmap>();
                        // 本地选中的图片
                        for (MachineBitmap mb : VLCApplication.getInstrance().getImageSelectedSet()) {
                            tempList.add(mb);
                        }
                        // Emitted before the files are removed, so the list on screen shrinks
                        // while deletion continues on the io thread.
                        subscriber.onNext(tempList);
                        // 帮助去除file对象
                        for (MachineBitmap mb : tempList) {
                            String path = mb.getFilePath();
                            amdh.deleteImageBean(path);
                            SomeUtils.deleteFile(path);
                            SomeUtils.ContentDeleteImage(path, getActivity());
                        }
                    }
                });
                // 在IO 线程中进行删除操作
                observable.subscribeOn(Schedulers.io())
                        // 回到主线程中，更新UI
                        .observeOn(AndroidSchedulers.mainThread())
                        // 3.订阅
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object aVoid) {
                                // Clears checkboxes and selections, then regroups what remains;
                                // e.g. removing the only item of a one-day list [separator, a]
                                // leaves [separator], whose day count drops to 0, so the cache is
                                // nulled and the empty layout shown.
                                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                                for (MachineBitmap mb : (List<MachineBitmap>) aVoid) {
                                    LocalImageList.remove(mb);
                                }
                                PreProcessBeforeSetAdapter(LocalImageList, 100);
                            }
                        });
                break;
            case MEDIA_VEDIO:
                observable = Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        List<MachineBitmap> tempList = new ArrayList<MachineBitmap>();
                        // 本地选中的视频
                        for (MachineBitmap mb : VLCApplication.getInstrance().getLocalVideoSelectedSet()) {
                            tempList.add(mb);
                        }
                        subscriber.onNext(tempList);
                        // 帮助去除file对象
                        for (MachineBitmap mb : tempList) {
                            String path = mb.getFilePath();
                            // Same flow as the image case, removing rows with deleteGestureVideo
                            // and regrouping LocalVideoList as type 101.
                            amdh.deleteGestureVideo(path);
                            SomeUtils.deleteFile(path);
                            SomeUtils.ContentDeleteImage(path, getActivity());
                        }
                    }
                });
                // 在IO 线程中进行删除操作
                observable.subscribeOn(Schedulers.io())
                        // 回到主线程中，更新UI
                        .observeOn(AndroidSchedulers.mainThread())
                        // 3.订阅
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object aVoid) {
                                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                                for (MachineBitmap mb : (List<MachineBitmap>) aVoid) {
                                    LocalVideoList.remove(mb);
                                }
                                PreProcessBeforeSetAdapter(LocalVideoList, 101);
                            }
                        });
                break;
            case MEDIA_EXCEPTION:
                observable = Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        List<MachineBitmap> tempList = new ArrayList<MachineBitmap>();
                        // 本地选中的异常视频
                        for (MachineBitmap mb : VLCApplication.getInstrance().getExceptionVideoSelectedSet()) {
                            tempList.add(mb);
                        }
                        subscriber.onNext(tempList);
                        // 帮助去除file对象
                        for (MachineBitmap mb : tempList) {
                            String path = mb.getFilePath();
                            // Same flow for exception videos, removing rows with deleteAlermVideo
                            // and regrouping LocalExceptionList as type 102.
                            amdh.deleteAlermVideo(path);
                            SomeUtils.deleteFile(path);
                            SomeUtils.ContentDeleteImage(path, getActivity());
                        }
                    }
                });
                // 在IO 线程中进行删除操作
                observable.subscribeOn(Schedulers.io())
                        // 回到主线程中，更新UI
                        .observeOn(AndroidSchedulers.mainThread())
                        // 3.订阅
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object aVoid) {
                                handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                                for (MachineBitmap mb : (List<MachineBitmap>) aVoid) {
                                    LocalExceptionList.remove(mb);
                                }
                                PreProcessBeforeSetAdapter(LocalExceptionList, 102);
                            }
                        });
                break;
        }
    }

    // 切换媒体类型时 ui表现
    private void ShowLoadingUISwitchingMediaType() {
        // Shows the spinner and sets the adapter's day count to 0 before the notify while the new
        // list loads.
        handler.sendEmptyMessage(MESSAGE_SHOW_PB);
        adapter.setDaySum(0);
        adapter.notifyDataSetChanged();
    }

    // 切换到下一个多媒体模式时关闭popupwindow
    private void ClosePopupWindow() {
        if (popupWindow == null) return;
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    // 更新popupwindow textviews 状态
    private void UpdatePopupwindowTextViewStatus(int viewId) {
        // Colors the chosen entry light orange and the others opaque white (ARGB 0xFFFFFFFF), then
        // sets the title text and MEDIA_MODE from the id; an id outside the four entries changes
        // colors only.
        if (popupTextViews == null) return;
        for (TextView tv : popupTextViews) {
            tv.setTextColor(tv.getId() == viewId ? getResources().getColor(R.color.lightOrange) : 0xFFFFFFFF);
        }
        if (tv_indicator == null) return;
        switch (viewId) {
            case R.id.pop_local_images:
                tv_indicator.setText(getString(R.string.localImage));
                MEDIA_MODE = MEDIA_IMAGE;
                break;
            case R.id.pop_local_vedio:
                tv_indicator.setText(getString(R.string.localVedio));
                MEDIA_MODE = MEDIA_VEDIO;
                break;
            case R.id.pop_exception_vedio:
                tv_indicator.setText(getString(R.string.exceptionVedio));
                MEDIA_MODE = MEDIA_EXCEPTION;
                break;
            case R.id.pop_online_vedio:
                tv_indicator.setText(getString(R.string.onlineVedio));
                MEDIA_MODE = MEDIA_ONLINE_VIDEO;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh entry. Without a device connection the indicator is stopped at once;
        // while a loop-video download runs the call returns with nothing else done; otherwise the
        // current mode picks what to download.
        Log.e(TAG, "onRefresh");
        if (!Constant.CarRecordContant.bConnected) {
            // 机器没有连接上
            swip.stopRefresh();
            return;
        }
        if (VLCApplication.CommonVideoDownloading) {
            return;
        }
        DispatchDownloadMedia(MEDIA_MODE);

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RxBusEvent s) {
        if (s.getTag().equalsIgnoreCase("info_downloading_image_progress_updated")) {
            // Switches the refresh header to a progress display showing the sync label with index
            // and sum.
            swip.ZSetHideHintBar(true);
            swip.ZSetHintTextViewVisibility(false);
            String syncStr = getString(R.string.sync);
            String progress = syncStr + "  " + s.getIndex() + "/" + s.getSum();
            swip.zUpdateHint(progress);
            // Percent from index and sum, e.g. 3 of 12 gives 25.0 and then 25; the float division
            // does not throw for a sum of 0, and 0/0 becomes NaN, which casts to 0.
            float p = ((float) s.getIndex() / (float) s.getSum()) * 100;
            swip.ZUpdateProgress((int) p);
        } else if (s.getTag().equalsIgnoreCase("info_image_downloaded")) {
            // After images finish downloading, the image list is reloaded if it is the one on
            // screen.
            swip.stopRefresh();
            if (MEDIA_MODE == MEDIA_IMAGE) SearchLocalImages();
        } else if (s.getTag().equalsIgnoreCase("info_downloading_seekbar_progress")) {
            int progress = s.getProgressDownloading();
            swip.ZUpdateProgress(progress);
        } else if (s.getTag().equalsIgnoreCase("UpdateSelectedItem")) {
            // Counts selections for the visible local mode; in online mode the count stays 0.
            int mediaType = MEDIA_MODE, selected = 0;
            switch (mediaType) {
                case MEDIA_IMAGE:
                    selected = VLCApplication.getInstrance().GetNumberSelectedImage();
                    break;
                case MEDIA_VEDIO:
                    selected = VLCApplication.getInstrance().GetNumberSelectedLocalVideo();
                    break;
                case MEDIA_EXCEPTION:
                    selected = VLCApplication.getInstrance().GetNumberExceptionSelectedVideo();
                    break;
                default:
                    break;
            }
            tv_already_choose.setText(String.format(getString(R.string.alreadyChooes1), selected));
        } else if (s.getTag().equalsIgnoreCase("info_downloading_refresh_adapter")) {
            // The event is ignored unless it carries a list, a day map and at least one day; these
            // replace the image cache so SearchLocalImages takes its cached path.
            if (s.getList() == null || s.getImageDayMap() == null || s.getImageDaySum() == 0) return;
            this.LocalImageList = s.getList();
            this.PublicImageDaySum = s.getImageDaySum();
            this.PublicImageDayMap = s.getImageDayMap();
            if (MEDIA_MODE == MEDIA_IMAGE) SearchLocalImages();
            // 删除 相机中原来的文件
            try {
                // The downloaded file is then deleted on the device through the TCP service with
                // argument 0; any exception is only logged.
                if (TCPService != null) {
                    TCPService.getmTCPCommService().DeleteCarcamMediaFile(s.getRawFileName(), 0, null);
                }
            } catch (Exception e) {
                android.util.Log.e(TAG, e.toString());
            }
        } else if (s.getTag().equalsIgnoreCase("CommonVideoAllComplete")) {
            Log.e(TAG, "CommonVideoAllComplete");
            // 下载完成
            VLCApplication.CommonVideoDownloading = false;
            adapter.notifyDataSetChanged();
        } else if (s.getTag().equalsIgnoreCase("CommonVideoDownloadUpdate")) {
            // 循环视频下载情况
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // 下载完成的异常视频 删除相机中的原文件
                    try {
                        String fileName = s.getRawFileName();
                        if (TCPService != null && s.isAlertVideo() && fileName != null) {
                            TCPService.getmTCPCommService().DeleteCarcamMediaFile(fileName, 1, null);
                        }
                    } catch (Exception e) {
                        android.util.Log.e(TAG, e.toString());
                    }
                    // The video list that matches the downloaded video's kind is reloaded from
                    // the database.
                    boolean isException = s.isAlertVideo();
                    // 从数据库中读取视频列表
                    List<MachineBitmap> result = isException? amdh.extractExceptionDataFromDatabase() : amdh.extractGestureDataFromDatabase();
                    // An empty database result, or a grouping with no day, ends in onError, which
                    // does nothing, so the cache keeps its earlier value.
                    if (result == null || result.size() == 0) {
                        subscriber.onError(null);
                        return;
                    }
                    // 时间排序
                    SomeUtils.sequenceMediaList(result, getActivity());
                    // 分纪录key=日数  value=该天的其实索引
                    Map<Integer, Integer> dayMap = new HashMap<>();
                    int daySum = 0;
                    dayMap.clear();
                    // 遍历列表 找到日时间戳
                    for (int i = 0; i < result.size(); i++) {
                        // 获取到每个日期 的索引
                        if (result.get(i).isIfDataSepater()) {
                            if (dayMap.get(daySum - 1) != null && i - dayMap.get(daySum - 1) == 1) {
                                daySum--;
                                dayMap.put(daySum, i);
                                daySum++;
                            } else {
                                dayMap.put(daySum, i);
                                daySum++;
                            }
                        }
                    }
                    if (daySum == 1 && result.size() == dayMap.get(0) + 1) {
                        daySum--;
                    }
                    if (daySum <= 0) {
                        subscriber.onError(null);
                        return;
                    }
                    // The cache for the kind that arrived is replaced whatever list is on screen.
                    if (isException) {
                        PublicExceptionDaySum = daySum;
                        PublicExceptionDayMap = dayMap;
                        LocalExceptionList = result;
                    } else {
                        PublicVideoDaySum = daySum;
                        PublicVideoDayMap = dayMap;
                        LocalVideoList = result;
                    }
                    subscriber.onNext(isException);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Boolean isException) {
                            // The adapter is switched only when the visible mode matches the kind
                            // that was updated.
                            if (isException) {
                                if (PublicExceptionDaySum > 0 && MEDIA_MODE == MEDIA_EXCEPTION) {
                                    // 如果在异常界面 则 更新adapter
                                    Log.e(TAG, "下载异常视频更新界面");
                                    adapter.setMediaType(102);
                                    adapter.setDayMap(PublicExceptionDayMap);
                                    adapter.setDaySum(PublicExceptionDaySum);
                                    adapter.setList(LocalExceptionList);
                                    handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
                                    handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
                                }
                            } else {
                                if (PublicVideoDaySum > 0 && MEDIA_MODE == MEDIA_VEDIO) {
                                    // 如果在 本地视频界面  则更新 adapter
                                    Log.e(TAG, "下载关联视频更新界面");
                                    adapter.setMediaType(101);
                                    adapter.setDayMap(PublicVideoDayMap);
                                    adapter.setDaySum(PublicVideoDaySum);
                                    adapter.setList(LocalVideoList);
                                    handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
                                    handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
                                }
                            }
                        }
                    });
        } else if (s.getTag().equalsIgnoreCase("")) {
            // Loop-video progress is drawn only in online mode after
            // MESSAGE_REFRESH_ONLINE_ADAPTER has switched the adapter to type 103; otherwise the
            // event is dropped.
            if (MEDIA_MODE != MEDIA_ONLINE_VIDEO) return;
            if (adapter.getMediaType() != 103) return;
            // 循环视频模式 渲染progressbar
            int progress = s.getProgressDownloading();
            String filePath = s.getCommonVideoFilePath();
            Log.e(TAG, "更新循环视频的下载progress");
            // The adapter receives the path of the file being downloaded and its progress, then
            // redraws.
            adapter.setCommonDownloadingFilePath(filePath);
            adapter.setCommonDownloadingProgress(progress);
            adapter.notifyDataSetChanged();
        } else if (s.getTag().equalsIgnoreCase("CommonVideoJumpToDownloadSection")) {
            // 跳转下载栏目
            Log.e(TAG, "CommonVideoJumpToDownloadSection");
            // Same guard as DownloadOnlineVideo: at most one thread is started while the shared
            // flag is false.
            if (!VLCApplication.CommonVideoDownloading) {
                new thread_only_common_video(getActivity().getApplicationContext(), amdh).start();
            } else {
                Log.e(TAG, "后台已经有一个线程，不允许开新的");
            }
        }
    }

    /* 点击刷新时 按当前模式下载多媒体 */
    private void DispatchDownloadMedia(int mediaType) {
        // Maps the current mode to a download: the image list, linked videos (false) or exception
        // videos (true); online mode only stops the refresh indicator.
        switch (mediaType) {
            case MEDIA_IMAGE:
                // 抓取 文件列表
                DownloadImage();
                break;
            case MEDIA_VEDIO:
                DownloadVideo(false);
                break;
            case MEDIA_EXCEPTION:
                DownloadVideo(true);
                break;
            case MEDIA_ONLINE_VIDEO:
                // 刷新循环视频 不做任何操作即可
                handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
                break;

        }
    }

    // 下载视频文件
    private void DownloadVideo(final boolean ifException) {
        // Fetches the device's video list over HTTP with the cache cleared; both kinds use the
        // same request, and ifException picks the kind kept in ProcessVideoJson. A request failure
        // stops the refresh indicator.
        KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmvideolist";
        kjh.get(url, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(TAG, "视频json" + t);
                ProcessVideoJson(t, ifException);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e(TAG, strMsg);
                handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
            }
        });
    }

    private void ProcessVideoJson(final String t, final boolean ifException) {
        // On an io thread, parses the reply into entries of the wanted kind not yet in the
        // database. If the top-level keys fail to parse nothing is emitted; an empty mp4data array
        // stops the refresh at once.
        Observable observable = Observable.create(new Observable.OnSubscribe<List<NewFirmwareMp4json>>() {
            @Override
            public void call(Subscriber<? super List<NewFirmwareMp4json>> subscriber) {
                String titleFolder;
                String mp4folder;
                JSONArray mp4data;
                try {
                    JSONObject jo = new JSONObject(t);
                    titleFolder = jo.getString("titlefolder");
                    mp4folder = jo.getString("mp4folder");
                    mp4data = jo.getJSONArray("mp4data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "视频json解析失败");
                    return;
                }
                // 查询数据库  没有的就加进去
                if (mp4data.length() == 0) {
                    handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
                    return;
                }
                List<NewFirmwareMp4json> newMp4List = new ArrayList<>();
                for (int i = 0; i < mp4data.length(); i++) {
                    JSONObject json_bill;
                    String filename;
                    String relativeImageName;
                    // trigger is optional: an entry without it counts as not exception, while an
                    // entry missing filename or title is skipped.
                    String trigger = null;
                    try {
                        json_bill = mp4data.getJSONObject(i);
                        filename = json_bill.getString("filename");
                        relativeImageName = json_bill.getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    try {
                        trigger = json_bill.getString("trigger");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // JSON 获取 每个子属性
                    NewFirmwareMp4json mj = new NewFirmwareMp4json();
                    // 填充参数
                    mj.setMp4folder(mp4folder);
                    mj.setFilename(filename);
                    mj.setTitlefolder(titleFolder);
                    mj.setRelatedImageName(relativeImageName);
                    // An entry is an exception video when its trigger contains an uppercase A;
                    // e.g. with ifException false, an entry with no trigger whose filename is not
                    // in the database is kept.
                    if (trigger != null) {
                        mj.setException(trigger.contains("A"));
                    } else {
                        mj.setException(false);
                    }
                    if (ifException) {
                        // 下载异常视频列表
                        if (mj.isException() && !amdh.ifMp4ExistInDataBaseByName(mj.getFilename())) {
                            newMp4List.add(mj);
                        }
                    } else {
                        // 联动视频列表
                        if (!mj.isException() && !amdh.ifMp4ExistInDataBaseByName(mj.getFilename())) {
                            newMp4List.add(mj);
                        }
                    }
                }
                // No new entries completes the stream, which stops the refresh; otherwise onNext
                // starts thread_only_video with the list, the kind flag and amdh.
                if (newMp4List.size() == 0) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(newMp4List);
                }
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewFirmwareMp4json>>() {
                    @Override
                    public void onCompleted() {
                        // 有效列表为空 停止刷新 与循环视频下载无冲突
                        handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<NewFirmwareMp4json> l) {
                        new thread_only_video(l, ifException, amdh).start();
                    }
                });
    }


    // 下载图片文件
    private void DownloadImage() {
        // Requests the device image list with the cache cleared; a failure stops the refresh
        // indicator.
        KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmimagelist";
        kjh.get(url, new HttpCallBack() {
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
                handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
            }
        });
    }

    /**
     * Keeps the parsed entries whose file names amdh has not recorded and starts thread_only_image
     * with them; a null parse result or nothing new stops the refresh. Unlike the video path, this
     * runs in the HTTP callback without an Rx thread switch.
     */
    private void ProcessImageJson(String t) {
        // 一共有 jsonarraynum 个结果
        List<NewFirmwareImagejson> firmwareImageJsonList = JsonUtils.parseNewFirmwareImageJson(t);
        if (firmwareImageJsonList == null) {
            // 解析失败
            Log.e(TAG, "图片解析错误");
            swip.stopRefresh();
            return;
        }
        List<NewFirmwareImagejson> validFirmwareImagejsonList = new ArrayList<>();
        for (int i = 0; i < firmwareImageJsonList.size(); i++) {
            NewFirmwareImagejson mFile = firmwareImageJsonList.get(i);
            if (!amdh.ImageExistOnRecord(mFile.getFileName())) {
                validFirmwareImagejsonList.add(mFile);
            }
        }
        // 所有json 已下载 停止刷新
        if (validFirmwareImagejsonList.size() == 0) {
            handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
        } else {
            // 开启下载 线程任务
            new thread_only_image(validFirmwareImagejsonList, amdh, getActivity()).start();
        }
    }

    // ***********************************************************************************************************
    //                         获取3个本地多媒体列表         获取 在线循环视频列表 APPEND 模块


    public void SearchOnlineVideo() {
        // Loads the device's loop-video list when both network and device connection are present,
        // after clearing the online selection set. Success is handled inside
        // ProcessOnlineVideoJson through handler messages, so onNext is never emitted; request or
        // parse failures become onError.
        Log.e(TAG, "SearchOnlineVideo");
        // 先检查网络 有->连接机器  无->停止刷新
        if (!NetUtil.hasNet(getActivity().getApplicationContext()) || !Constant.CarRecordContant.bConnected) {
            handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
            return;
        }
        // 清空selectedset
        VLCApplication.getInstrance().getOnlineVideoSelectedSet().clear();
        // 设置 一个回调 来获取上级json
        Observable<List<MachineBitmap>> observable = Observable.create(new Observable.OnSubscribe<List<MachineBitmap>>() {
            @Override
            public void call(final Subscriber<? super List<MachineBitmap>> subscriber) {
                // 文件下载的httpkjh 回调  封装subscriber
                String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=commonvideolist";
                KJHttp kjh = new KJHttp();
                kjh.cleanCache();
                kjh.get(url, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            ProcessOnlineVideoJson(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        subscriber.onError(new Exception(strMsg));
                    }
                });
            }
        });
        // observeOn is io, so onError runs off the main thread and reaches the views only through
        // handler messages.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<MachineBitmap>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求或解析失败
                        handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_BLANK_TIP;
                        // Blank-tip code 4 marks the online list; the local lists use 100 to 102.
                        msg.obj = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onNext(List<MachineBitmap> mBitmaps) {
                    }
                });
    }

    /**
     * Builds one MachineBitmap per mp4data entry, with a remote video path joining the device ip,
     * mp4folder and filename and a thumbnail path joining ip, titlefolder and title, then
     * publishes the list. A missing key throws, which SearchOnlineVideo turns into onError.
     */
    private void ProcessOnlineVideoJson(String t) throws Exception {
        JSONObject jo = new JSONObject(t);
        String mp4folder = jo.getString("mp4folder");
        String titlefolder = jo.getString("titlefolder");
        JSONArray array = jo.getJSONArray("mp4data");
        List<MachineBitmap> mb = new ArrayList<MachineBitmap>();
        JSONObject json_bill;
        String filename, title;
        MachineBitmap mj;
        for (int i = 0; i < array.length(); i++) {
            // JSON 获取 每个子属性
            json_bill = array.getJSONObject(i);
            filename = json_bill.getString("filename");   //存放在服务器上的文件名
            title = json_bill.getString("title");  // 文件提拱图

            mj = new MachineBitmap();
            // 填充参数
            mj.setFilePath("http://" + VLCApplication.getInstrance().ip + "/" + mp4folder + "/" + filename);
            mj.setFileName(filename);
            mj.setIfMp4(true);
            mj.setRelatedPath("http://" + VLCApplication.getInstrance().ip + "/" + titlefolder + "/" + title);
            mb.add(mj);
        }
        // Assigned before the messages are sent, because MESSAGE_REFRESH_ONLINE_ADAPTER reads this
        // field on the main thread.
        OnlineVideoList = mb;
        handler.sendEmptyMessage(MESSAGE_REFRESH_ONLINE_ADAPTER);
        handler.sendEmptyMessage(MESSAGE_STOP_REFRESH);
        handler.sendEmptyMessage(MESSAGE_HIDE_PB);
        handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
    }

    /**
     * Last list read from the device; the handler gives it to the adapter as type 103.
     */
    private List<MachineBitmap> OnlineVideoList;

    /**
     * Cached grouped lists for each local mode; set by PreProcessBeforeSetAdapter or the download
     * events, nulled when grouping finds no day, and used as a fast path by the Search methods
     * whenever non-empty.
     */
    private List<MachineBitmap> LocalExceptionList;
    private List<MachineBitmap> LocalVideoList;
    private List<MachineBitmap> LocalImageList;

    public void SearchLocalException() {
        // With a non-empty cache the stored list, day map and day count go straight to the
        // adapter. Otherwise an io thread adds each .MP4 file of the exception folder missing from
        // the database, reads all rows back, sorts them and passes them to
        // PreProcessBeforeSetAdapter; a missing folder or no rows shows the empty layout.
        Log.e(TAG, "SearchLocalException");
        // 数据库有结果 直接加载
        if (LocalExceptionList != null && LocalExceptionList.size() > 0) {
            adapter.setMediaType(102);
            adapter.setDayMap(PublicExceptionDayMap);
            adapter.setDaySum(PublicExceptionDaySum);
            adapter.setList(LocalExceptionList);
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
            handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
            return;
        }
        Observable<List<MachineBitmap>> observable = Observable.create(new Observable.OnSubscribe<List<MachineBitmap>>() {
            @Override
            public void call(Subscriber<? super List<MachineBitmap>> subscriber) {
                // 遍历文件夹 全部添加到数据库&集合中
                String thumbnail = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
                File sd = new File(Constant.z_constant.Mp4_New_Exception_path);
                if (!sd.exists()) {
                    subscriber.onCompleted();
                    return;
                }
                File[] f = sd.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // endsWith is case sensitive, so only names ending in upper-case .MP4 are
                        // picked up.
                        return name.endsWith(".MP4");
                    }
                });
                for (File e : f) {
                    if (!amdh.ExceptionVideosExistOnDatabase(e.getAbsolutePath())) {
                        // The thumbnail path is the thumbnail folder plus a name derived from the
                        // video path; the date is parsed from the file name.
                        amdh.insertOneException(e.getAbsolutePath(), thumbnail + StringUtil.getFileNameFromMp4FilePath(e.getAbsolutePath()),
                                StringUtil.getDateFromMp4Path(e.getName()));
                    }
                }
                // The shown list is read back from the database rather than built from the scanned
                // files.
                List<MachineBitmap> number = amdh.extractExceptionDataFromDatabase();
                if (number == null || number.size() <= 0) {
                    subscriber.onCompleted();
                    return;
                }
                // 时间排序
                SomeUtils.sequenceMediaList(number, getActivity());
                subscriber.onNext(number);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MachineBitmap>>() {
                    @Override
                    public void onCompleted() {
                        // 数据库中没有结果
                        Log.e(TAG, "no Exception found");
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_BLANK_TIP;
                        msg.obj = 102;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<MachineBitmap> mBitmaps) {
                        // 数据库中有数据
                        PreProcessBeforeSetAdapter(mBitmaps, 102);
                    }
                });
    }


    // 默认 模式  搜索  本地视频文件
    public void SearchLocalVideo() {
        // Same cache-or-scan flow as SearchLocalException, for the linked-video folder and
        // database table.
        Log.e(TAG, "SearchLocalVideo");
        // 数据库有结果 直接加载
        if (LocalVideoList != null && LocalVideoList.size() > 0) {
            adapter.setMediaType(101);
            adapter.setDayMap(PublicVideoDayMap);
            adapter.setDaySum(PublicVideoDaySum);
            adapter.setList(LocalVideoList);
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
            handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
            return;
        }
        Observable<List<MachineBitmap>> observable = Observable.create(new Observable.OnSubscribe<List<MachineBitmap>>() {
            @Override
            public void call(Subscriber<? super List<MachineBitmap>> subscriber) {
                // 遍历文件夹 全部添加到数据库&集合中
                String thumbnail = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
                File sd = new File(Constant.z_constant.Mp4_New_Gesture_path);
                if (!sd.exists()) {
                    subscriber.onCompleted();
                    return;
                }
                File[] f = sd.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".MP4");
                    }
                });
                // listFiles returns null when the path cannot be listed as a directory.
                if (f == null) {
                    subscriber.onCompleted();
                    return;
                }
                for (File e : f) {
                    if (!amdh.GestureVideosExistOnDatabase(e.getAbsolutePath())) {
                        amdh.insertOneGesture(
                                e.getAbsolutePath(),
                                thumbnail + StringUtil.getFileNameFromMp4FilePath(e.getAbsolutePath()),
                                StringUtil.getDateFromMp4Path(e.getName()));
                    }
                }
                List<MachineBitmap> number = amdh.extractGestureDataFromDatabase();
                if (number == null || number.size() <= 0) {
                    subscriber.onCompleted();
                    return;
                }
                // 时间排序
                SomeUtils.sequenceMediaList(number, getActivity());
                subscriber.onNext(number);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MachineBitmap>>() {
                    @Override
                    public void onCompleted() {
                        // 数据库中没有结果
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_BLANK_TIP;
                        msg.obj = 101;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<MachineBitmap> mBitmaps) {
                        // 数据库中有数据
                        PreProcessBeforeSetAdapter(mBitmaps, 101);
                    }
                });
    }

    /**
     * 默认模式  搜索  本地图片文件存入数据库
     */
    private int PublicImageDaySum;// 保存以日为单位的数量
    /**
     * Day grouping for the image cache: key is the day's ordinal from 0, value is the list index
     * of that day's separator; PublicImageDaySum is the number of keys used.
     */
    private Map<Integer, Integer> PublicImageDayMap = new HashMap<>();// <当前image的位置，pos所在集合数>

    public void SearchLocalImages() {
        // Same cache-or-scan flow for .JPG files in the image folder, inserting unseen paths with
        // a date parsed from the name; an empty or missing listing shows the empty layout. On
        // success multi-select is cleared before the list is regrouped.
        Log.e(TAG, "SearchLocalImages");
        // 数据库有结果 直接加载
        if (LocalImageList != null && LocalImageList.size() > 0) {
            adapter.setMediaType(100);
            adapter.setDayMap(PublicImageDayMap);
            adapter.setDaySum(PublicImageDaySum);
            adapter.setList(LocalImageList);
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
            handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
            return;
        }
        Observable<List<MachineBitmap>> observable = Observable.create(new Observable.OnSubscribe<List<MachineBitmap>>() {
            @Override
            public void call(Subscriber<? super List<MachineBitmap>> subscriber) {
                // 遍历文件夹 全部添加到数据库&集合中
                File sd = new File(Constant.z_constant.Image_New_sd_path);
                File[] f = sd.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".JPG");
                    }
                });
                if (f == null || f.length == 0) {
                    subscriber.onCompleted();
                    return;
                }
                for (File e : f) {
                    if (!amdh.ImageExistOnDatabase(e.getAbsolutePath())) {
                        // 数据库中没有数据 插入数据库
                        amdh.insertOneImage(e.getAbsolutePath(), StringUtil.getDateFromImagePath(e.getName()));
                    }
                }
                List<MachineBitmap> number = amdh.extractImageDataFromDatabase();
                if (number.size() <= 0) {
                    subscriber.onCompleted();
                    return;
                }
                // 时间排序
                SomeUtils.sequenceMediaList(number, getActivity());
                subscriber.onNext(number);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MachineBitmap>>() {
                    @Override
                    public void onCompleted() {
                        // 数据库中没有结果
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_BLANK_TIP;
                        msg.obj = 100;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<MachineBitmap> mBitmaps) {
                        // 删除 恢复原状
                        handler.sendEmptyMessage(MESSAGE_CLEAR_MULTIMLODE);
                        // 数据库中有数据
                        PreProcessBeforeSetAdapter(mBitmaps, 100);
                    }
                });
    }

    // 3 媒体做adapter的变量赋值
    private int PublicVideoDaySum, PublicExceptionDaySum;
    /**
     * Day maps for the two video caches, with the same key and value meaning as PublicImageDayMap.
     */
    private Map<Integer, Integer> PublicVideoDayMap = new HashMap<>();
    private Map<Integer, Integer> PublicExceptionDayMap = new HashMap<>();

    /**
     * 计算按日分组后设置给 adapter
     *
     * @param mediaType 100/101/102: 指出从哪个列表中来
     */
    public void PreProcessBeforeSetAdapter(List<MachineBitmap> dataList, int mediaType) {
        // An empty or null list shows the empty layout for mediaType without touching the cache.
        if (dataList == null || dataList.size() == 0) {
            Log.e(TAG, "PreProcessBeforeSetAdapter : is NULL !!");
            Message msg = Message.obtain();
            msg.what = MESSAGE_BLANK_TIP;
            msg.obj = mediaType;
            handler.sendMessage(msg);
            return;
        }
        Log.e(TAG, "PreProcessBeforeSetAdapter : " + dataList.size());
        // The list is made visible before grouping; a grouping with no day below hides it again.
        handler.sendEmptyMessage(MESSAGE_UNBLANK_TIP);
        // 分纪录key=日数  value=该天的其实索引
        int daySum = 0;
        // 遍历列表 找到日时间戳
        Map<Integer, Integer> dayMap = new HashMap<>();
        dayMap.clear();
        // Each separator opens a new day keyed by its ordinal; a separator right after the
        // previous day's separator replaces that entry instead. E.g. [S, a, b, S, c] gives {0:0,
        // 1:3}, two days; [S, S, a] gives {0:1}, one day.
        for (int i = 0; i < dataList.size(); i++) {
            // 获取到每个日期 的索引
            if (dataList.get(i).isIfDataSepater()) {
                if (dayMap.get(daySum - 1) != null && i - dayMap.get(daySum - 1) == 1) {
                    daySum--;
                    dayMap.put(daySum, i);
                    daySum++;
                } else {
                    dayMap.put(daySum, i);
                    daySum++;
                }
            }
        }
        // A single day whose separator is the last element holds no items and counts as 0; e.g.
        // [S] gives {0:0} with size 1 = 0 + 1. dayMap.get(0) exists here because daySum is 1.
        if (daySum == 1 && dataList.size() == dayMap.get(0) + 1) {
            daySum--;
        }
        // 常规错误检查
        if (daySum == 0) {
            // No day, including a list without separators, means nothing to show: the cache for
            // this type is nulled, so the next Search call rescans instead of taking the cached
            // path, and the empty layout is shown.
            switch (mediaType) {
                case 100:
                    LocalImageList = null;
                    break;
                case 101:
                    LocalVideoList = null;
                    break;
                case 102:
                    LocalExceptionList = null;
                    break;
            }
            Message msg = Message.obtain();
            msg.what = MESSAGE_BLANK_TIP;
            msg.obj = mediaType;
            handler.sendMessage(msg);
            return;
        }
        // Caches the grouping by type so later Search calls and events reuse it without
        // regrouping.
        switch (mediaType) {
            case 100:
                LocalImageList = dataList;
                PublicImageDayMap = dayMap;
                PublicImageDaySum = daySum;
                break;
            case 101:
                LocalVideoList = dataList;
                PublicVideoDayMap = dayMap;
                PublicVideoDaySum = daySum;
                break;
            case 102:
                LocalExceptionList = dataList;
                PublicExceptionDayMap = dayMap;
                PublicExceptionDaySum = daySum;
                break;
        }
        adapter.setMediaType(mediaType);
        adapter.setDayMap(dayMap);
        adapter.setList(dataList);
        adapter.setDaySum(daySum);
        // Posted to the main thread. The adapter
        // fields above are set before the notify runs.
        handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE_ADAPTER);
    }

    // 更新 适配器
    public void NotifyAdapter() {
        // Called by the handler for MESSAGE_REFRESH_IMAGE_ADAPTER after the adapter fields were
        // set.
        adapter.notifyDataSetChanged();
    }

    // ****************************************************************************************************************
    //                                    常用工具

    // 清空多选模式界面/列表及数据  并通知adapter 将其他item 的checkbox 隐藏
    private void ClearMultiMode() {
        // Leaves multi-select: clears the flag, redraws without checkboxes, clears every selection
        // set through VLCApplication, and resets the mode label and action bar; reached directly
        // or through MESSAGE_CLEAR_MULTIMLODE.
        multi_mode = false;
        adapter.setMulti_Select(multi_mode);
        adapter.notifyDataSetChanged();
        VLCApplication.getInstrance().ClearMediaSelectedSet();
        tv_change_mode.setText(getString(R.string.choose));
        share_delete.setVisibility(View.GONE);
    }

}
