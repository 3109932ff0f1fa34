/*
 * Holds one chart bucket's distance as a QueryEntry, with 0.0 if none is set.
 */
package com.telmetia.seltavel.bean.querybean.user;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 图表里一个时间段（天、周或月）的跑步公里数。
 */
public class MileageData implements QueryEntry {

	private double distance;

	public double getDistance() {
		return distance;
	}
}
