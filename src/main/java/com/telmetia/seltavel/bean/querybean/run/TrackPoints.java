/*
 * Wraps a list of TrackPoint objects; setTracks stores the caller's list reference itself, without
 * copying.
 */
package com.telmetia.seltavel.bean.querybean.run;

import com.telmetia.seltavel.db.TrackPoint;

import java.util.List;

public class TrackPoints {
	private List<TrackPoint> tracks;

	public List<TrackPoint> getTracks() {
		return tracks;
	}

	public void setTracks(List<TrackPoint> tracks) {
		this.tracks = tracks;
	}

}
