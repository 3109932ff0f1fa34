package com.telmetia.seltavel.map.models;

/**
 * Kind of a track point, stored in the point as its value: 0 for a normal point, 1 for a point
 * where a pause starts (paths are cut there and the point is left out of the watermark outline).
 */
public enum TrackPointStatus {
	normal(0),
	paused(1);

	private final int value;

	TrackPointStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
