/*
 * Holds one mutable, volatile map-type int, starting at 1 and shared across threads.
 */
package com.telmetia.seltavel.map.constant;

public class GlobelConstants {
	public volatile static int mapType = 1;
}
