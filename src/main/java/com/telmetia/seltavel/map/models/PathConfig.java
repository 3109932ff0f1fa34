/*
 * Holds the data for drawing a route: its points plus either styling (line width, line colour,
 * per-point colours) or a kilometre count, depending on which constructor filled it. Fields a
 * constructor leaves out stay at 0 or null, and type and pointSpeed are set only by assigning the
 * public fields directly.
 */
package com.telmetia.seltavel.map.models;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class PathConfig {
	public int type;
	public List<LatLng> points;
	// 路径线的颜色整体渐变
	public int lineWidth;
	public int lineColor;
	// 路径公里数目
	public int kilometerNumber;

	public List<Integer> pointColor;

	// 每个点的速度（米/秒），完成页按它给各段着色
	public List<Float> pointSpeed;

	// 多种颜色渐变
	public PathConfig(List<LatLng> _points, int _lineWidth, int _lineColor,
			List<Integer> _pointColor) {

		points = _points;
		lineWidth = _lineWidth;
		lineColor = _lineColor;
		pointColor = _pointColor;
	}

	// 路径公里数标记点
	public PathConfig(List<LatLng> _points, int kilometerNumber) {
		points = _points;

		this.kilometerNumber = kilometerNumber;
	}


	public List<LatLng> getLatLng() {

		return points;

	}
	
	public int getkilometerNumber() {

		return kilometerNumber;

	}

	public PathConfig(List<LatLng> points, int lineWidth, int lineColor) {

		this.points = points;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
	}

}
