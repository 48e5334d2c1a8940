/*
 * Accepts only names ending in upper-case ".MP4"; names ending in ".mp4" are rejected.
 */
package com.lanbetro.tv.Carcam.ui.video.process.util;

import java.io.File;
import java.io.FilenameFilter;

public class MergaFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".MP4")); // 根据扩展名过滤文件
	}
}
