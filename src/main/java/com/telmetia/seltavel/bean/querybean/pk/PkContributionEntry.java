/*
 * One member's contribution row in a group challenge: avatar, id, name, rank and total distance.
 */
package com.telmetia.seltavel.bean.querybean.pk;

import java.io.Serializable;

/**
 * 
 *	跑团PK中贡献度评级信息对象
 */
public class PkContributionEntry implements Serializable {
	public String avatar;
	public String id;
	public String name;
	public long rank;
	public double totalDistance;
}
