/*
 * Aggregate event figures: join interest, comment count, total distance, minimum total seconds.
 */
package com.telmetia.seltavel.bean.querybean.marathon;

/**
 * 
 *马拉松项目的详情页面bean
 */
public class StatisticsInfo {
	public int wantJoinCount;
	public int commentCount;
	public double totalDistance;
	public long minTotalSeconds;
}
