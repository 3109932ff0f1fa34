/*
 * Message holding one Track reference, exposed both as a public final field and through a getter.
 */
package com.telmetia.seltavel.map.events;

import com.telmetia.seltavel.db.Track;

public class EventCurTrackStatusChanged {
	public final Track track;

	
	public EventCurTrackStatusChanged(Track track) {
		super();
		this.track = track;
	}
	
	public Track getTrack() {
		return track;
	}
}
