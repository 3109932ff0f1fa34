/*
 * Carries no data; only its type distinguishes it from other messages.
 */
package com.telmetia.seltavel.map.events;

public class EventPathDelete {

	public EventPathDelete() {
		super();
	}
}
