/*
 * Holds two public constant lists, one of device models and one of manufacturers; Arrays.asList
 * makes them fixed-size, so add and remove throw.
 */
package com.telmetia.seltavel.map.configer;

import java.util.Arrays;
import java.util.List;

public class DeviceConfiger {
	public static final List<String> deviceList = Arrays.asList("M811");
	public static final List<String> manufacturerList = Arrays.asList("Samsung", "Oppo");
}
