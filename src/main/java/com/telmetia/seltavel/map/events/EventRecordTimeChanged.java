/*
 * Message with one public mutable long time, which the constructor always overwrites.
 */
package com.telmetia.seltavel.map.events;

public class EventRecordTimeChanged {
	
	public long time = 0;
	
	public EventRecordTimeChanged(long time) {
		super();
		this.time = time;
	}
	
}
