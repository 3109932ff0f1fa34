/*
 * Route search parameters: name keyword, centre point, minimum distance, star rating, altitude and
 * a guid.
 */
package com.telmetia.seltavel.bean.querybean.line;

/**
 * 
 *	搜索线路时以名字为关键字
 */
public class LineSearchInfo {
	public String name;
	public double centerLatitude;
	public double centerLongtitude;
	public double minDistance;	//单位km
	public int star;
	public double altitude;

	public String guid;
}
