/*
 * Accepts only file names ending in ".aac", matched case-sensitively.
 */
package com.lanbetro.tv.Carcam.ui.video.process.util;

import java.io.File;
import java.io.FilenameFilter;

public class AACFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".aac")); // 根据扩展名过滤文件
	}
}
