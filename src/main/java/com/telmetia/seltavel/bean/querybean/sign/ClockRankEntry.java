/*
 * Holds one clock-in ranking result: the user's own count, distance, calories, target and rank
 * (the my fields), overall totals, likes, and a page of ranked entries.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 排行奖钟单个打卡排行信息
 */
public class ClockRankEntry implements QueryEntry {

    public ClockRankPageEntry page;
    public int likeCount;
    public int total;
    public int myCount;
    public double totalDistance;
    public double myDistance;
    public double myCalories;
    public double myTarget;
    public int myRank;
}
