/*
 * Serializable snapshot of the user's current clock-in: ID, creator, closed, completed and
 * can-join flags, counts and distances held as ints, timestamps as longs, and year and month.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 我的打卡bean
 */
public class SignMyCurrentEntry implements Serializable {

    public int runToalDistance;
    public int signTimes;
    public int signDistance;
    public int id;// ID
    public String creator;// 创建者
    public boolean isClosed;// 是否关闭
    public boolean isCompleted;// 是否完成
    public boolean isAdd;// 是否可以加入目标
    public int completedDays;
    public int completedDistance;
    public int targetDistance;
    public int erveryTimeDistance;
    public long createdTime;
    public long lastUpdateTime;
    public int month;
    public int year;
}
