/*
 * One user's entry in a route ranking: id, name, avatar and pace.
 */
package com.telmetia.seltavel.bean.querybean.run;

public class LineUserRank{
	public String userId;
	public String userName;
	public String avatar;
	public int linePace;

}
