package com.telmetia.seltavel.bean.querybean.sign;

/**
 * 我的打卡记录的评论；列表行不读字段。
 */
public class RecordCommentEntry {
}
