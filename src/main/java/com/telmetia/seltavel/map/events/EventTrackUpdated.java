/*
 * Message holding one Track in a public final field, with no getter.
 */
package com.telmetia.seltavel.map.events;

import com.telmetia.seltavel.db.Track;

public class EventTrackUpdated {
	public final Track track;

	public EventTrackUpdated(Track track) {
		super();
		this.track = track;
	}
}
