/*
 * Message wrapping one TrackPoint, held in a public mutable field and returned by getTrackPoint.
 */
package com.telmetia.seltavel.map.events;

import com.telmetia.seltavel.db.TrackPoint;

public class EventLoadPath {
	public TrackPoint newPoint;

	public EventLoadPath(TrackPoint newPoint) {
		super();
		this.newPoint = newPoint;
	}
	
	public TrackPoint getTrackPoint() {
		return newPoint;
	}
}
