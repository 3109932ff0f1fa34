/*
 * One split of a run for upload. Only pace has a getter; the other fields are set and never read
 * in this class. A pace of 300 seconds is a 5:00 kilometer.
 */
package com.telmetia.seltavel.bean.querybean.run;

/**
 * 上传跑步记录时的一段配速（每公里一段）。
 */
public class Paces {

	/**
	 * 这一公里用时（秒）
	 */
	private long pace;
	private long timestamp;
	private int trackIndex;
	private int kilometer;
	/**
	 * Coordinates are raw doubles; no range is checked.
	 */
	private double latitude;
	private double longitude;
	private int stepPerMin;

	public long getPace() {
		return pace;
	}

	public void setPace(long pace) {
		this.pace = pace;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public void setKilometer(int kilometer) {
		this.kilometer = kilometer;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setStepPerMin(int stepPerMin) {
		this.stepPerMin = stepPerMin;
	}
}
