/*
 * Holds one track point for an uploaded run: timestamp, latitude, longitude, altitude, accuracy,
 * bearing, speed and provider, set only through setters.
 */
package com.telmetia.seltavel.bean.querybean.run;

/**
 * 上传跑步记录时的一个轨迹点。pointStatus 为 0 是正常点，1 是暂停点。
 */
public class Tracks {

	private long timestamp;
	private double latitude;
	private double longitude;
	private double altitude;
	private double accuracy;
	private double bearing;
	private double speed;
	/**
	 * Stored verbatim as a string; no value is checked.
	 */
	private String provider;
	/**
	 * Any int is stored as given; only the two values in the class comment carry a stated meaning.
	 */
	private int pointStatus;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setPointStatus(int pointStatus) {
		this.pointStatus = pointStatus;
	}
}
