/*
 * Holds a user's profile and running totals as a QueryEntry, with a getter and setter for every
 * field. Profile values are strings and primitives. The three aggregate statistics are boxed
 * Doubles so that a missing value stays distinguishable from a real zero.
 */
package com.telmetia.seltavel.bean.querybean.user;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 用户资料和跑步统计。也用 fastjson 解析，所以每个字段都有 setter。
 */
public class UserInfoEntry implements QueryEntry {

	private String id;
	/**
	 * 用户号，显示为ID，也是环信账号
	 */
	private String userNumber;
	private String name;
	private String icon;
	/**
	 * 个人主页背景图
	 */
	private String backImg;
	/**
	 * MALE 或 FEMALE
	 */
	private String gender;
	/**
	 * Primitive, so a missing age, height or weight reads as 0 rather than null; 0 cannot be told
	 * apart from an unset value.
	 */
	private int age;
	private double height;
	private double weight;
	private String location;
	/**
	 * Stored and returned as a plain string with no formatting or checks.
	 */
	private String telNumber;
	private String runStyle;
	/**
	 * Counts are ints and default to 0 when absent, unlike the boxed statistics below.
	 */
	private int joinedGroupCount;
	private int totalRunCount;
	/**
	 * 以下统计在没有数据时为 null
	 */
	private Double runMiles;
	/**
	 * Boxed like runMiles; callers must handle null before arithmetic.
	 */
	private Double totalTime;
	private Double totalCalories;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getRunStyle() {
		return runStyle;
	}

	public void setRunStyle(String runStyle) {
		this.runStyle = runStyle;
	}

	public int getJoinedGroupCount() {
		return joinedGroupCount;
	}

	public void setJoinedGroupCount(int joinedGroupCount) {
		this.joinedGroupCount = joinedGroupCount;
	}

	public int getTotalRunCount() {
		return totalRunCount;
	}

	public void setTotalRunCount(int totalRunCount) {
		this.totalRunCount = totalRunCount;
	}

	/**
	 * May return null, so comparing it or unboxing it into a double throws NullPointerException
	 * until data exists.
	 */
	public Double getRunMiles() {
		return runMiles;
	}

	public void setRunMiles(Double runMiles) {
		this.runMiles = runMiles;
	}

	/**
	 * Null when there is no data, as with runMiles.
	 */
	public Double getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Double totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Null when there is no data; a real total of zero comes back as 0.0 instead.
	 */
	public Double getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(Double totalCalories) {
		this.totalCalories = totalCalories;
	}
}
