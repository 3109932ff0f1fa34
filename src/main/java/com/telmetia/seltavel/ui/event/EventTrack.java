package com.telmetia.seltavel.ui.event;

import com.telmetia.seltavel.db.Track;

/**
 * Posted when an unfinished treadmill track is taken up again.
 */
public class EventTrack {
    public final Track track;

    public EventTrack(Track track) {
        this.track = track;
    }
}
