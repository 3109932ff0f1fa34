/*
 * Run target holding a kilometre goal, an hour goal and a type string.
 */
package com.telmetia.seltavel.bean.querybean.run;

/**
 * 
 *跑步目标
 */
public class GoalEntry {

	public int targetKm;
	public int targetHour;
	public String type;
}
