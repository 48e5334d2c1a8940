/*
 * The public fields map straight to the reply's keys; an absent key leaves its number at 0, and
 * switchOn starts false.
 */
package com.lanbetro.tv.Carcam.ui.setting.entity;

/**
 * One record mode from the camera's getrecordmodesupportlist reply. switchOn is not in the reply;
 * the screen sets it for the mode currently in use.
 */
public class SwitchResolution {
    public int id;
    public int width;
    public int height;
    public int framerate;
    /**
     * In kbit/s; the list shows it divided by 1000 as Mbps.
     */
    public int bitrate;
    public boolean switchOn;
}
