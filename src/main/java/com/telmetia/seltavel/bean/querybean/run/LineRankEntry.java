/*
 * Serializable ranking row for a route: name, id, integer distance, total distance, altitude, run
 * count, rank, pace.
 */
package com.telmetia.seltavel.bean.querybean.run;

import java.io.Serializable;

public class LineRankEntry implements Serializable{
	public String lineName;
	public String lineId;
	public int lineDistance;
	public float totalDistance;
	public float lineAtitude;
	public int lineRunCount;
	public int lineRank;
	public int linePace;
}
