/*
 * Shows album images in a swipeable pager that opens on the image the application object holds as
 * the gallery default, and lets the user filter, share or delete the image on screen. onCreate
 * sets up the share grid, then init looks up the pager and loads the fade animations, and
 * initGalleryViews builds the page list. That list is copylist, a copy of the application's image
 * list with day separators removed. The shared index pagerSelectedPosition is set when the pager
 * is built and updated by onPageSelected, and Filter and Trash read it to pick their image. Trash
 * removes the image everywhere, rebuilds the pages and closes the screen once none remain.
 */
package com.lanbetro.tv.Carcam.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.adapter.CustomPagerAdapter;
import com.lanbetro.tv.Carcam.ui.album.adapter.ShareAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.VLCApplication;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class activity_album_gallery extends Activity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener {
    private final String TAG = "activity_album_gallery";
    private ViewPager viewPager;
    private MachineBitmap bean;
    /**
     * Starts at -1 until initGalleryViews sets the opening page; Filter and Trash do nothing while
     * it is negative.
     */
    private int pagerSelectedPosition = -1;
    /**
     * Pager data; rows are removed from this copy, not from the list held by the application.
     */
    private CopyOnWriteArrayList<MachineBitmap> copylist;
    private CustomPagerAdapter pageAdapter;
    private AlbumMatchingDataHelper amdh;
    private Animation animPopupShow, animPopupHide;
    private RelativeLayout ll_delete_bar;
    private RelativeLayout rl_show_share;
    private GridView gd_share_list;
    private RelativeLayout rl_show_trash;
    private RelativeLayout filterbtn;
    private int type = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_album);
        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no "type" extra, which leaves every button
        // visible.
        int viewType = intent.getIntExtra("type", 0);
        rl_show_trash = (RelativeLayout) findViewById(R.id.rl_show_trash);
        filterbtn = (RelativeLayout) findViewById(R.id.filterbtn);
        rl_show_share = (RelativeLayout) findViewById(R.id.rl_show_share);

        // type 1 hides the delete and filter buttons
        if (viewType == 1){
            rl_show_trash.setVisibility(View.INVISIBLE);
            filterbtn.setVisibility(View.INVISIBLE);
        }

        amdh = new AlbumMatchingDataHelper(this);
        gd_share_list = (GridView) findViewById(R.id.gd_share_list);
        gd_share_list.setAdapter(new ShareAdapter(activity_album_gallery.this));
        gd_share_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (NetUtil.hasNet(activity_album_gallery.this) && !Constant.CarRecordContant.bConnected) {
                } else {
                    Toast.makeText(activity_album_gallery.this, activity_album_gallery.this.getResources().getString(R.string.Please_connec_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // init must run first because it looks up viewPager, which initGalleryViews then fills.
        init();
        initGalleryViews();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_gallery);
        ll_delete_bar = (RelativeLayout) findViewById(R.id.ll_delete_bar);
        animPopupShow = AnimationUtils.loadAnimation(this, R.anim.alpha_login_zero_to_full_very_fast);
        animPopupHide = AnimationUtils.loadAnimation(this, R.anim.alpha_login_full_to_zero_very_fast);
    }


    private void initGalleryViews() {
        // Only the default bean's file path is used, to choose the opening page.
        bean = ((VLCApplication) getApplicationContext()).getGallery_default_bean();
        List<MachineBitmap> temlist = ((VLCApplication) getApplicationContext()).getImageList();
        int current = 0;
        copylist = new CopyOnWriteArrayList<MachineBitmap>();
        // A missing list is treated as empty, so the pager gets no pages.
        if (temlist == null) {
            temlist = new ArrayList<MachineBitmap>();
        }
        copylist.addAll(temlist);

        // Day separators are dropped, walking backwards so a removal skips nothing.
        for (int i = copylist.size() - 1; i >= 0; i--) {
            if (copylist.get(i).isIfDataSepater()) {
                copylist.remove(i);
            }
        }
        // The first case-insensitive path match wins; with no match, current stays 0 and the first
        // image opens.
        for (int i = 0; i < copylist.size(); i++) {
            MachineBitmap b = copylist.get(i);
            if (bean.getFilePath().equalsIgnoreCase(b.getFilePath())) {
                current = i;
                break;
            }
        }

        pageAdapter = new CustomPagerAdapter(activity_album_gallery.this, copylist, this);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        // Set directly because the pager does not call onPageSelected when the target is the page
        // it already shows, such as page 0.
        pagerSelectedPosition = current;
        viewPager.setCurrentItem(current);
    }

    public void Filter(View v) {
        // Guards the index against the current list size before reading the path handed to the
        // filter screen.
        if (pagerSelectedPosition < 0 || pagerSelectedPosition >= copylist.size()) {
            return;
        }
        String filepath = copylist.get(pagerSelectedPosition).getFilePath();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("path", filepath);
        intent.putExtras(b);
        // The filter screen reads the "path" extra in initWidget to load this file.
        intent.setClass(activity_album_gallery.this, activity_gpuimage_filter_len.class);
        startActivity(intent);
    }

    /**
     * Toggles the bar: when hiding, the fade starts before GONE; when showing, VISIBLE comes first
     * so the fade-in can be seen.
     */
    private void refreshDeleteBar() {
        if (ll_delete_bar.isShown()) {
            ll_delete_bar.startAnimation(animPopupHide);
            ll_delete_bar.setVisibility(View.GONE);
        } else {
            ll_delete_bar.setVisibility(View.VISIBLE);
            ll_delete_bar.startAnimation(animPopupShow);
        }
    }

    /**
     * Toggles the bar and then deletes the current image at once.
     */
    public void Delete(View v) {
        refreshDeleteBar();
        Trash();
    }

    private void Trash() {
        Log.e(TAG, "删除:" + pagerSelectedPosition);
        if (pagerSelectedPosition < 0) {
            return;
        } else {
            // With one image left, the delete always targets index 0.
            if (copylist.size() == 1) {
                pagerSelectedPosition = 0;
            }
            try {
                String bitmap_path = copylist.get(pagerSelectedPosition).getFilePath();
                // Removes the helper's record, the file and the media store entry before the list
                // row, so a throw leaves the list and pages unchanged and is only logged.
                amdh.deleteImageBean(bitmap_path);
                SomeUtils.deleteFile(bitmap_path);
                SomeUtils.ContentDeleteImage(bitmap_path, activity_album_gallery.this);

                copylist.remove(pagerSelectedPosition);
                // Setting the same adapter again makes the pager rebuild its pages from the
                // shortened list.
                viewPager.setAdapter(pageAdapter);
                Log.e(TAG, "删除:" + copylist.size() + " : " + pagerSelectedPosition);
                if (copylist.size() == 0) {
                    activity_album_gallery.this.finish();
                }
                // The index stays in place, so the next image moves into it: with 5 images,
                // deleting index 2 leaves 4 and shows index 2, while deleting index 4 makes the
                // index equal the size and shows index 3.
                if (pagerSelectedPosition >= 0 && pagerSelectedPosition < copylist.size()) {
                    viewPager.setCurrentItem(pagerSelectedPosition);
                } else if (pagerSelectedPosition == copylist.size()) {
                    int i = pagerSelectedPosition - 1;
                    if (i < copylist.size() && i >= 0) {
                        viewPager.setCurrentItem(i);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "trash : " + e.toString());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected :" + position);
        // Changing page hides the delete bar without animation and resets the zoom of the page now
        // shown.
        pagerSelectedPosition = position;
        if (ll_delete_bar.isShown()) {
            ll_delete_bar.setVisibility(View.GONE);
        }
        try {
            // Any exception while finding or rescaling the page's PhotoView is only logged, so
            // page selection still completes.
            PhotoView photoview = (PhotoView) pageAdapter.getPrimaryItem().findViewById(R.id.id_index_gallery_item_image);
            photoview.setScale(1.0f, true);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onViewTap(View view, float arg1, float arg2) {
        if (gd_share_list.isShown()) {
            gd_share_list.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the image at the pager's current item rather than at pagerSelectedPosition.
     */
    public void updateShare(View v) {
        String sharepath;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        int current = viewPager.getCurrentItem();
        MachineBitmap bean = copylist.get(current);
        sharepath = bean.getFilePath();
        File file = new File(sharepath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity_album_gallery.this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "  "));
    }

    public void close(View view) {
        this.finish();
    }

    /**
     * Toggles the delete bar only, without deleting anything.
     */
    public void showPopup(View v) {
        refreshDeleteBar();
    }

}
