/*
 * One side of a PK; being Serializable lets it travel in a Bundle or an Intent extra.
 */
package com.telmetia.seltavel.bean.querybean.pk;

import java.io.Serializable;

/**
 * PK中的一方跑团及其成绩。
 */
public class PkRunGroup implements Serializable {

	private String id;
	private String name;
	private String avatar;
	// 总公里数
	private double distance;
	// 人均公里数
	private double perCapitaDistance;
	// 当前用户是否已加入
	private Boolean isJoined;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Comes as given and is not derived from distance here.
	 */
	public double getPerCapitaDistance() {
		return perCapitaDistance;
	}

	public Boolean getIsJoined() {
		return isJoined;
	}

	/**
	 * isJoined is boxed and is the only settable field, so it can be updated after joining.
	 */
	public void setIsJoined(Boolean isJoined) {
		this.isJoined = isJoined;
	}
}
