/*
 * Static wrappers that each send one HTTP request and hand the response to the caller's
 * RequestCallBack or listener. Requests go to the app's backend, to the connected camera at the
 * device IP held by VLCApplication, or to a URL the caller supplies. Each call builds its own
 * HttpUtils, usually with 10-second connect and socket timeouts, so no client state is shared
 * between calls. Query values are concatenated into URLs as given, except the user name in
 * getOnlineDevice. Form fields go in RequestParams bodies. The one file download,
 * GoDownloadSystemIni, writes to a temporary path and then swaps the file into place.
 */
package com.lanbetro.tv.Carcam.framework.net;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

public class ApiUtils {

    /**
     * Log tag for the system.ini download; the other methods log under the literal tag devlog.
     */
    private static final String TAG = "Apiutils";

    /*
     * 拿到首页视频列表
     */
    public static void GetAppVideoList(final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        // Connect timeout in milliseconds: 1000 * 10 = 10000, i.e. 10 s; the next line sets the
        // same limit for socket reads.
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = "http://camera.vendor.example/app/video";

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /*
     * 拿到首页banner图url
     */
    public static void GetAdImgs(final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = "http://camera.vendor.example/app/start?os=android&cp=autovox";

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    public static void GetHwList(final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = "http://camera.vendor.example/sys/hwlist?cp=autovox";

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 上传头像
     *
     * @param useToken
     * @param back
     */
    public static void UploadImage(final String useToken, final RequestCallBack back) {
        // Returns without invoking back when the token is null or the image file is absent, so the
        // caller gets neither success nor failure in those cases.
        if (useToken == null) {
            return;
        }
        String absolutePath = Constant.SDPath.PATH_PROFILE_IMAGE;
        File picture = new File(absolutePath);
        if (!picture.exists()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("ut", useToken);
        // The image is added as a File body part alongside the ut text field.
        params.addBodyParameter("img", picture);
        // Unlike most requests here, no timeouts are configured, so the HttpUtils defaults apply.
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://camera.vendor.example/user/images", params, back);

    }

    /*
     * 从URL上拿到视频列表
     */
    public static void GetVideoListFormUrl(String url, final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        // The caller supplies the full URL, query included; GetVideoListTry, GetMachineVideoList
        // and setSetSSIDConfig send the same plain GET.
        String absolutePath = url;

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /*
     * 从URL上拿到视频列表
     */
    public static void GetVideoListTry(String url, final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = url;

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 获取到七牛的token
     *
     * @param back
     */
    public static void getQiNiuToken(final RequestCallBack back, String userToken) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        // The user token is sent as form field ut, the same field name UploadImage uses.
        params.addBodyParameter("ut", userToken);
        http.send(HttpRequest.HttpMethod.POST, "http://camera.vendor.example/upload/key", params, back);
    }

    public static void uploadToQiNiu(File file, String key, String token, final UpCompletionHandler handler) {

        // A new UploadManager is created per call and no UploadOptions are passed; the result
        // arrives only through handler.
        UploadManager mUploadManager = new UploadManager();
        UploadOptions options = null;
        mUploadManager.put(file, key, token, handler, options);

    }

    public static void GetShareType(final RequestCallBack back) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = "http://camera.vendor.example/app/shareclass";

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 获取广场列表
     *
     * @param back
     */
    public static void GetSquareList(final RequestCallBack back, int pageNumber) {
        // The page number is appended as is; for example, pageNumber 2 ends the URL with
        // sharelist?&page=2.
        String absolutePath = "http://camera.vendor.example/app/sharelist?&page=" + pageNumber;
        Log.d("devlog", "根据广场列表" + absolutePath);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);

        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 根据typeid获取列表
     *
     * @param back      callBack
     * @param pageIndex 页码
     * @param typeId    类型id
     */
    public static void GetSquareListWithType(final RequestCallBack back,
                                             int pageIndex, int typeId) {
        // Example: pageIndex 1 and typeId 3 give the query ?&page=1&cid=3.
        String absolutePath = "http://camera.vendor.example/app/sharelist?&page=" + pageIndex
                + "&cid=" + typeId;
        Log.d("devlog", "根据typeid请求列表" + absolutePath);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 获取我的微拍客列表
     *
     * @param back
     * @param uid
     */
    public static void GetMyShareList(final RequestCallBack back, String uid) {
        String absolutePath = "http://camera.vendor.example/app/shareself?uid=" + uid;
        Log.d("devlog", "获取我的微拍客列表：" + absolutePath);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * 发送分享的数据
     *
     * @param back
     * @param uid     用户id
     * @param desc    text
     * @param url     视频地址
     * @param cid     类型id
     * @param gpsid   位置id
     * @param image   分享图
     * @param model   分享型号
     * @param mapurl  地图url
     */
    public static void SendShareData(final RequestCallBack back,
                                     String uid, String desc, String url, String cid, String gpsid, String image, String model, String mapurl) {
        Log.d("devlog", "分享数据" + "http://camera.vendor.example/app/sharesub");
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        // Each field is added only when its argument is non-null, so a null argument drops that
        // field from the form instead of sending it empty.
        if (uid != null) {
            params.addBodyParameter("uid", uid);
        }
        if (desc != null) {
            params.addBodyParameter("desc", desc);
        }
        if (url != null) {
            params.addBodyParameter("url", url);
        }
        if (cid != null) {
            params.addBodyParameter("cid", cid);
        }
        if (gpsid != null) {
            // Field names differ from parameter names here: gpsid is sent as gps and, below,
            // mapurl as map.
            params.addBodyParameter("gps", gpsid);
        }
        if (image != null) {
            params.addBodyParameter("image", image);
        }
        if (model != null) {
            params.addBodyParameter("model", model);
        }
        if (mapurl != null) {
            params.addBodyParameter("map", mapurl);
        }
        // Logs every argument, nulls included, even those left out of the request.
        Log.d("devlog", "分享数据参数uid=" + uid + "--desc=" + desc + "--url=" + url + "--cid=" + cid + "--address=" + gpsid + "--image=" + image + "--model=" + model + "mapurl" + mapurl);
        http.send(HttpRequest.HttpMethod.POST, "http://camera.vendor.example/app/sharesub", params, back);
    }

    /**
     * 删除微拍客接口
     *
     * @param back
     * @param uid  用户id
     * @param sid  微拍客实体id
     */
    public static void delShareEntity(final RequestCallBack back, String uid, String sid) {
        // uid and sid are concatenated without URL encoding, so they must already be URL-safe.
        String absolutePath = "http://camera.vendor.example/app/sharedel?&uid=" + uid + "&sid=" + sid;
        Log.d("devlog", "删除接口" + absolutePath);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.GET, absolutePath, params, back);
    }

    public static void getSquareTop(final RequestCallBack back) {
        Log.d("devlog", "获取广场的top项" + "http://camera.vendor.example/app/sharetop");
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();

        http.send(HttpRequest.HttpMethod.GET, "http://camera.vendor.example/app/sharetop", params, back);
    }


    public static void GoDownloadSystemIni(final LoadSystemIniListener loadSystemIniListener) {
        // Targets the camera at the IP currently stored in the VLCApplication instance and asks
        // for its ini configuration.
        String loadUrl = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=getiniconfig";
        // Downloads to a .tmp sibling path, so an interrupted transfer never overwrites the
        // existing system.ini.
        String loadPath = Constant.SDPath.PATH_SYSTEM_INI + ".tmp";

        // Removes any temp file left by an earlier attempt before downloading into the same path.
        SomeUtils.deleteFile(loadPath);

        KJHttp kjh = new KJHttp();
        kjh.cleanCache();
        kjh.download(loadPath, loadUrl, new HttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
                Log.e(TAG, "开始下载ini文件");
            }

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                Log.d(TAG, "下载system.ini成功 : " );

                // The old file is deleted first, then the temp file is renamed onto its path. If
                // the temp file is absent, only the deletion happens, and downloadSuccess still
                // fires.
                File oldFile = new File(Constant.SDPath.PATH_SYSTEM_INI);
                if(oldFile.exists()){
                    FileUtils.deleteFile(oldFile);
                }
                File newFile = new File(Constant.SDPath.PATH_SYSTEM_INI + ".tmp");
                if(newFile.exists()) {
                    FileUtils.renameToNewFile(Constant.SDPath.PATH_SYSTEM_INI + ".tmp", Constant.SDPath.PATH_SYSTEM_INI);
                }


                // The listener may be null; success and failure are reported only when one was
                // given.
                if(loadSystemIniListener!=null) {
                    loadSystemIniListener.downloadSuccess();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the existing system.ini is not touched here, and the next call clears
                // the temp file before retrying.
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "下载system.ini失败 : " + strMsg);
                if(loadSystemIniListener!=null) {
                    loadSystemIniListener.downloadFail();
                }
            }
        });

    }

    /**
     * 获取3G监控在线设备
     *
     * @param back
     * @param expire
     * @param token
     * @param uname
     */
    public static void getOnlineDevice(final RequestCallBack back, String expire, String token, String uname) {
        String encodedName = uname;
        // Only uname is URL-encoded, in UTF-8; for example, "a b" becomes "a+b". A null uname
        // stays null and is concatenated as the text null, while expire and token are appended
        // raw.
        if (uname != null) {
            try {
                encodedName = URLEncoder.encode(uname, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String absolutePath = "http://console.topvdn.com/v1/Test/users/cameras?expire=" + expire + "&access_token=" + token + "&uname=" + encodedName;
        Log.d("devlog", "获取3G监控在线设备");
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.GET, absolutePath, params, back);
    }

    /**
     * 向mq发送请求数据
     *
     * @param back
     * @param mqToken
     * @param exchangeName
     * @param extraData
     */
    public static void sendMsgToDevice(final RequestCallBack back, String mqToken, String exchangeName, String extraData) {
        HttpUtils localhttp = new HttpUtils();
        localhttp.configTimeout(1000 * 10);
        localhttp.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        // The MQ token travels in the X-Client-Token header, and the body is declared as JSON.
        params.addHeader("X-Client-Token", mqToken);
        params.setContentType("application/json");
        StringEntity entity = null;
        try {
            // extraData must already be serialized JSON text; it is wrapped unchanged as the
            // request entity.
            entity = new StringEntity(extraData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setBodyEntity(entity);
        localhttp.send(HttpRequest.HttpMethod.POST, "http://api.topvdn.com/v2/message/client/push", params, back);
    }

    /**
     * LY登录并获取mqtoken
     *
     * @param phone    phone
     * @param pwd      pwd
     * @param callBack 回调
     */
    public static void LyLogin(String phone, String pwd, final RequestCallBack callBack) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        RequestParams params = new RequestParams();
        // Credentials go as the phonenumber and phone_pwd form fields in the POST body.
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("phone_pwd", pwd);
        String absolutePath = "http://console.topvdn.com/v1/Test/users/phone_login";
        http.send(HttpRequest.HttpMethod.POST, absolutePath, params, callBack);
    }

    /**
     * 获取机器支持的视频参数列表
     *
     * @param callBack 回调
     */
    public static void getResolutionList(final RequestCallBack callBack) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        // Asks the camera at the current device IP for the list of recording modes it supports.
        String absolutePath = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=getrecordmodesupportlist";
        http.send(HttpRequest.HttpMethod.GET, absolutePath, callBack);
    }

    /*
      * 从URL上拿到视频列表
      */
    public static void GetMachineVideoList(final RequestCallBack<String> back, String url) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = url;
        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }

    /**
     * Sends whatever settings the caller has encoded into the URL as a plain GET, with the same
     * 10-second timeouts, and the response goes to back.
     */
    public static void setSetSSIDConfig(final RequestCallBack<String> back, String url) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 10);
        http.configSoTimeout(1000 * 10);
        String absolutePath = url;
        http.send(HttpRequest.HttpMethod.GET, absolutePath, back);
    }
}
