/*
 * Groups a user's wanted-to-join events and commented events as two lists.
 */
package com.telmetia.seltavel.bean.querybean.marathon;

import java.util.List;

/**
 * 
 *我的赛事（想参加的赛事、我评论的赛事）
 */
public class MyMarathonInfo {

	public List<MarathonInfo> wantJoinContent;
	public List<MarathonInfo> commentContent;
}
