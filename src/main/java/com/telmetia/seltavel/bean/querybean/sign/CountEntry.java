package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 统计信息bean
 */
public class CountEntry implements Serializable {

	/**
	 * Distances are double for completed but int for target, so mixed arithmetic truncates on
	 * assignment.
	 */
	public int completedDays;//完成天数
	public double completedDistance;// 完成距离
	public long createdTime;// 创建时间
	public boolean isClosed;// 是否关闭
	public boolean isCompleted;// 是否完成
	public long lastUpdateTime;// 最迟更新
	public int likedAmount;// 点赞数量
	public int targetDistance;// 目标距离
	public String id;// ID
	public int everyTimeDistance;// 每次距离
	public String month;// 月
	public String year;// 年
	public CreatorEntry creator;
}
