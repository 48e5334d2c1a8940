/*
 * Serializable record of ten strings for a device entry: name, icon, cnhelp, enhelp and ver, a
 * _local counterpart for the first four, and objectName. Each field has a plain getter and setter
 * with no checks. Because the class implements Serializable, any field added later must also be
 * serializable for the record to be written whole.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private String name;
	private String icon;
	private String cnhelp;
	private String enhelp;
	private String ver;
	private String name_local;
	private String icon_local;
	private String cnhelp_local;
	private String enhelp_local;
	/**
	 * Only field whose accessors use camel case (getObjectName) rather than the get_ form.
	 */
	private String objectName;
	
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String get_name() {
		return name;
	}
	public void set_name(String name) {
		this.name = name;
	}
	public String get_icon() {
		return icon;
	}
	public void set_icon(String icon) {
		this.icon = icon;
	}
	public String get_cnhelp() {
		return cnhelp;
	}
	public void set_cnhelp(String cnhelp) {
		this.cnhelp = cnhelp;
	}
	public String get_enhelp() {
		return enhelp;
	}
	public void set_enhelp(String enhelp) {
		this.enhelp = enhelp;
	}
	public String get_ver() {
		return ver;
	}
	public void set_ver(String ver) {
		this.ver = ver;
	}
	public String get_name_local() {
		return name_local;
	}
	public void set_name_local(String name_local) {
		this.name_local = name_local;
	}
	public String get_icon_local() {
		return icon_local;
	}
	public void set_icon_local(String icon_local) {
		this.icon_local = icon_local;
	}
	public String get_cnhelp_local() {
		return cnhelp_local;
	}
	public void set_cnhelp_local(String cnhelp_local) {
		this.cnhelp_local = cnhelp_local;
	}
	public String get_enhelp_local() {
		return enhelp_local;
	}
	public void set_enhelp_local(String enhelp_local) {
		this.enhelp_local = enhelp_local;
	}

}
