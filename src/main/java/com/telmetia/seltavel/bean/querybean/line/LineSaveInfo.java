/*
 * Public-field body for saving a route or a run result: centre coordinates, rating, altitude, best
 * pace.
 */
package com.telmetia.seltavel.bean.querybean.line;

/**
 * 
 *	保存线路时请求，及跑步后成绩参数
 */
public class LineSaveInfo {
	public String name;
	public String id;
	public double centerLatitude;
	public double centerLongtitude;
	public int star;
	public double altitude;
	public String runId;
	public String guid;
	public int bestPace;
}
