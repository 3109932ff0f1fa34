/*
 * Public-field query entry for one group's ranking: identity, images, location, member and praise
 * counts, rank, distance, flags and challenge status.
 */
package com.telmetia.seltavel.bean.querybean.rank;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 *  跑团在跑团PK中的排名信息
 */
public class RankListEntry implements QueryEntry {

	public String id;
	public String name;
	public String avatar;
	public String img;
	public String location;
	public int memberAmount;
	public int praiseNum;
	public int rank;
	public double totalDistance;
	public boolean praised;
	public boolean existed;// 该跑团是否存在 或者是否可以查看
	public String pkStatu;// 该跑团是否可以发起挑战

}
