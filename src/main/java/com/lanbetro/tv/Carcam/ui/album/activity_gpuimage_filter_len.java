/*
 * Applies one of four GPUImage filters to the image file named by the "path" extra and shares the
 * filtered result. The BaseActivity hooks set the layout (setRootView), build the filters,
 * adapters and animations (initData) and load the image (initWidget). Sharing captures the
 * rendered view, writes it as a PNG to the fixed temporary path and sends that file through a
 * system chooser. updateShareBar does this off the main thread and uses the progress bar's
 * visibility as a busy flag: it is cleared by the chooser's return, by an error or by onPause.
 * widgetClick does the same work inline and opens a plain chooser.
 */
package com.lanbetro.tv.Carcam.ui.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.ui.album.adapter.FiltersAdapter;
import com.lanbetro.tv.Carcam.ui.album.adapter.ShareAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@SuppressLint("LongLogTag")
public class activity_gpuimage_filter_len extends BaseActivity {
    private final String TAG = "activity_gpuimage_filter_len";
    /**
     * One fixed file is reused, so each capture overwrites the last one before it is shared.
     */
    private final String tempPath = Constant.SDPath.PATH_SHARE_TEMP;
    @BindView(id = R.id.gd_share_list)
    private GridView gd_share_list;

    @BindView(id = R.id.gpuimage)
    private GPUImageView gpuImageView;
    @BindView(id = R.id.filters)
    private GridView gv_filters;
    @BindView(id = R.id.share_container, click = true)
    private FiltersAdapter filterAdapter;
    @BindView(id = R.id.filter_actionbar)
    private RelativeLayout filter_actionbar;
    private String please_connec_internet, targetPath;
    @BindView(id = R.id.pb)
    private ProgressBar pb;
    private GPUImageFilter nomalFilter;
    private GPUImageLookupFilter amatorka;
    private GPUImageGrayscaleFilter movieFilter;
    private GPUImageSketchFilter catoonFilter;
    private Animation anim_bottom_to_up;
    private Animation anim_up_to_bottom;
    /**
     * Lets onActivityResult recognise the return from the chooser that SystemShare opens.
     */
    private final int SHARE_REQUEST_CODE = 112233;

    @SuppressLint("LongLogTag")
    public void qnm(View v) {
        if (gd_share_list.isShown()) {
            Log.e(TAG, "隐藏分享list");
            gd_share_list.startAnimation(anim_up_to_bottom);
            gd_share_list.setVisibility(View.GONE);
            gd_share_list.setOnItemClickListener(null);
        }
    }

