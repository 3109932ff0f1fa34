/*
 * Defines runner grade codes from 1 to 5, ordered from primary up to elite.
 */
package com.telmetia.seltavel.util;

public class RunnerGradeUtil {
	public static final int PRIMARY_RUNNER = 1;
	public static final int MEDIUM_RUNNER = 2;
	public static final int HIGH_RUNNER = 3;
	public static final int TOP_RUNNER = 4;
	public static final int ELITE_RUNNER = 5;
}
