/*
 * Serializable run-end data: km and hour targets, type, a float total, plus seconds and distances
 * arrays.
 */
package com.telmetia.seltavel.bean.querybean.run;

import java.io.Serializable;

/**
 * 
 *跑步 结束信息
 */
public class GoalCompleteEntry implements Serializable {

	public int targetKm;
	public int targetHour;
	public int[] seconds;
	public String type;
	public float total;
	public float[] distances;

}
