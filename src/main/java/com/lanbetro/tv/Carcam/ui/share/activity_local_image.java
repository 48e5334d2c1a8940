/*
 * Scans two SD-card picture folders for JPG files, adds any not yet in the album database (with a
 * linked MP4 entry for gesture and exception captures), then reads the whole list back, sorts it
 * and inserts date-separator entries before showing it in a grid. initData, onResume (when the
 * file count changed) and pull-to-refresh all send SEARCH_ALL_LOCAL_MEDIA to the handler. The
 * handler shows the progress bar and runs TestSearchAllLocalImage on a new thread. That thread
 * posts MESSAGE_REFRESH_LOCAL_IMAGE with the finished list, and the handler then swaps imageList
 * and redraws on its own thread. ifSearching keeps scans from overlapping, and
 * temporayImageSumOnSD holds the JPG count from the last scan for the onResume check.
 */
package com.lanbetro.tv.Carcam.ui.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.filter.ExceptionImageFilter;
import com.lanbetro.tv.Carcam.common.bean.filter.GestureImageFilter;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.tab.tab3.adapter.GridViewLocalImageAdapterEx;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

/**
 * 扫描并提取出本机上的图片文件，写入数据库后按日期分组显示。
 */

public class activity_local_image extends BaseActivity implements XRefreshView.XRefreshViewListener {

    @BindView(id = R.id.gv_media_container)// 图片列表控件
    protected GridView gv_media_container;
    @BindView(id = R.id.iv_no_media)// 提示图标
    protected ImageView iv_no_media;
    @BindView(id = R.id.tv_no_media_tip)// 提示文字
    protected TextView tv_no_media_tip;
    @BindView(id = R.id.no_media_container)// 提示图标和文字的容器
    protected LinearLayout no_media_container;

    @BindView(id = R.id.titleTv)
    private TextView title;

    @BindView(id = R.id.pb_loading_iamge)// 进度条
    protected ProgressBar pb_loading_iamge;

    @BindView(id = R.id.swip)
    private XRefreshView xRefreshView;

    /**
     * Created once in initData and reused; refreshLocalImage only swaps its list and re-attaches
     * it.
     */
    protected GridViewLocalImageAdapterEx gridViewLocalImageAdapter;

    /**
     * Message code that starts a background scan; it only has to differ from
     * MESSAGE_REFRESH_LOCAL_IMAGE.
     */
    protected final int SEARCH_ALL_LOCAL_MEDIA = 999;

    protected final int MESSAGE_REFRESH_LOCAL_IMAGE = 1;

    /**
     * 所有本地图片文件对象的抽象数据
     */
    protected List<MachineBitmap> imageList;

    /**
     * Created in initData and used from the scan thread for both the existence checks and the
     * inserts.
     */
    protected AlbumMatchingDataHelper amdh;

    private PreferencesUtil preferencesUtil;

    /**
     * 刷新时间key
     */
    private final String spKeyRefreshTime = "local_image_re_time";

    /**
     * Set and cleared by the scan thread itself, so a scan requested while another runs returns
     * without work.
     */
    protected boolean ifSearching = false;

    /**
     * Starting with an empty list lets initData build the adapter, and check_if_images_null run,
     * before the first scan has finished.
     */
    public activity_local_image() {
        imageList = new ArrayList<MachineBitmap>();
    }

    @Override
    public void setRootView() {
        this.setContentView(R.layout.activity_local_image);
    }

    /**
     * The scan message is sent last, so the database helper and preferences already exist when the
     * scan thread uses them.
     */
    @Override
    public void initData() {
        super.initData();

        title.setText(getString(R.string.sel_location));

        gridViewLocalImageAdapter = new GridViewLocalImageAdapterEx(this, imageList);

        gv_media_container.setAdapter(gridViewLocalImageAdapter);// 设置Adaper

        // 数据库初始化
        amdh = new AlbumMatchingDataHelper(this);

        preferencesUtil = new PreferencesUtil(this);

        //RefreshView初始化
        xRefreshView.setXRefreshViewListener(this);
        // Same key that refreshLocalImage writes through spKeyRefreshTime; 0 means nothing was
        // saved yet, so no time is restored.
        long lastRefreshTime = preferencesUtil.getLong("local_image_re_time", 0);
        if (0 != lastRefreshTime)
            xRefreshView.restoreLastRefreshTime(lastRefreshTime);

        handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
    }


