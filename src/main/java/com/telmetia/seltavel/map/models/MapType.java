/*
 * Names two map providers as plain enum constants with no data or behaviour attached.
 */
package com.telmetia.seltavel.map.models;

public enum MapType {
	GoogleMap,
	AMap,
}
