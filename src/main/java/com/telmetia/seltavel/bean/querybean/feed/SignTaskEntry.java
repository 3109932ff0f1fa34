/*
 * Serializable sign task record with public fields: year and month, per-time and target distances,
 * completed distance and days, participant count, timestamps and several status flags.
 */
package com.telmetia.seltavel.bean.querybean.feed;

import java.io.Serializable;

public class SignTaskEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
    public String creator;
    public int year;
    public int month;
    public int everyTimeDistance;
	public int targetDistance;
	public int completedDistance;
	public int completedDays;
	public boolean isClosed;
	public int peopleNumber;
	public long createdTime;
	public boolean isCompleted;
	public long lastUpdateTime;
	public boolean joined;
}