    /**
     * Built with the no-argument Handler constructor, so it runs messages on the thread that
     * constructs the activity, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MESSAGE_REFRESH_LOCAL_IMAGE:
                    // The field itself is replaced here, so the item-click listener, which reads
                    // imageList at click time, sees the new list.
                    imageList = (List<MachineBitmap>) msg.obj;
                    refreshLocalImage();
                    break;

                case SEARCH_ALL_LOCAL_MEDIA:

                    // 显示loading界面
                    pb_loading_iamge.setVisibility(View.VISIBLE);

                    // ####启动扫描线程,遍历该文件夹下面所有照片文件。
                    new Thread() {
                        @Override
                        public void run() {

                            TestSearchAllLocalImage();

                            super.run();
                        }
                    }.start();

                    break;

            }
        }
    };

    /**
     * -1 until checkImgOnSD has counted the files; onResume passes it to FileUtils.checkChangeImg.
     */
    private int temporayImageSumOnSD = -1;

    /**
     * The JPG count is refreshed before the ifSearching test, so it updates even when this call
     * returns early. The early return posts neither a refresh message nor the completion event.
     * Any exception skips the refresh message, but the flag is still cleared and
     * SearchLocalComplete still posted.
     */
    private void TestSearchAllLocalImage() {
        Log.d("zwh","会来这里么1");
        checkImgOnSD();
        if (ifSearching)
            return;
        Log.d("zwh","会来这里么2");
        ifSearching = true;
        try {

            String path = Constant.SDPath.PATH_SYSTEM_IMG;
            String gesture_path = Constant.z_constant.Mp4_New_Gesture_path;
            File file = new File(path);
            // Creating the folder lets listFiles below work on an existing directory rather than a
            // missing path.
            if (!file.exists())
                file.mkdirs();
            Log.d("zwh","会来这里么3");
            // Both filters read the same folder, and both sets of pictures link their videos under
            // gesture_path.
            File[] files_1 = file.listFiles(new GestureImageFilter());
            File[] files_2 = file.listFiles(new ExceptionImageFilter());
            //文件夹中手势抓拍的图片
            addImageToDb(files_1, gesture_path);
            //文件夹中异常抓拍的图片
            addImageToDb(files_2, gesture_path);
            Log.d("zwh","会来这里么4");
            //新固件的文件夹中新的图片
            scanNewFirmwarePicture();
            //从数据库中获取图片列表的数据信息，在下面进行排序
            List<MachineBitmap> newList = amdh.extractImageDataFromDatabase();
            Log.d("zwh","会来这里么" + newList.size());
            //对图片列表进行排序
            sequenceMediaList(newList);
            Message message = Message.obtain();
            message.what = MESSAGE_REFRESH_LOCAL_IMAGE;
            message.obj = newList;
            handler.sendMessage(message);
            Log.d("zwh","会来这里么5");
        } catch (Exception e) {
            Log.d("zwh","会来这里么6");
        }

        ifSearching = false;
        // Posted from the scan thread, after success or after a caught failure.
        EventBus.getDefault().post(new BusEvent("SearchLocalComplete"));
    }


    /**
     * Sorts in place with MachineBitmap.compareTo, then inserts separator entries into the same
     * list, so the list the caller posts already holds them. An empty list is returned unchanged.
     */
    private void sequenceMediaList(final List<MachineBitmap> imageList) {

        if (imageList.size() == 0)
            return;

        // A failure while sorting is swallowed, and separators are still added to the list in its
        // current order.
        try {
            Collections.sort(imageList, new Comparator<MachineBitmap>() {

                @Override
                public int compare(MachineBitmap object1, MachineBitmap object2) {
                    return object1.compareTo(object2);
                }
            });
        } catch (Exception e) {
        }

        MachineBitmap tmp = null;
        // size() is re-read on every pass, so the loop also covers entries shifted on by an
        // insertion.
        for (int i = 0; i < imageList.size(); i++) {
            if (null != tmp) {

                MachineBitmap current = imageList.get(i);
                // 进行比较
                String path1 = tmp.getFilePath();
                String path2 = current.getFilePath();

                // 比较两个时间，判断是否不属于同一天
                int result = AlbumUtils.compareAlermDateOnlyDay(path1, path2);

                // Only a result of 1 from compareAlermDateOnlyDay adds a separator; any other
                // result adds nothing.
                if (result == 1) {// 不属于同一天
                    MachineBitmap separator = new MachineBitmap();
                    separator.setIfDataSepater(true);
                    separator.setDataSepaterDate(AlbumUtils.turnPathToMonthDayOnly(this, path2));
                    imageList.add(i, separator);

                }
            } else {
                // First pass: the group label for the first item goes in front of the whole list.
                MachineBitmap first = imageList.get(i);
                String path = first.getFilePath();

                MachineBitmap separator = new MachineBitmap();
                separator.setIfDataSepater(true);
                String str = AlbumUtils.turnPathToMonthDayOnly(this, path);
                separator.setDataSepaterDate(str);
                // With no readable date for the first path, no leading separator is added.
                if (str != null)
                    imageList.add(0, separator);
            }

            tmp = imageList.get(i);

        }
    }

