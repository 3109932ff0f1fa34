package com.telmetia.seltavel.map.models;

/**
 * State of a track, stored in Track.recordStatus as its value.
 */
public enum RecordStatus {
	recording(0),
	paused(1),
	finished(2);

	private final int value;

	RecordStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
