/*
 * Serializable data holder for one device entry: string fields for address, stream and display
 * details, plus an online flag.
 */
package com.lanbetro.tv.Carcam.ui.device.entity;

import java.io.Serializable;

public class MineDevice implements Serializable {
    private String address;
    private String camera_type;
    private String faceimage;
    private String followed;
    private String hls;
    private String nickname;
    private String online_nums;
    private String rtmp_addr;
    private String shared;
    private String total_watched_nums;
    private String type;
    private String uname;
    public String cname;
    public String cover_url;
    public String play_addr;
    public String cid;

    /**
     * Stays false until something sets it; no other field here changes it.
     */
    public boolean is_online = false;
}
