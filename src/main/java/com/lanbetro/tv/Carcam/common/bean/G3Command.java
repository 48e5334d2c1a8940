/*
 * fastjson writes the value through the getter in decimal, giving {"cmd":16387}.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Remote snapshot command for a cloud-connected recorder, sent as fastjson text. cmd defaults to
 * the snapshot code of the recorder protocol (0x4003).
 */
public class G3Command {
    private int cmd = 0x4003;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
