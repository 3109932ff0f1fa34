/*
 * Share title, summary, URL and photo strings for a finished run.
 */
package com.telmetia.seltavel.bean.querybean.run;

/**
 * 
 *跑步后的分享信息bean
 */
public class RunShareInfo {

	public String share_title;
	public String share_summary;
	public String share_url;
	public String share_photo;
}
