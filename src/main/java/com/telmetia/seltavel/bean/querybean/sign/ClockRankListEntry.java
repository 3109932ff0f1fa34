package com.telmetia.seltavel.bean.querybean.sign;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 我的打卡排行列表
 */

public class ClockRankListEntry implements QueryEntry {

    /**
     * Two ids: id names the clock task, taskId names the target it belongs to.
     */
    public String id;//打卡任务Id
    public String taskId;//目标ID
    public String name;//目标名字
    public String avatar;//头像
    public int runCount;//坚持奔跑（天数）
    public double targetDistance;//本次打卡目标(公里)
    public int likeCount;//点赞次数
    public int likeCountByMe;//当前用户给TA点赞的次数 > 0表示已点赞
    public String userNumber;//用户号
    public double totalDistance;//当前跑了多远（公里）
}