    /**
     * 扫描新固件中的图片
     */
    private void scanNewFirmwarePicture() {
        // Pictures in this folder are added without a linked video, unlike addImageToDb; a missing
        // folder adds nothing.
        String newDirPath = Constant.z_constant.Image_New_sd_path;
        File file = new File(newDirPath);
        if (!file.exists())
            return;

        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so ".jpg" names are skipped.
                return name.endsWith(".JPG");
            }
        });
        for (File f : files) {
            if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
                String time = StringUtil.getDateFromImagePath(f.getName());
                amdh.insertOneImage(f.getAbsolutePath(), time);
            }
        }
    }

    /**
     * 获取temporayImageSumOnSD的值
     */
    private void checkImgOnSD() {
        // Counts every ".JPG" name in both folders, whatever the gesture or exception filters
        // accept. A missing folder counts 0; for example, 3 files in the system folder plus 2 in
        // the new folder gives 5.
        String path = Constant.SDPath.PATH_SYSTEM_IMG;
        final File file = new File(path);
        String newDirPath = Constant.z_constant.Image_New_sd_path;
        final File file_new = new File(newDirPath);
        String[] strings = null;
        String[] news = null;
        if (file.exists()) {
            strings = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".JPG");
                }
            });
        }
        if (file_new.exists()) {
            news = file_new.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".JPG");
                }
            });
        }
        final int temp1 = strings == null ? 0 : strings.length;
        final int temp2 = news == null ? 0 : news.length;
        temporayImageSumOnSD = temp1 + temp2;
    }

    /**
     * 插入列表信息的函数
     *
     * @param files       要插入数据库的文件列表
     * @param gesture_dir 关联视频所在路径
     */
    private void addImageToDb(File[] files, String gesture_dir) {

        // Files already in the database are skipped entirely, including their video link. Each new
        // picture is stored with a date parsed from its name.
        for (File f : files) {
            if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
                MachineBitmap ss = new MachineBitmap();
                ss.setFilePath(f.getAbsolutePath());
                ss.setIfMp4(false);
                ss.setIfDataSepater(false);
                amdh.insertOneImage(f.getAbsolutePath(), StringUtil.getDateFromImagePath(f.getName()));

                String mp4_name = FileUtils.getRelatedMp4(f.getName());
                // No related MP4 name means the picture is stored alone.
                if (mp4_name == null)
                    continue;

                ss = new MachineBitmap();
                ss.setIfDataSepater(false);
                ss.setIfMp4(true);
                // The video path is the given folder, a slash and the MP4 name, for example "/v"
                // and "a.MP4" give "/v/a.MP4".
                ss.setFilePath(gesture_dir + "/" + mp4_name);
                ss.setRelatedPath(f.getAbsolutePath());
                amdh.insertOneGesture(gesture_dir + "/" + mp4_name, f.getAbsolutePath(),
                        StringUtil.getDateFromMp4Path(mp4_name));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // checkChangeImg gets the count from the last scan, and a true result starts a new scan.
        if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }

    }

    //刷新界面
    private void refreshLocalImage() {
        // 刷新
        check_if_images_null();

        // 刷新结束
        xRefreshView.stopRefresh();
        //最后刷新时间的保存
        long time = xRefreshView.getLastRefreshTime();
        // Saves the time under the key that initData reads back when the screen opens.
        preferencesUtil.setLong(spKeyRefreshTime, time);

        gridViewLocalImageAdapter.setImageList(imageList);
        gv_media_container.setAdapter(gridViewLocalImageAdapter);

        // 初始化按钮事件
        gv_media_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions index the list with separators included, because the adapter was given
                // that same list.
                MachineBitmap machineBitmap = imageList.get(position);

                if (imageList.get(position).isIfDataSepater())
                    return;

                VLCApplication app = VLCApplication.getInstrance();
                // The full list, separators included, and the tapped item are left on the
                // application object for the gallery screen.
                app.setImageList(imageList);
                app.setGallery_default_bean(machineBitmap);
                //弹出该activity
                Bundle bundle = new Bundle();
                // 1 is passed as "type" to mark the list as local images.
                int type = 1;// 本地图片
                bundle.putInt("type", type);
                showActivity(activity_local_image.this, activity_album_gallery.class, bundle);

            }
        });

        // Hidden only here, once a scan result has arrived.
        pb_loading_iamge.setVisibility(View.GONE);
    }

    /**
     * Returns true and shows the placeholder icon and text only when the list is empty. When it
     * holds items, the placeholder is hidden and false is returned.
     */
    protected boolean check_if_images_null() {
        if (imageList.size() == 0) {
            no_media_container.setVisibility(View.VISIBLE);
            iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_images));
            tv_no_media_tip.setText(getResources().getString(R.string.no_images_downloaded));
            return true;
        }
        no_media_container.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onRefresh() {
        // If a scan is already running, this request returns early, and the running scan's result
        // ends the refresh through stopRefresh.
        handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
    }

    /**
     * The remaining listener callbacks do nothing on this screen.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRelease(float direction) {

    }


}
