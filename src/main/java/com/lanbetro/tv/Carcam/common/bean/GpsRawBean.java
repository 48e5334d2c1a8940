/*
 * Holds one Latitude and Longitude pair as raw strings; nothing here parses or range-checks them,
 * so callers must.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * GPS坐标
 */
public class GpsRawBean {
private String Latitude;//纬度
private String Longitude;//经度

	public GpsRawBean(String Latitude, String Longitude) {
		this.Latitude=Latitude;
		this.Longitude=Longitude;
		
	}
    public void setLatitude(String Latitude) {
     this.Latitude=Latitude;
    }
    public void setLongitude(String Longitude) {
     this.Longitude=Longitude;
    }
    public String getLatitude() {
     return Latitude;
    }
    public String getLongitude() {
     return Longitude;
    }
}
