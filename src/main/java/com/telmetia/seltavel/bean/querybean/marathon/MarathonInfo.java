/*
 * Serializable event summary with start and end times, location, state, counts, type and rating.
 */
package com.telmetia.seltavel.bean.querybean.marathon;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 *马拉松项目的Bean类 state等于0 表示已启动 1表示未开始 2表示已结束
 */
public class MarathonInfo implements Serializable {

	public String id;
	public String name;
	public long startTime;
	public long endTime;
	public String headImage;
	public String location;
	public int state;
	public int wantJoinCount;
	public int type;
	public double starLevel;

	/**
	 * Builds a new Date on each call, treating startTime as epoch milliseconds; 0 gives the epoch
	 * itself.
	 */
	public Date getStartDate() {
		return new Date(startTime);
	}
}
