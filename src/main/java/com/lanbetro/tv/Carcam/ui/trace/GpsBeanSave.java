/*
 * Public holder for a trace's speeds, two coordinate lists and raw text lines, plus summary
 * strings for distance, average speed, start and completion time.
 */
package com.lanbetro.tv.Carcam.ui.trace;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GpsBeanSave {
    /**
     * The lists start empty, so callers can add to them without null checks; the strings stay null
     * until set.
     */
    public List<Float>   SpeedList=new ArrayList<>();
    public List<LatLng> latLngs=new ArrayList<>();
    public List<String>   RawLines=new ArrayList<>();
    public List<LatLng> googlelatLngs=new ArrayList<>();
    public String total_distance,str_aver_speed,startTime,completeTime;

}
