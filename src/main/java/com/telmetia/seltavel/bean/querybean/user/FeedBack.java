/*
 * Carries a feedback submission whose three fields are set only through setters.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.util.List;

/**
 * 提交的意见反馈：内容、联系方式和图片地址。
 */
public class FeedBack {

	private String info;
	private String contact;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * here.
	 */
	private List<String> images;

	public void setInfo(String info) {
		this.info = info;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
