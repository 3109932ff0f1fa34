/*
 * The share fields are public and named as the server sends them; there are no accessors.
 */
package com.telmetia.seltavel.bean.querybean.activity;

/**
 * 活动的分享内容，字段名与服务器一致，直接读取。
 */
public class AcitivityShare {
	public String share_title;
	public String share_photo;
	public String share_summary;
	public String share_url;
}
