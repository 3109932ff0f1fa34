/*
 * Query area given as four corner points, each a latitude and longitude pair of public doubles.
 */
package com.telmetia.seltavel.bean.querybean.line;

/**
 * 
 * 查询类
 */
public class LineSearchPostInfo {
	public double seLatitude;

	public double seLongtitude;
	public double swLatitude;

	public double swLongtitude;
	public double neLatitude;
	public double neLongtitude;
	public double nwLatitude;
	public double nwLongtitude;

}
