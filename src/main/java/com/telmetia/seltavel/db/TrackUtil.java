package com.telmetia.seltavel.db;

import com.telmetia.seltavel.map.models.RecordStatus;

/**
 * Helpers for building Track rows.
 */
public class TrackUtil {

	/**
	 * A track that starts recording now, with zero distance, time, steps and calories, not yet
	 * uploaded. The caller sets the place.
	 */
	public static Track newRecordingTrack() {
		Track track = new Track();
		track.setBeginTime(System.currentTimeMillis());
		track.setRecordStatus(RecordStatus.recording.getValue());
		track.setPointsNum(0);
		track.setMovingTime(0L);
		track.setMovingDistance(0d);
		track.setSimulateTime(0L);
		track.setConsumeCalorie(0d);
		track.setUpload(0);
		track.setStepNumber(0);
		return track;
	}
}
