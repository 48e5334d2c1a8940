package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AppBean;
import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Parses the recorder's list replies (ini.htm?cmd=...) and the cloud replies. Cloud replies have
 * the form {"ok":"1","data":...}; "ok" is "0" on failure and "msg" then says why.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * alarmimagelist: {"jpgfolder":"MISC","jpgdata":["2016_10_01_191633.JPG",...]}.
     * Null when the text does not parse.
     */
    public static List<NewFirmwareImagejson> parseNewFirmwareImageJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String folder = jo.getString("jpgfolder");
            JSONArray names = jo.getJSONArray("jpgdata");
            List<NewFirmwareImagejson> list = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                NewFirmwareImagejson item = new NewFirmwareImagejson();
                item.setJpgfolder(folder);
                item.setFileName(names.getString(i));
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "image list: " + e.toString());
            return null;
        }
    }

    /**
     * alarmvideolist: {"titlefolder":S,"mp4folder":S,"mp4data":[{"filename":S,"title":S,
     * "trigger":S},...]}. A trigger containing "A" marks an exception video. Items without a
     * file name or title are skipped; null when the text does not parse.
     */
    public static List<NewFirmwareMp4json> parseNewFirmwareVideoJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String titleFolder = jo.getString("titlefolder");
            String mp4Folder = jo.getString("mp4folder");
            JSONArray items = jo.getJSONArray("mp4data");
            List<NewFirmwareMp4json> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null || !item.has("filename") || !item.has("title")) {
                    continue;
                }
                NewFirmwareMp4json mp4 = new NewFirmwareMp4json(item.optString("trigger", "").contains("A"));
                mp4.setTitlefolder(titleFolder);
                mp4.setMp4folder(mp4Folder);
                mp4.setFilename(item.getString("filename"));
                mp4.setRelatedImageName(item.getString("title"));
                list.add(mp4);
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "video list: " + e.toString());
            return null;
        }
    }

    /**
     * 0x3002 push: {"jpgfolder":S,"filename":S}. Null when the text does not parse.
     */
    public static Map<String, String> parseAlermJsonUpdate(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            map.put("jpgfolder", jo.getString("jpgfolder"));
            map.put("filename", jo.getString("filename"));
            return map;
        } catch (Exception e) {
            Log.e(TAG, "alarm push: " + e.toString());
            return null;
        }
    }

    /**
     * commonvideolist (normalList true) or alarmvideolist: {"thumbfolder":S,"mp4folder":S,
     * "mp4data":[{"filename":S,"title":S,"size":N},...]}. A normal list replaces
     * CarRecordContant.mVideoInfo, an alarm list is added to it; names already listed are kept
     * with their download state. Posts "ParseVideoList" and returns true when the text parsed.
     */
    public static boolean ParseVideoList(String json, boolean normalList) {
        try {
            JSONObject jo = new JSONObject(json);
            String thumbFolder = jo.has("thumbfolder") ? jo.getString("thumbfolder") : jo.getString("titlefolder");
            String mp4Folder = jo.getString("mp4folder");
            JSONArray items = jo.getJSONArray("mp4data");
            String host = "http://" + VLCApplication.getInstrance().ip + "/";

            List<VideoInfo> old = Constant.CarRecordContant.mVideoInfo;
            List<VideoInfo> list = new ArrayList<>();
            if (!normalList && old != null) {
                list.addAll(old);
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.getString("filename");
                VideoInfo known = findVideo(old, name);
                if (known != null) {
                    if (!list.contains(known)) {
                        list.add(known);
                    }
                    continue;
                }
                String stamp = name.contains("_") ? StringUtil.getDateFromMp4Path(name) : StringUtil.getNameWithoutMP4(name);
                String title = item.optString("title", StringUtil.getNameWithoutMP4(name) + ".JPG");
                VideoInfo vi = new VideoInfo(stamp, host + thumbFolder + "/" + title, false,
                        item.optLong("size", 0), name, VideoInfo.STATE_NOMAL, host + mp4Folder + "/" + name);
                String localPath = Constant.z_constant.Mp4_New_Gesture_path + "/" + name;
                vi.setstrLocalPath(localPath);
                if (new File(localPath).exists()) {
                    vi.setbExistLocal(true);
                    vi.setstate(VideoInfo.STATE_FINISH);
                } else if (new File(localPath + ".tmp").exists()) {
                    vi.setbExistLocal(true);
                    vi.setstate(VideoInfo.STATE_PAUSE);
                }
                list.add(vi);
            }
            Constant.CarRecordContant.mVideoInfo = list;
            EventBus.getDefault().post(new BusEvent("ParseVideoList"));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "recorder video list: " + e.toString());
            return false;
        }
    }

    private static VideoInfo findVideo(List<VideoInfo> list, String name) {
        if (list == null) {
            return null;
        }
        for (VideoInfo vi : list) {
            if (name.equals(vi.getFileShortName())) {
                return vi;
            }
        }
        return null;
    }

    /**
     * sys/hwlist: {"ok":"1","data":[{"name":S,"icon":S,"cnhelp":S,"enhelp":S,"ver":S},...]}.
     * Fills CarRecordContant.mDeviceData; the local copies of icon and help images are named
     * after the model under CONFIG_ICONPATH. Returns true when the text parsed.
     */
    public static boolean parseHwList(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            if (!"1".equals(jo.optString("ok"))) {
                return false;
            }
            JSONArray items = jo.getJSONArray("data");
            List<DeviceInfo> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.getString("name");
                String local = Constant.CarRecordContant.CONFIG_ICONPATH + name;
                DeviceInfo di = new DeviceInfo();
                di.set_name(name);
                di.set_name_local(name);
                di.setObjectName(name);
                di.set_ver(item.optString("ver", null));
                di.set_icon(item.optString("icon", null));
                di.set_cnhelp(item.optString("cnhelp", null));
                di.set_enhelp(item.optString("enhelp", null));
                di.set_icon_local(local + ".png");
                di.set_cnhelp_local(local + "_cn.png");
                di.set_enhelp_local(local + "_en.png");
                list.add(di);
            }
            Constant.CarRecordContant.mDeviceData = list;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "model list: " + e.toString());
            return false;
        }
    }

    /**
     * app/video: {"ok":"1","data":[...]}. Null when there is no usable reply.
     */
    public static AppVideoBean paseAppVideoList(ResponseInfo<String> info) {
        if (info == null || info.result == null) {
            return null;
        }
        try {
            AppVideoBean bean = JSON.parseObject(info.result, AppVideoBean.class);
            return bean != null && "1".equals(bean.ok) ? bean : null;
        } catch (Exception e) {
            Log.e(TAG, "app videos: " + e.toString());
            return null;
        }
    }

    /**
     * The "data" object of a firmware reply (sys/hwupdate): {"ok":"1","data":{"name":S,
     * "hwver":"1.2.6.0","message":S,"package_url":S,"md5":S,"mode":S,"romfilename":S}}.
     */
    private static JSONObject firmwareData(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        if (!"1".equals(jo.optString("ok"))) {
            return null;
        }
        return jo.getJSONObject("data");
    }

    /**
     * Firmware reply for zzService: keeps the package details in the "ServiceHardVersionSP"
     * preferences and returns the version without dots ("1260"), or null.
     */
    public static String jsonProcessHardVersion(Context context, String json) {
        try {
            JSONObject data = firmwareData(json);
            if (data == null) {
                return null;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("ServiceHardVersionSP", Context.MODE_PRIVATE).edit();
            editor.putString("updateMessage", data.optString("message"));
            editor.putString("download_url", data.getString("package_url"));
            editor.putString("machine_update_mode", data.optString("mode"));
            editor.putString("md5", data.optString("md5"));
            editor.putString("romFileName", data.optString("romfilename"));
            editor.apply();
            return data.getString("hwver").replace(".", "");
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.toString());
            return null;
        }
    }

    /**
     * Firmware reply as a bean, or null. The newest version and its note are also kept as
     * key_<model>_LastVersion and key_<model>_message, as the about screen does.
     */
    public static FirmwareBean newjsonProcessHardVersion(Context context, String json) {
        try {
            JSONObject data = firmwareData(json);
            if (data == null) {
                return null;
            }
            FirmwareBean bean = new FirmwareBean();
            bean.setName(data.getString("name"));
            bean.setHwver(data.getString("hwver"));
            bean.setMessage(data.optString("message"));
            bean.setDownloadUrl(data.getString("package_url"));
            bean.setMd5(data.optString("md5"));
            bean.setMode(data.optString("mode", "0"));
            bean.setRomfilename(data.optString("romfilename"));
            PreferencesUtil pu = new PreferencesUtil(context);
            pu.setString("key_" + bean.getName() + "_LastVersion", bean.getHwver());
            pu.setString("key_" + bean.getName() + "_message", bean.getMessage());
            return bean;
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.toString());
            return null;
        }
    }

    /**
     * Firmware reply as the map of activity_hv_check: ok, hv, package, md5, mode. Null when the
     * text does not parse.
     */
    public static Map<String, String> parseHV(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            map.put("ok", jo.optString("ok"));
            JSONObject data = jo.optJSONObject("data");
            if (data != null) {
                map.put("hv", data.optString("hwver"));
                map.put("package", data.optString("package_url"));
                map.put("md5", data.optString("md5"));
                map.put("mode", data.optString("mode", "0"));
            }
            return map;
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.toString());
            return null;
        }
    }

    /**
     * Firmware reply as the map of activity_about_mehome_download_hw: hwver, message,
     * package_url, md5, mode, romfilename, name. Null when there is no firmware.
     */
    public static Map<String, String> parseHw(String json) {
        try {
            JSONObject data = firmwareData(json);
            if (data == null) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            String[] keys = {"hwver", "message", "package_url", "md5", "mode", "romfilename", "name"};
            for (String key : keys) {
                map.put(key, data.optString(key, null));
            }
            return map;
        } catch (Exception e) {
            Log.e(TAG, "firmware: " + e.toString());
            return null;
        }
    }

    /**
     * sys/appupdate: {"ok":"1","data":{"appver":S,"md5":S,"download_url":S}}.
     */
    public static AppBean parseAppUpdateJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        AppBean bean = new AppBean();
        bean.setAppver(data.getString("appver"));
        bean.setMd5(data.optString("md5"));
        bean.setDownload_url(data.optString("download_url"));
        return bean;
    }

    /**
     * Account replies: "ok" and "msg", and from "data" the user's "nickname" (name) and
     * "icon_url" (icon) when present.
     */
    public static Map<String, String> parseJson_internet_works(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        map.put("ok", jo.optString("ok", null));
        map.put("msg", jo.optString("msg", null));
        JSONObject data = jo.optJSONObject("data");
        if (data != null) {
            map.put("nickname", data.optString("name", null));
            map.put("icon_url", data.optString("icon", null));
        }
        return map;
    }

    /**
     * Turns "\\uXXXX" escapes left in a server message into their characters.
     */
    public static String decodeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape, copy as is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
