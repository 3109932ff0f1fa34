/*
 * Keeps process-wide location state in static fields: whether the last analysed fix lies outside
 * China's bounding box, and the GPS switch. Alongside that it offers pure coordinate math: a
 * haversine distance in metres and a WGS-84 to GCJ-02 shift. wgsToGcj uses the same bounding-box
 * test as AnalysisoutOfChina, so points outside the box pass through unshifted. isOutOfChina stays
 * false until AnalysisoutOfChina has run at least once.
 */
package com.telmetia.seltavel.util;

import android.location.Location;

/**
 * 定位工具：是否在国外（决定用高德定位还是系统定位）、GPS 开关状态、
 * WGS-84 到 GCJ-02（国内地图坐标）的换算、两点距离。
 */
public class LocationUtil {

	/**
	 * 当前位置是否在中国境外，由 AnalysisoutOfChina 在启动定位后设置
	 */
	public static boolean isOutOfChina = false;

	/**
	 * Read and written only through setGpsTurnOn and getGpsTurnOn, and starts as true.
	 */
	private static boolean isGpsTurnOn = true;

	private static final double EARTH_RADIUS = 6371000.0;
	/** GCJ-02 所用椭球的长半轴与偏心率平方 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private LocationUtil() {
	}

	public static void setGpsTurnOn(boolean turnOn) {
		isGpsTurnOn = turnOn;
	}

	public static boolean getGpsTurnOn() {
		return isGpsTurnOn;
	}

	/**
	 * 按经纬度判断并记下是否在中国境外
	 */
	public static void AnalysisoutOfChina(double latitude, double longitude) {
		isOutOfChina = outOfChina(latitude, longitude);
	}

	private static boolean outOfChina(double lat, double lon) {
		// A plain rectangle test, so any point beyond these longitude or latitude limits counts as
		// outside, even if it is close to the border.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/**
	 * 两点间的球面距离（haversine），单位米
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Math.min clamps rounding error that could push sqrt(h) just above 1, where asin would
		// return NaN. Example: two points one degree of latitude apart on the same meridian give h
		// ≈ 7.6e-5 and sqrt(h) ≈ 0.008727, so the distance is about 2 × 6371000 × 0.008727 ≈
		// 111195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * 系统 GPS 给的 WGS-84 坐标转成 GCJ-02，返回新的 Location（其它字段照抄）；境外坐标不变
	 */
	public static Location wgsToGcj(Location wgs) {
		// Works on a copy, so the caller's Location is left untouched while time, accuracy and the
		// other fields carry over.
		Location gcj = new Location(wgs);
		double lat = wgs.getLatitude();
		double lon = wgs.getLongitude();
		if (outOfChina(lat, lon)) {
			return gcj;
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The raw offsets are turned into degrees by dividing by the meridian radius of curvature
		// for latitude, and by the prime-vertical radius times cos(latitude) for longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		gcj.setLatitude(lat + dLat);
		gcj.setLongitude(lon + dLon);
		return gcj;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
