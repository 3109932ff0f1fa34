/*
 * Builds the upload body for one run. Callers fill it through setters, and getStepNumber is the
 * only value it reads back. tracks and strideFrequencies are wildcard lists, so local track points
 * or converted Tracks objects fit without changing the field types.
 */
package com.telmetia.seltavel.bean.querybean.run;

import java.util.List;

/**
 * 上传的一次跑步记录。tracks 是轨迹点，可以是本地的 TrackPoint 或转换后的 Tracks。
 */
public class RunRecordForm {

	private long startAt;
	/**
	 * Boxed so the end time can be left null, while the primitive startAt reads 0 when never set.
	 */
	private Long endAt;
	private int totalSeconds;
	private double distance;
	/**
	 * avgSpeed and totalCalories may stay null, but fastedSpeed and totalSeconds default to 0.
	 */
	private Double avgSpeed;
	private double fastedSpeed;
	private Double totalCalories;
	private int stepNumber;
	private String comment;
	private String location;
	private String image;
	private String emoji;
	private boolean autoShare;
	/**
	 * Its setter is named setIsHideMap rather than setHideMap, so renaming one without the other
	 * splits the pair.
	 */
	private boolean isHideMap;
	private List<Paces> paces;
	/**
	 * The element type is not checked here; whatever list the caller passes is stored by reference
	 * as given.
	 */
	private List<?> tracks;
	private List<?> strideFrequencies;

	public void setStartAt(long startAt) {
		this.startAt = startAt;
	}

	public void setEndAt(Long endAt) {
		this.endAt = endAt;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setAvgSpeed(Double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setFastedSpeed(double fastedSpeed) {
		this.fastedSpeed = fastedSpeed;
	}

	public void setTotalCalories(Double totalCalories) {
		this.totalCalories = totalCalories;
	}

	/**
	 * The only getter, so the step count is the one value that can be read back after it is set.
	 */
	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setEmoji(String emoji) {
		this.emoji = emoji;
	}

	public void setAutoShare(boolean autoShare) {
		this.autoShare = autoShare;
	}

	public void setIsHideMap(boolean isHideMap) {
		this.isHideMap = isHideMap;
	}

	public void setPaces(List<Paces> paces) {
		this.paces = paces;
	}

	public void setTracks(List<?> tracks) {
		this.tracks = tracks;
	}

	public void setStrideFrequencies(List<?> strideFrequencies) {
		this.strideFrequencies = strideFrequencies;
	}
}
