/*
 * Plain holder for fastjson. The array is stored and returned as given, so changing it after
 * setAccess_tokens also changes the message.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Body of a push message to cloud-connected recorders, sent as fastjson text: msg is the
 * Base64 command, access_tokens the recorders that get it.
 */
public class OnlieMsgEntity {
    private String msg;
    private String[] access_tokens;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String[] getAccess_tokens() {
        return access_tokens;
    }

    public void setAccess_tokens(String[] access_tokens) {
        this.access_tokens = access_tokens;
    }
}
