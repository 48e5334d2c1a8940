/*
 * Serializable set of public string fields for a local video; with no accessors, callers read and
 * write the fields directly.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

public class LocalVideoInfo implements Serializable  {

	public String thumb;
	public String thumbsize;
	public String title;
	public String titlesize;
	public String time;

	public String strLocalPath; //本地路径
	public String strSizeFormat; //大小
	public String filesize; //大小
	
	public String filename; //文件名称


}
