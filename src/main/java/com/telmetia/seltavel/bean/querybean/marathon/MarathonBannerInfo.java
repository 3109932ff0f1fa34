/*
 * Carousel item with a name, head image, content text and id.
 */
package com.telmetia.seltavel.bean.querybean.marathon;

/**
 * 
 *马拉松轮播图片的bean类
 */
public class MarathonBannerInfo {
	public String name;
	public String headImage;
	public String content;
	public String id;

}
