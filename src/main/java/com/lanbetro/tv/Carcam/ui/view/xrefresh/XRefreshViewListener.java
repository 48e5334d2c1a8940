/*
 * Runs one refresh as two chained HTTP GETs to the camera: the alarm image list first, then the
 * alarm video list once that stream completes. Both responses are kept in the imageList and
 * VedioList fields, and VideoListSubcriber reads them at the end to choose which
 * IDownloadImageAndVedio callback to call. onRefresh returns as soon as the first request is
 * subscribed on the io scheduler, so the refresh view stops and the time is saved before either
 * list arrives. Results reach the caller only through the callback interface.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class XRefreshViewListener implements XRefreshView.XRefreshViewListener {
    private final String TAG = "XRefreshViewListener";

    private XRefreshView xRefreshView;
    private IDownloadImageAndVedio iDownloadImageAndVedio;
    private final String spKeyRefreshTime = "spKeyRefreshTime";
    private PreferencesUtil preferencesUtil;
    private Context context;
    private String imageList = null;
    private String VedioList = null;

    /**
     * Both URLs are built once, from the ip the application object holds when this listener is
     * constructed.
     */
    private final String imageListUrl = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmimagelist";
    private final String vedioListUrl = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=alarmvideolist";

    public XRefreshViewListener(Context context, IDownloadImageAndVedio iDownloadImageAndVedio, XRefreshView xRefreshView) {
        this.iDownloadImageAndVedio = iDownloadImageAndVedio;
        this.xRefreshView = xRefreshView;
        preferencesUtil = new PreferencesUtil(context);
        this.context = context;
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "xrefresh : refresh");
        // When the stored Identi_Code_Need flag is set, no request is made: the user sees a toast,
        // the spinner stops and the failure callback fires.
        if (preferencesUtil.getBoolean("Identi_Code_Need", false)) {
            Toast.makeText(context, context.getString(R.string.need_veryfy), Toast.LENGTH_SHORT).show();
            xRefreshView.stopRefresh();
            iDownloadImageAndVedio.DownLoadImageVedioOnFail();
            return;
        }
        // Only exceptions thrown while the chain is being set up are caught here; network failures
        // arrive later through the subscribers' onError.
        try {
            getJson();
        } catch (Exception e) {
            e.printStackTrace();
            iDownloadImageAndVedio.DownLoadImageVedioOnFail();
        }
        Log.e(TAG, "STOP_REFRESH");
        // This runs right after getJson subscribes, so the spinner stops without waiting for the
        // lists.
        xRefreshView.stopRefresh();
        long lastRefreshTime = xRefreshView.getLastRefreshTime();
        preferencesUtil.setLong(spKeyRefreshTime, lastRefreshTime);
    }


    @Override
    public void onLoadMore(boolean isSlience) {

    }

    @Override
    public void onRelease(float direction) {
        Log.e(TAG, "xrefresh : onRelease");
        // Each release saves the last refresh time under spKeyRefreshTime, the same key that
        // onRefresh writes.
        long lastRefreshTime = xRefreshView.getLastRefreshTime();
        preferencesUtil.setLong(spKeyRefreshTime, lastRefreshTime);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    private void getJson() throws Exception {
        // Both fields are cleared so that lists from an earlier refresh cannot pass the null check
        // in VideoListSubcriber.
        imageList = null;
        VedioList = null;
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                KJHttp kjh = new KJHttp();
                kjh.cleanCache();
                kjh.get(imageListUrl, new HttpCallBack() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // On success the body goes to onNext, and onFinish then ends the stream;
                        // the video request is chained only from onCompleted, never from onError.
                        subscriber.onNext(t);
                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        subscriber.onError(null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new ImageListSubcriber());
    }

    class ImageListSubcriber extends Subscriber<String> {

        @Override
        public void onCompleted() {
            Log.e(TAG, "图片列表获取结束,继续获取视频列表 : " + (imageList == null ? "Null" : imageList));
            // The video request starts only here, after the image stream has completed, so the two
            // requests never overlap.
            Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    KJHttp kjh = new KJHttp();
                    kjh.cleanCache();
                    kjh.get(vedioListUrl, new HttpCallBack() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            subscriber.onError(null);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            subscriber.onNext(t);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new VideoListSubcriber());
        }

        @Override
        public void onError(Throwable throwable) {
            iDownloadImageAndVedio.DownLoadImageVedioOnFail();
            Log.e(TAG, "图片列表获取失败");
        }

        @Override
        public void onNext(String s) {
            Log.e(TAG, "图片列表获取成功");
            imageList = s;
        }
    }

    class VideoListSubcriber extends Subscriber<String> {

        @Override
        public void onCompleted() {
            Log.e(TAG, "视频列表获取结束 : " + (VedioList == null ? "Null" : VedioList));
            // If either body never arrived through onNext, the caller gets
            // NewFirmwareJsonDownloadFail with null.
            if (imageList == null || VedioList == null) {
                iDownloadImageAndVedio.NewFirmwareJsonDownloadFail(null);
            } else {
                boolean isNewFormat = false;
                // A video list that parses as a JSON object with a titlefolder key counts as the
                // new format. Any other text throws JSONException and goes to
                // DownLoadImageVedioOnSuccess.
                try {
                    JSONObject jsonObject = new JSONObject(VedioList);
                    String folder = jsonObject.getString("titlefolder");
                    isNewFormat = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isNewFormat) {
                    iDownloadImageAndVedio.NewFirmwareJsonDownloadSuccess(imageList, VedioList);
                } else {
                    iDownloadImageAndVedio.DownLoadImageVedioOnSuccess(imageList, VedioList);
                }
            }

        }

        @Override
        public void onError(Throwable throwable) {
            // A failed video request reports the same DownLoadImageVedioOnFail as a failed image
            // request, so the caller cannot tell which one failed.
            iDownloadImageAndVedio.DownLoadImageVedioOnFail();
            Log.e(TAG, "视频列表获取失败");
        }

        @Override
        public void onNext(String s) {
            Log.e(TAG, "视频列表获取成功");
            VedioList = s;
        }
    }

}
