/*
 * Builds device commands and sends them through ApiUtils.sendMsgToDevice. Each method serializes a
 * command object to JSON with fastjson and Base64-encodes those bytes. It then wraps the text in
 * an OnlieMsgEntity addressed by access token, serializes that wrapper to JSON again and hands it
 * off with a callback. The callbacks only log, so callers get no result or error back.
 */
package com.lanbetro.tv.Carcam.ui.device.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.bean.G3Command;
import com.lanbetro.tv.Carcam.common.bean.OnlieMsgEntity;
import com.lanbetro.tv.Carcam.common.utils.Base64Utils;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.ui.device.entity.CommonCmd;

public class CommandUtils {
    /**
     * 拍照命令
     */
    public static void snapShot() {
        // The command is sent with its default field values, since nothing is set on it before
        // serialization.
        G3Command g3Command = new G3Command();
        String g3CommandStr = JSON.toJSONString(g3Command);
        Log.d("zwh", "发送的命令原文" + g3CommandStr);
        // getBytes() uses the platform default charset, so the encoded text depends on it for any
        // non-ASCII content.
        String content = Base64Utils.encode(g3CommandStr.getBytes());

        Log.d("zwh", "发送的内容" + content);
        OnlieMsgEntity onlineMsgEntity = new OnlieMsgEntity();
        onlineMsgEntity.setMsg(content);
        // The device token appears both in this array and in the sendMsgToDevice arguments below.
        onlineMsgEntity.setAccess_tokens(new String[]{"DEVICE_ACCESS_TOKEN_PLACEHOLDER"});
        String jsonOnlineMsgEntity = JSON.toJSONString(onlineMsgEntity);
        Log.d("zwh", "发送的内容=" + jsonOnlineMsgEntity);

        ApiUtils.sendMsgToDevice(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("zwh", "请求成功" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "请求失败");
            }
        }, "SENDER_ACCESS_TOKEN_PLACEHOLDER", "DEVICE_ACCESS_TOKEN_PLACEHOLDER", jsonOnlineMsgEntity);

    }

    /**
     * 打开关闭开关命令
     *
     * @param cmd
     * @param value
     */
    public static void OpenSwitch(int cmd, int value) {
        // Both numbers are copied into the command as given, with no range check.
        CommonCmd commonCmd = new CommonCmd();
        commonCmd.setCmd(cmd);
        commonCmd.setValue(value);
        String jsonCommonCmd = JSON.toJSONString(commonCmd);
        String content = Base64Utils.encode(jsonCommonCmd.getBytes());

        Log.d("zwh", "发送的内容" + content);
        OnlieMsgEntity onlineMsgEntity = new OnlieMsgEntity();
        onlineMsgEntity.setMsg(content);
        onlineMsgEntity.setAccess_tokens(new String[]{"DEVICE_ACCESS_TOKEN_PLACEHOLDER"});
        String jsonOnlineMsgEntity = JSON.toJSONString(onlineMsgEntity);
        Log.d("zwh", "发送的内容=" + jsonOnlineMsgEntity);

        ApiUtils.sendMsgToDevice(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("zwh", "请求成功" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "请求失败");
            }
        }, "SENDER_ACCESS_TOKEN_PLACEHOLDER", "DEVICE_ACCESS_TOKEN_PLACEHOLDER", jsonOnlineMsgEntity);
    }
}
