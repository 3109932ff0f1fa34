/*
 * Fields sent when publishing a clock-in: run ID, distance as a string, images, location, address,
 * text and contact.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import java.util.List;

/**
 * 发布打卡的bean
 */
public class SignPublishEntry {

	public String runId;

	public String distance;
	/** 图片URLs */
	public List<String> images;
	/** 地理位置 */
	public String location;
	/** 详细地址 */
	public String address;
	/** 文字内容 */
	public String content;
	/** 联系电话 */
	public String contact;
}
