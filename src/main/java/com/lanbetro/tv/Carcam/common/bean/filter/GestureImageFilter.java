/*
 * Tests only the name's prefix and suffix, case-sensitively, so "G1.jpg" is rejected and "GX.JPG"
 * is accepted. The dir argument is ignored.
 */
package com.lanbetro.tv.Carcam.common.bean.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Gesture photos: "G" followed by the time stamp, e.g. G2016_10_01_191633.JPG.
 */
public class GestureImageFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("G") && name.endsWith(".JPG");
    }
}
