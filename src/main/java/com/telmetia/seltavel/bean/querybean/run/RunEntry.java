/*
 * Holds one run record returned by a query, as a QueryEntry. It has getters only, and nothing in
 * the class assigns its fields, so each keeps its Java default (null, 0 or false) unless set from
 * outside.
 */
package com.telmetia.seltavel.bean.querybean.run;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

import java.util.Date;

/**
 * 服务器上的一次跑步记录。runType 为 RUNNING 是户外跑，否则是跑步机。
 */
public class RunEntry implements QueryEntry {

	private String id;
	private String runType;
	private long createTime;
	private long startAt;
	/**
	 * Boxed, so a record with no end time gives null rather than 0; null-check before unboxing to
	 * long.
	 */
	private Long endAt;
	/**
	 * 开始的日期，打卡日历按它分天
	 */
	private Date startDate;
	private double distance;
	/**
	 * totalSeconds, totalCalories and stepNumber are boxed like endAt and may be null, while
	 * distance falls back to 0.0.
	 */
	private Long totalSeconds;
	private Double totalCalories;
	/**
	 * Kept as text exactly as received; nothing here parses or formats it.
	 */
	private String pace;
	private Integer stepNumber;
	private String description;
	private String img;
	private String location;
	private boolean clocked;
	private boolean hideMap;
	private boolean invalid;

	public String getId() {
		return id;
	}

	public String getRunType() {
		return runType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getStartAt() {
		return startAt;
	}

	public Long getEndAt() {
		return endAt;
	}

	public Date getStartDate() {
		return startDate;
	}

	public double getDistance() {
		return distance;
	}

	public Long getTotalSeconds() {
		return totalSeconds;
	}

	public Double getTotalCalories() {
		return totalCalories;
	}

	public String getPace() {
		return pace;
	}

	public Integer getStepNumber() {
		return stepNumber;
	}

	public String getDescription() {
		return description;
	}

	public String getImg() {
		return img;
	}

	public String getLocation() {
		return location;
	}

	public boolean isClocked() {
		return clocked;
	}

	public boolean isHideMap() {
		return hideMap;
	}

	public boolean isInvalid() {
		return invalid;
	}
}
