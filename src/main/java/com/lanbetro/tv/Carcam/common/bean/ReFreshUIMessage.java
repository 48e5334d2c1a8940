/*
 * The only constructor takes the label, so every message has one. mode stays 0 until setMode is
 * called.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Event asking a screen to refresh; label names the refresh, mode carries its value (for
 * "countdown" the seconds left).
 */
public class ReFreshUIMessage {
    private String label;
    private int mode;

    public ReFreshUIMessage(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
