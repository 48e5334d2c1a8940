package com.lanbetro.tv.Carcam.common.bean;

/**
 * Event that asks zzService to check the cloud for newer recorder firmware.
 */
public class HardVersion {
}
