package com.telmetia.seltavel.util;

/**
 * 活动类型
 */
public enum ActivityTypeEnum {
    /**
     * 普通活动
     */
    ACTIVITY,

    /**
     * 挑战活动
     */
    ACTIVITY_CHALLENGE,

    /**
     * 赛事活动
     */
    ACTIVITY_EVENT,

    /**
     * 打卡
     */
    ACTIVITY_PUNCH_CLOCK;
}
