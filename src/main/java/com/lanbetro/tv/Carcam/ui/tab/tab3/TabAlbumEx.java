/*
 * Builds and shows the local media album for this tab. A background scan records camera JPG images
 * and MP4 videos from several SD directories into the database held in amdh, then reloads them and
 * sorts them. It then inserts date separator entries and tells the UI thread to bind the list to
 * the grid. The handler bridges the two threads: message 999 starts a scan thread and message 1
 * rebinds the grid. Rescans start after initial data load, when onResume's
 * FileUtils.checkChangeImg check on the last JPG count succeeds, and after an EventBus "complete"
 * download event. While a download runs, each finished file updates a progress hint and asks the
 * device to delete its copy.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.bean.filter.ExceptionImageFilter;
import com.lanbetro.tv.Carcam.common.bean.filter.GestureImageFilter;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class TabAlbumEx extends TabAlbumBase {
    /**
     * Number of JPG files counted by checkImgOnSD at the start of the last scan, or -1 before any
     * scan; onResume hands it to FileUtils.checkChangeImg to decide whether to rescan.
     */
    private int temporayImageSumOnSD = -1;

    @Override
    public void OnPopSelected(int index) {
        super.OnPopSelected(index);
        switch (index) {
            case 1: {
                this.refreshLocalImage();
                break;
            }
            case 7: {
                break;
            }
        }
    }

    /**
     * Must run on the handler's thread because it touches views. It binds imageList to the grid
     * adapter, attaches the click listener and hides the loading spinner.
     */
    private void refreshLocalImage() {
        TabAlbumEx.this.check_if_images_null();
        TabAlbumEx.this.clearSel();
        TabAlbumEx.this.gridViewLocalImageAdapter.setImageList(TabAlbumEx.this.imageList);
        TabAlbumEx.this.gv_media_container.setAdapter(TabAlbumEx.this.gridViewLocalImageAdapter);
        TabAlbumEx.this.gv_media_container.setOnItemClickListener(new GirdViewOnitemListener());
        TabAlbumEx.this.pb_loading_iamge.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Queues a background scan once the base class has set up its data.
        this.handler.sendEmptyMessage(999);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when FileUtils.checkChangeImg reports a change against the last count are the two
        // messages queued; 999 then starts a new scan thread.
        if (FileUtils.checkChangeImg(this.temporayImageSumOnSD)) {
            handler.sendEmptyMessage(1000);
            handler.sendEmptyMessage(999);
        }
    }

    /**
     * Runs on the thread started by handler message 999. Counting JPGs comes before the
     * ifSearching guard, so even a skipped call updates temporayImageSumOnSD. The flag stops a
     * second thread from scanning while one is running. The completion event is posted after both
     * success and failure.
     */
    private void TestSearchAllLocalImage() {
        checkImgOnSD();
        if (ifSearching) {
            return;
        }
        ifSearching = true;
        handler.sendEmptyMessage(1001);
        try {
            String path_System = Constant.SDPath.PATH_SYSTEM_IMG;
            String path_Gesture = Constant.z_constant.Mp4_New_Gesture_path;
            File fRoot = new File(path_System);
            if (!fRoot.exists()) {
                fRoot.mkdirs();
            }
            // If the directory cannot be listed, listFiles returns null; addImageToDb then throws,
            // and the catch below sends message 1 to rebind whatever imageList holds.
            File[] arr_fGesture = fRoot.listFiles(new GestureImageFilter());
            File[] arr_fException = fRoot.listFiles(new ExceptionImageFilter());
            // Both gesture and exception images link their videos under the same gesture MP4
            // directory.
            addImageToDb(arr_fGesture, path_Gesture);
            addImageToDb(arr_fException, path_Gesture);
            this.scanMehomeRootMp4();
            this.scanNewFirmwarePicture();
            // The in-memory list is rebuilt only from the database, so files reach the grid only
            // through the insert steps above.
            this.imageList = this.amdh.extractImageDataFromDatabase();
            this.handler.sendEmptyMessage(1002);
            this.sequenceMediaList(this.imageList);
            this.handler.sendEmptyMessage(1003);
            // Mode 10 and any unlisted mode send message 1, which the handler turns into a grid
            // rebind. Mode 13 sends nothing, and modes 11 and 12 send codes 2 and 7.
            switch (this.IMAGE_VEDIO_MODE) {
                case 10: {
                    Message message = Message.obtain();
                    message.what = 1;
                    this.handler.sendMessage(message);
                    break;
                }
                case 11: {
                    Message message = Message.obtain();
                    message.what = 2;
                    this.handler.sendMessage(message);
                    break;
                }
                case 12: {
                    Message message = Message.obtain();
                    message.what = 7;
                    this.handler.sendMessage(message);
                    break;
                }
                case 13: {
                    break;
                }
                default: {
                    Message message = Message.obtain();
                    message.what = 1;
                    this.handler.sendMessage(message);
                }
            }
        }
        catch (Exception exception) {
            Log.e("tab_album", "local image scan failed", exception);
            this.handler.sendEmptyMessage(1);
        }
        this.ifSearching = false;
        EventBus.getDefault().post(new BusEvent("SearchLocalComplete"));
    }

    /**
     * Adds an image row only for paths not already in the database, dated from the file name. When
     * FileUtils.getRelatedMp4 finds a video name for the image, it also adds a gesture row for
     * path_RootMp4S plus "/" plus that name, linked back to the image path.
     */
    private void addImageToDb(File[] arr_fSystem, String path_RootMp4S){
        for (File f : arr_fSystem) {
            if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
                MachineBitmap mImageb = new MachineBitmap();
                mImageb.setFilePath(f.getAbsolutePath());
                mImageb.setIfMp4(false);
                mImageb.setIfDataSepater(false);
                amdh.insertOneImage(f.getAbsolutePath(), StringUtil.getDateFromImagePath(f.getName()));
                String relatedMp4s = FileUtils.getRelatedMp4(f.getName());
                if (relatedMp4s != null) {
                    MachineBitmap mMp4b = new MachineBitmap();
                    mMp4b.setIfDataSepater(false);
                    mMp4b.setIfMp4(true);
                    mMp4b.setFilePath(path_RootMp4S + "/" + relatedMp4s);
                    mMp4b.setRelatedPath(f.getAbsolutePath());
                    amdh.insertOneGesture(path_RootMp4S + "/" + relatedMp4s, f.getAbsolutePath(), StringUtil.getDateFromMp4Path(relatedMp4s));
                }
            }
        }
    }

    /**
     * Registers every .MP4 file (case-sensitive suffix) in the gesture video directory that is not
     * yet in the database. The thumbnail path is the thumbnail directory constant with the derived
     * file name appended directly, without adding a separator.
     */
    private void scanMehomeRootMp4() {
        String path_RootMp4 = Constant.z_constant.Mp4_New_Gesture_path;
        String path_MehomeRootMp4Thumb = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File fMp4Path = new File(path_RootMp4);
        if (fMp4Path.exists()) {
            File[] const_arr = fMp4Path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".MP4")) {
                        return true;
                    }
                    return false;
                }
            });
            if (const_arr != null) {
                File[] arr_fGesture = const_arr;
                int arr_iLength = const_arr.length;
                for (int i = 0; i < arr_iLength; ++i) {
                    File fTempG = arr_fGesture[i];
                    if (amdh.GestureVideosExistOnDatabase(fTempG.getAbsolutePath())) continue;
                    amdh.insertOneGesture(fTempG.getAbsolutePath(), path_MehomeRootMp4Thumb + StringUtil.getFileNameFromMp4FilePath(fTempG.getAbsolutePath()), StringUtil.getDateFromMp4Path(fTempG.getName()));
                }
            }
        }
    }

    /**
     * Adds any .JPG in the newer SD image directory that the database lacks; a missing directory
     * is skipped.
     */
    private void scanNewFirmwarePicture() {
        File fSD = new File(Constant.z_constant.Image_New_sd_path);
        if (!fSD.exists()){
            return;
        }
        File[] files = fSD.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".JPG")) {
                    return true;
                }
                return false; }});
        for (File file : files) {
            if (!(amdh.ImageExistOnDatabase(file.getAbsolutePath()))) {
                amdh.insertOneImage(file.getAbsolutePath(), StringUtil.getDateFromImagePath(file.getName()));
            }
        }
    }

    /**
     * Sorts by MachineBitmap.compareTo. If sorting throws, the exception is swallowed and the list
     * keeps its earlier order. Separator entries are then inserted into the same list, so its size
     * grows during the loop.
     */
    private void sequenceMediaList(List<MachineBitmap> list) {
        if (list.size() == 0) {
            return;
        }
        try {
            // Collections.sort is a stable sort, so items that compare equal keep their relative
            // order.
            Collections.sort(list, (o1, o2) -> o1.compareTo(o2));
        }
        catch (Exception exception) {
            // empty catch block
        }
        // Insert a date separator before the first item and wherever the day changes
        MachineBitmap oldMB = null;
        for (int i = 0; i < list.size(); ++i) {
            if (oldMB != null) {
                MachineBitmap mc = list.get(i);
                String oldPath = oldMB.getFilePath();
                String currentPath = mc.getFilePath();
                // A result of 1 from AlbumUtils.compareAlermDateOnlyDay on the previous and
                // current paths makes a separator be inserted at index i. Inserting there pushes
                // the current item one place right, after the separator.
                if (AlbumUtils.compareAlermDateOnlyDay(oldPath, currentPath) == 1) {
                    MachineBitmap dataSepaterMB = new MachineBitmap();
                    dataSepaterMB.setIfDataSepater(true);
                    String adDate = AlbumUtils.turnPathToMonthDayOnly(this.getActivity(), currentPath);
                    dataSepaterMB.setDataSepaterDate(adDate);
                    list.add(i, dataSepaterMB);
                }
            } else {
                String currentPath = list.get(i).getFilePath();
                MachineBitmap dataSepaterMB = new MachineBitmap();
                dataSepaterMB.setIfDataSepater(true);
                String adDate = AlbumUtils.turnPathToMonthDayOnly(this.getActivity(), currentPath);
                dataSepaterMB.setDataSepaterDate(adDate);
                // The first separator is added at the front only when a month-day label could be
                // derived from the first item's path.
                if (adDate != null) {
                    list.add(0, dataSepaterMB);
                }
            }
            // Records the entry now at index i as the previous one for the next comparison; after
            // an insertion this is the separator just added.
            oldMB = list.get(i);
        }
    }

    /**
     * Counts .JPG names in the system image directory and the newer SD image directory, treating a
     * missing directory as zero. For example, 5 and 3 files give 8.
     */
    private void checkImgOnSD() {
        int Sum = 0;
        String path_System = Constant.SDPath.PATH_SYSTEM_IMG;
        File fSysylem = new File(path_System);
        String path_New_Sd_Image = Constant.z_constant.Image_New_sd_path;
        File fNewSd = new File(path_New_Sd_Image);
        String[] arr_fSysytem = null;
        String[] arr_fNewImage = null;
        if (fSysylem.exists()) {
            arr_fSysytem = fSysylem.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".JPG")) {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (fNewSd.exists()) {
            arr_fNewImage = fNewSd.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".JPG")) {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (arr_fSysytem != null) {
            Sum+=arr_fSysytem.length;
        }
        if (arr_fNewImage != null) {
            Sum+=arr_fNewImage.length;
        }
        this.temporayImageSumOnSD = Sum;
    }


    @Override
    public void NewFirmwareJsonDownloadSuccess(String string, String string2) {
        // The first string goes to the image JSON parser and the second to the video JSON parser.
        super.NewFirmwareJsonDownloadSuccess(string, string2);
        Log.d("tab_album", "\u5f00\u59cb\u89e3\u6790\u56fe\u7247\u548c\u89c6\u9891");
        JsonUtils.parseNewFirmwareImageJson(string);
        JsonUtils.parseNewFirmwareVideoJson(string2);
    }

    /**
     * Named for greenrobot EventBus's main-thread delivery convention, so it can touch views
     * directly. The "fobiden" and "extractThumbnailFromMp4" tags are accepted but do nothing.
     */
    public void onEventMainThread(NoteAlbum n) {
        if (n.getTag().equalsIgnoreCase("refresh_Downloading")) {
            Log.e("tab_album", "\u4e0b\u8f7d\u56fe\u7247 :" + n.getDownloadFileName());
            // Set to true on every downloaded file and cleared only by the "complete" event.
            this.preferencesUtil.setBoolean("fobidenDownloadMachineImages", true);
            // Percent of files downloaded: index 3 of sum 12 gives 0.25, shown as 25%. A sum of 0
            // gives infinity or NaN in float, which the int cast turns into Integer.MAX_VALUE or
            // 0.
            float lastprogress = (float)n.getIndex() / n.getSum();
            int i_lastprogress = (int)(lastprogress * 100.0f);
            this.xRefreshView.zUpdateHint(this.getString(R.string.downloading_image) + " : " + i_lastprogress + "%");
            // Asks the device over TCP to delete its copy of the image, which is file type 0 here
            // and 1 for videos below.
            this.tcpService.getmTCPCommService().DeleteCarcamMediaFile(n.getDownloadFileName(), 0, null);
            SomeUtils.scanFileToGallery(Constant.z_constant.Image_New_sd_path + "/" + n.getDownloadFileName(), this.getActivity());
        } else if (n.getTag().equalsIgnoreCase("downloading_mp4")) {
            Log.e("tab_album", "\u4e0b\u8f7dmp4 :" + n.getDownloadFileName());
            this.preferencesUtil.setBoolean("fobidenDownloadMachineImages", true);
            this.tcpService.getmTCPCommService().DeleteCarcamMediaFile(n.getDownloadFileName(), 1, null);
            float lastprogress = (float)n.getIndex() / n.getSum();
            int i_lastprogress = (int)(lastprogress * 100.0f);
            this.xRefreshView.zUpdateHint(this.getResources().getString(R.string.downloading_video) + " : " + i_lastprogress + "%");
            String mp4old = Constant.z_constant.Mp4_New_Gesture_path + "/" + n.getDownloadFileName();
            String mp4new = Constant.z_constant.Mp4_New_Exception_path + "/" + n.getDownloadFileName();
            // The video is passed to the gallery scan under both the gesture and exception
            // directories, because either may hold the downloaded file.
            SomeUtils.scanFileToGallery(mp4old, this.getActivity());
            SomeUtils.scanFileToGallery(mp4new, this.getActivity());
        } else if (n.getTag().equalsIgnoreCase("complete")) {
            Log.e("tab_album", "\u4e0b\u8f7d\u591a\u5a92\u4f53\u7ed3\u675f");
            this.stopsRefresh();
            this.preferencesUtil.setBoolean("fobidenDownloadMachineImages", false);
            // After the download ends, a rescan picks up the newly saved files.
            this.handler.sendEmptyMessage(999);
        } else if (n.getTag().equalsIgnoreCase("fobiden")) {
        } else if (n.getTag().equalsIgnoreCase("extractThumbnailFromMp4")) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with the host activity as the currently selected one.
        this.backHandlerInterface.setSelectedFragment(TabAlbumEx.this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement BackHandlerInterface fails here with a
            // ClassCastException carrying that message.
            this.backHandlerInterface = (BackHandlerInterface) this.getActivity();
        } catch (Exception exception) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * Messages posted from the scan thread therefore run their view updates on that thread. Codes
     * without a case here are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    TabAlbumEx.this.refreshLocalImage();
                    break;
                }
                case 999: {
                    // Mode 13 never starts a scan, and the spinner stays as it is.
                    if (IMAGE_VEDIO_MODE == 13) break;
                    pb_loading_iamge.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            TestSearchAllLocalImage();
                            super.run();
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * Acts only in mode 10. In selection mode 20, tapping a separator selects or clears every item
     * up to the next separator. For example, with a separator at 0, items at 1 to 3 and a
     * separator at 4, a first tap selects 1 to 3 and marks the separator as all selected. The next
     * tap clears them.
     */
    class GirdViewOnitemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            if (IMAGE_VEDIO_MODE == 10) {
                if ((TabAlbumEx.this.imageList.get(position)).isIfDataSepater()) {
                    if (SELECT_MODE != 20) return;
                    boolean bSelectedAll = TabAlbumEx.this.imageList.get(position).isDataSepaterAndSelectedAll();
                    int i = position + 1;
                    while (i < TabAlbumEx.this.imageList.size() && !TabAlbumEx.this.imageList.get(i).isIfDataSepater()) {
                        if (bSelectedAll) {
                            TabAlbumEx.this.imageList.get(i).setSelect(false);
                        } else {
                            TabAlbumEx.this.imageList.get(i).setSelect(true);
                        }
                        ++i;
                    }
                    TabAlbumEx.this.imageList.get(position).setDataSepaterAndSelectedAll(!bSelectedAll);
                    tv_already_choose.setText(stringAlreadyChooes + " (" + TabAlbumEx.this.getSelSum() + ")");
                    TabAlbumEx.this.gridViewLocalImageAdapter.notifyDataSetChanged();
                    return;
                }
                // In selection mode a tap toggles one item and refreshes the selected-count label.
                if (SELECT_MODE == 20) {
                    boolean bLongSel = TabAlbumEx.this.imageList.get(position).isSelect();
                    TabAlbumEx.this.imageList.get(position).setSelect(!bLongSel);
                    tv_already_choose.setText(stringAlreadyChooes + " (" + TabAlbumEx.this.getSelSum() + ")");
                    TabAlbumEx.this.gridViewLocalImageAdapter.notifyDataSetChanged();
                    return;
                }
                // Outside selection mode the whole list and the tapped entry are stored on the
                // VLCApplication instance for the gallery activity that opens next.
                VLCApplication appInit = VLCApplication.getInstrance();
                appInit.setImageList(TabAlbumEx.this.imageList);
                appInit.setGallery_default_bean(TabAlbumEx.this.imageList.get(position));
                TabAlbumEx.this.showActivity(TabAlbumEx.this.getActivity(), activity_album_gallery.class);
                return;
            }
        }
    }
}
