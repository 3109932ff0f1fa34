package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 邀约打卡的bean
 */
public class SignPromiseEntry implements Serializable {
	/** ID */
	public String id;
	/** 开始距离(km) */
	public double beginDistance;
	/** 结束距离 */
	public double endDistance;

	/** 完成距离 */
	public double completedDistance;
	/** 完成次数 */
	public int completedDays;
	/** 目标距离 */
	public double targetDistance;
	/** 创建者（只保留id，name，avatar） */
	public UserDto creator;
	/** 是否完成 */
	public boolean isCompleted;
	/** 是否关闭 */
	public boolean isClosed;
	/** 点赞数量 */
	public int likedAmount;
	/** 月 */
	public int month;
	/** 年份 */
	public int year;
	/** 邀约人数上限 */
	public int peopleNumber;

	/**
	 * Builds a label from the two bounds, for example 3.0 and 5.0 give "3.0km ~ 5.0km".
	 */
	public String getTag() {
		return beginDistance + "km ~ " + endDistance + "km";
	}

	/**
	 * Reduced creator view holding only id, name and avatar.
	 */
	public static class UserDto {

		/** ID */
		public String id;
		/** 名字 */
		public String name;
		/** 头像 */
		public String avatar;
	}
}
