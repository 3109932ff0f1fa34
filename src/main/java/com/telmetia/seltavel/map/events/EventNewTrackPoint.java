/*
 * Message wrapping one new TrackPoint, held in a public mutable field and also returned by
 * getTrackPoint.
 */
package com.telmetia.seltavel.map.events;

import com.telmetia.seltavel.db.TrackPoint;

public class EventNewTrackPoint {
	public TrackPoint newPoint;

	public EventNewTrackPoint(TrackPoint newPoint) {
		super();
		this.newPoint = newPoint;
	}
	
	public TrackPoint getTrackPoint() {
		return newPoint;
	}
}
