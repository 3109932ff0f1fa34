/*
 * Holds compile-time constants: a debug flag fixed to false and the map type in use.
 */
package com.telmetia.seltavel.map.configer;

import com.telmetia.seltavel.map.models.MapType;

public class Configer {

	public static final boolean isDebugMode = false;

	/**
	 * 当前使用的地图类型，AMap是高德地图
	 */
	public static final MapType mapType = MapType.AMap;
}
