/*
 * Serializable route row like LineRankEntry, but with a double distance, a favourite flag and
 * count, and bestRunId and runId.
 */
package com.telmetia.seltavel.bean.querybean.run;

import java.io.Serializable;

public class MyFastLineEntry implements Serializable{
	public String lineName;
	public String lineId;
	public double lineDistance;
	public float totalDistance;
	public float lineAtitude;
	public boolean favByMe;
	public int favCount;
	public int lineRunCount;
	public int lineRank;
	public int linePace;
	public String bestRunId;
	public String runId;
}
