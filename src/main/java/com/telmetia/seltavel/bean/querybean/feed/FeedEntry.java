/*
 * A mutable bean for one feed item. It has common fields such as author, text, images, likes and
 * comments, followed by groups of fields that only some feed types use. Nothing here checks
 * feedType against the fields that are set, so readers choose fields by feedType themselves.
 * Getters return the held lists directly, so changes made through them change this entry.
 */
package com.telmetia.seltavel.bean.querybean.feed;

import com.telmetia.seltavel.bean.querybean.QueryEntry;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈的一条动态：跑步、活动、打卡或图文。feedType 决定哪些字段有值。
 * 详情接口用 fastjson 解析（DetailFeedEntry），所以每个字段都有 setter。
 */
public class FeedEntry implements QueryEntry {

	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across builds if the entry is
	 * serialized.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * RUN、CLOCK_RECORD 等
	 */
	private String feedType;
	/**
	 * createTime is a raw long; nothing here formats it.
	 */
	private long createTime;
	private String text;
	private String location;
	private UserListEntry user;
	/**
	 * Declared as ArrayList rather than List, so its setter accepts only an ArrayList.
	 */
	private ArrayList<String> imageUrls;
	/**
	 * liked, likedAmount and likeList are independent, and each setter changes only its own field.
	 * A caller toggling a like must update the count and the list as well.
	 */
	private boolean liked;
	private int likedAmount;
	/**
	 * commentAmount is likewise separate from feedComment and is not recomputed when comments
	 * change.
	 */
	private int commentAmount;
	private List<LikedUserEntry> likeList;
	private List<FeedCommentEntry> feedComment;
	// 跑步
	private String runId;
	/**
	 * The run fields start here: pace is kept as a string, while distance and totalSeconds are
	 * numbers.
	 */
	private double distance;
	private String pace;
	private int totalSeconds;
	/**
	 * A boxed Double, so it can be null when absent, unlike distance, which falls back to 0.0.
	 */
	private Double totalCalories;
	private String img;
	// 活动
	private String associationId;
	/**
	 * Activity fields; startTime is a raw long.
	 */
	private long startTime;
	private String activityLocation;
	// 打卡
	private int day;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public UserListEntry getUser() {
		return user;
	}

	public void setUser(UserListEntry user) {
		this.user = user;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public boolean getLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getLikedAmount() {
		return likedAmount;
	}

	public void setLikedAmount(int likedAmount) {
		this.likedAmount = likedAmount;
	}

	public int getCommentAmount() {
		return commentAmount;
	}

	public void setCommentAmount(int commentAmount) {
		this.commentAmount = commentAmount;
	}

	public List<LikedUserEntry> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<LikedUserEntry> likeList) {
		this.likeList = likeList;
	}

	public List<FeedCommentEntry> getFeedComment() {
		return feedComment;
	}

	public void setFeedComment(List<FeedCommentEntry> feedComment) {
		this.feedComment = feedComment;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getPace() {
		return pace;
	}

	public void setPace(String pace) {
		this.pace = pace;
	}

	public int getTotalSeconds() {
		return totalSeconds;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public Double getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(Double totalCalories) {
		this.totalCalories = totalCalories;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAssociationId() {
		return associationId;
	}

	public void setAssociationId(String associationId) {
		this.associationId = associationId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getActivityLocation() {
		return activityLocation;
	}

	public void setActivityLocation(String activityLocation) {
		this.activityLocation = activityLocation;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