    public void updateFilters(View v) {
        // Returns early if the filter grid field is still unset.
        if (gv_filters == null) {
            return;
        }
        if (gv_filters.isShown()) {
            gv_filters.setVisibility(View.GONE);
        } else {
            gv_filters.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shares the filtered copy at tempPath, not the source at targetPath, so it must follow
     * bitmap2local.
     */
    public void updateShare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        File file = new File(tempPath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity_gpuimage_filter_len.this, getApplicationContext().getPackageName() + ".provider", file);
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

    public void updateShareBar(View v) {
        Log.e(TAG, "updateShareBar");
        // Runs only when NetUtil reports a network and Constant.CarRecordContant.bConnected is
        // false; otherwise it shows a toast.
        if (NetUtil.hasNet(activity_gpuimage_filter_len.this) && !Constant.CarRecordContant.bConnected) {
            // A visible progress bar means a share is still running, so a second tap is ignored.
            if (pb.getVisibility() == View.VISIBLE) {
                Log.e(TAG, "上一个分享还没走完，等会");
                return;
            }
            pb.setVisibility(View.VISIBLE);
            // The capture runs on Schedulers.io(); no observeOn is given, so the subscriber's
            // callbacks run on the thread that emitted.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        // capture waits for the view to render and can throw InterruptedException,
                        // which is passed to onError.
                        Bitmap bm = gpuImageView.capture();
                        Log.d(TAG, "图片转化成功");
                        bitmap2local(bm);
                        // Recycled once its PNG has been written, since only the file is used from
                        // here on.
                        bm.recycle();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "转化图片失败 : " + e.toString());
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    // The one chooser of this path; it is started for a result, so the progress
                    // bar hides on return.
                    SystemShare();
                }

                @Override
                public void onError(Throwable e) {
                    // Clears the busy flag so the user can try again.
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onNext(Object t) {

                }
            });
        } else {
            Toast.makeText(activity_gpuimage_filter_len.this, please_connec_internet, Toast.LENGTH_SHORT).show();
        }

    }

    private void SystemShare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Uses the FileProvider URI on every API level, unlike updateShare.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(tempPath)));
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(Intent.createChooser(intent, "  "), SHARE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser started by SystemShare clears the busy flag here.
        if (requestCode == SHARE_REQUEST_CODE) {
            Log.e(TAG, "分享窗口消失");
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_gpuimage_len);

    }

    @Override
    public void initData() {
        super.initData();
        anim_bottom_to_up = AnimationUtils.loadAnimation(activity_gpuimage_filter_len.this, R.anim.bottom_to_up);
        anim_up_to_bottom = AnimationUtils.loadAnimation(activity_gpuimage_filter_len.this, R.anim.up_to_bottom);
        gd_share_list.setAdapter(new ShareAdapter(activity_gpuimage_filter_len.this));

        please_connec_internet = activity_gpuimage_filter_len.this.getResources().getString(R.string.Please_connec_internet);
        filterAdapter = new FiltersAdapter(activity_gpuimage_filter_len.this);
        nomalFilter = new GPUImageFilter();
        amatorka = new GPUImageLookupFilter();
        // The lookup filter needs its lookup table bitmap before it can be applied.
        amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
        movieFilter = new GPUImageGrayscaleFilter();
        catoonFilter = new GPUImageSketchFilter();
        gv_filters.setAdapter(filterAdapter);
        // A transparent selector removes the grid's default highlight on selected items.
        gv_filters.setSelector(new ColorDrawable(0));
        gv_filters.setOnItemClickListener(new FiltersOnitemClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is hidden at once on return, with any running slide animation cleared and its
        // listener removed.
        if (gd_share_list.isShown()) {
            Log.e(TAG, "隐藏分享list");
            gd_share_list.setOnItemClickListener(null);
            gd_share_list.clearAnimation();
            gd_share_list.setVisibility(View.GONE);
        }

        filter_actionbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the progress bar on pause means a share left unfinished, for example while the
        // chooser is open, does not keep blocking later taps.
        filter_actionbar.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.GONE);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Needs extras with a "path" string, as the gallery's Filter supplies; with no extras
        // getExtras() returns null and this line throws.
        targetPath = getIntent().getExtras().getString("path");
        Log.d(TAG, "图片地址 ： " + targetPath);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(new File(targetPath));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.share_container) {
            // This is the reverse of updateShareBar's test: in that case SomeUtils.DisconnectWifi
            // is called and a toast is shown.
            if (!NetUtil.hasNet(activity_gpuimage_filter_len.this) || Constant.CarRecordContant.bConnected) {
                SomeUtils.DisconnectWifi(this);
                Toast.makeText(activity_gpuimage_filter_len.this, please_connec_internet, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Here the capture and PNG write run on the calling thread and the progress
                    // bar is not used.
                    Bitmap bm = gpuImageView.capture();
                    Log.d(TAG, "图片转化成功");
                    bitmap2local(bm);
                    bm.recycle();
                    updateShare();
                } catch (InterruptedException e) {
                    Log.e(TAG, "转化图片失败 : " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    class FiltersOnitemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Grid positions map by index: 0 shows the image unfiltered, 1 uses the lookup table,
            // 2 grayscale and 3 sketch; other positions keep the current filter.
            switch (arg2) {
                case 0:
                    gpuImageView.setFilter(nomalFilter);
                    break;
                case 1:
                    gpuImageView.setFilter(amatorka);
                    break;
                case 2:
                    gpuImageView.setFilter(movieFilter);
                    break;
                case 3:
                    gpuImageView.setFilter(catoonFilter);
                    break;
                default:
                    break;

            }
        }

    }

    class GvItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        }
    }

    /**
     * Writes the bitmap as a PNG to tempPath, overwriting the file; the quality argument has no
     * effect for PNG. Errors are only logged, so callers go on to share whatever the file holds.
     */
    private void bitmap2local(Bitmap bm) {
        Log.e(TAG, "开始转换view成bm写到本地");
        File file = new File(tempPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "图片写入错误 ：" + e.toString());
        } finally {
            // The stream is closed in finally so it is released even when the write fails.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "图片写入本地成功 :" + tempPath);
    }

}
