/*
 * Feed entry subtype adding no fields; it only exposes its serialization version number.
 */
package com.telmetia.seltavel.bean.querybean.feed;

public class DetailFeedEntry extends FeedEntry {

	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
