/*
 * Serializable row for an activity listed by distance: a state code, ids, name, image, place,
 * start and end times, creator and joined flags, a joiner count, a description and a distance.
 * Every field is private, with a paired getter and setter that store and return the value
 * unchanged and check nothing. The class marks itself as a QueryEntry, which adds no methods.
 */
package com.telmetia.seltavel.bean.querybean.activity;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

import java.math.BigDecimal;

public class ActivityNearListEntry implements QueryEntry {

	/**
	 * 'RC'招募 'JX'进行 'YJ'结束 'QX'取消
	 */
	private String activityState;

	/**
	 * 活动Id
	 */
	private String id;

	/**
	 * 活动名称
	 */
	private String name;

	/**
	 * 活动图标
	 */
	private String img;

	/**
	 * 活动集合地点
	 */
	private String location;

	/**
	 * 活动时间
	 */
	private long startTime;

	/**
	 * 活动创建者Id
	 */
	private String createrId;

	/**
	 * 活动所属群组Id
	 */
	private String groupId;

	/**
	 * Joined flag kept apart from created; nothing here keeps the two consistent, so both may be
	 * true at once.
	 */
	private boolean joined;

	/**
	 * 是否是创建者
	 */
	private boolean created;

	/**
	 * 参与人数(计算创建人)
	 */
	private int joinNum;

	/**
	 * 活动描述
	 */
	private String message;
	/**
	 * 距离我的最近距离
	 */
	private BigDecimal nearDistance;
	/**
	 * End time as a long that is 0 until set; nothing here checks that it comes after startTime.
	 */
	private long endTime;

	/**
	 * Returns the raw state string; callers compare it against the two-letter codes listed on the
	 * field.
	 */
	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored BigDecimal reference, which is null until setNearDistance runs.
	 */
	public BigDecimal getNearDistance() {
		return nearDistance;
	}

	public void setNearDistance(BigDecimal nearDistance) {
		this.nearDistance = nearDistance;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
