/*
 * Tests only the name's prefix and suffix, case-sensitively, so "a1.JPG" and "A1.jpg" are both
 * rejected. The dir argument is ignored.
 */
package com.lanbetro.tv.Carcam.common.bean.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Exception (alarm) photos: "A" followed by the time stamp, e.g. A2016_10_01_191633.JPG.
 */
public class ExceptionImageFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("A") && name.endsWith(".JPG");
    }
}
