/*
 * Two-int bean whose getters and setters define the JSON keys; both fields stay 0 when not set.
 */
package com.lanbetro.tv.Carcam.ui.device.entity;

/**
 * Switch command sent to an online device, serialized by fastjson as {"cmd":…,"value":…}.
 */
public class CommonCmd {
    private int cmd;
    private int value;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
