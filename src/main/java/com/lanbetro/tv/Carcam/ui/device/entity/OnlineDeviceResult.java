/*
 * Response shape where data wraps a mine list of MineDevice entries.
 */
package com.lanbetro.tv.Carcam.ui.device.entity;

import java.util.List;

public class OnlineDeviceResult {
    public OnlineData data;

    //我在线的设备
    public class OnlineData {
        public List<MineDevice> mine;
    }
}
