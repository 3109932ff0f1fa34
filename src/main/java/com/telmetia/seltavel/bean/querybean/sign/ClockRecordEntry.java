/*
 * Serializable record of one month's clock-in progress, with completed and target distances kept
 * as floats and the year and month kept as strings, each read and written through a plain getter
 * and setter.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 打卡记录bean
 */
public class ClockRecordEntry implements Serializable {
	/** 完成距离 */
	private float completedDistance;
	/** 月 */
	private String month;
	/** 目标距离 */
	private float targetDistance;
	/** 年 */
	private String year;

	/**
	 * There are no checks, so any float, even a negative one, is stored as given.
	 */
	public void setCompletedDistance(float completedDistance) {
		this.completedDistance = completedDistance;
	}

	public float getCompletedDistance() {
		return completedDistance;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void setTargetDistance(float targetDistance) {
		this.targetDistance = targetDistance;
	}

	public float getTargetDistance() {
		return targetDistance;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getYear() {
		return year;
	}
}
