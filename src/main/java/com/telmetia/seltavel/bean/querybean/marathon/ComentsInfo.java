/*
 * Serializable body for posting an event comment: project id, text, star level, image list and
 * total seconds.
 */
package com.telmetia.seltavel.bean.querybean.marathon;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *发布赛事评论信息的Bean类
 */
public class ComentsInfo implements Serializable {

	public String projectId;
	public String content;
	public int starLevel;
	public List<String> images;
	public long totalSeconds;

}
