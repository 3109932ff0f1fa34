package com.telmetia.seltavel.pedometer;

import com.telmetia.seltavel.util.PreferencesUtils;

/**
 * 计步设置，存在当前用户的偏好设置里
 */
public class PedometerSettings {

	/**
	 * 灵敏度档位 1-6，越大越灵敏；室内跑时 PedometerManager 每分钟按速度与步频调整，未设置时按 3 档。
	 * 返回算作一步时加速度须超出重力的量（m/s²）：6 档 1.0，3 档 2.5，1 档 3.5。
	 */
	public float getSensitivity() {
		int level = PreferencesUtils.getInt("sensitivity");
		if (level < 1 || level > 6) {
			level = 3;
		}
		return 1.0f + 0.5f * (6 - level);
	}
}
