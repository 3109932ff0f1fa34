/*
 * Builds a LatLngBounds over every track point and, when a map is given, moves the camera either
 * to fit those bounds with padding or only to the last point. The bounds are returned in both
 * cases, so a null aMap still yields them.
 */
package com.telmetia.seltavel.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.telmetia.seltavel.db.TrackPoint;

import java.util.List;

/**
 * 地图工具：让镜头对准一条轨迹。
 */
public class MapUtil {

	/** 整条轨迹显示时离地图边缘的留白（像素） */
	private static final int BOUNDS_PADDING = 85;

	private MapUtil() {
	}

	/**
	 * 计算轨迹的范围并移动镜头。showAll 为 true 时把整条轨迹缩放进地图（跑完后的轨迹页），
	 * 为 false 时只把镜头移到最后一个点（跑步中）。没有点时不动镜头，返回 null。
	 *
	 * @return 轨迹的经纬度范围
	 */
	public static LatLngBounds centerTrackPoints(AMap aMap, List<TrackPoint> points, boolean showAll) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (TrackPoint tp : points) {
			builder.include(new LatLng(tp.getLatitude(), tp.getLongitude()));
		}
		LatLngBounds bounds = builder.build();
		if (aMap != null) {
			if (showAll) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING));
			} else {
				// Even in this mode the returned bounds cover all points, not only the last one.
				TrackPoint last = points.get(points.size() - 1);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(last.getLatitude(), last.getLongitude())));
			}
		}
		return bounds;
	}
}
