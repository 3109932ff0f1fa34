/*
 * Serializable clock-in post as the current user sees it: comment and like counts, whether the
 * user liked or published it, text, images, comments, date as separate year, month and day,
 * distance, target, location, linked clock task and record IDs, and the posting user.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的打卡记录bean
 */
public class MyRecordEntry implements Serializable {

    public int commentAmount;// 评论数目
    public String id;// ID
    public boolean liked;// 你是否有点过赞
    public boolean publisher;// 你是否是发布者
    public int likedAmount;// 点赞数目
    public String feedType;
    public long createTime;// 发布时间
    public String text;// 发布内容
    public List<FeedCommentEntry> feedComment;// 朋友圈评论列表
    public ArrayList<String> imageUrls;// 图片URLs
    public int year;
    public int month;
    public int day;
    public String clockTaskId;
    public String clockRecordId;
    public double distance;
    public String location;
    public int targetDistance;// 目标距离

    public UserListEntry user;
}
