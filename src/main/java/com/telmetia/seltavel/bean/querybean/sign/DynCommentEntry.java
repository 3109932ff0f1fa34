package com.telmetia.seltavel.bean.querybean.sign;

/**
 * 打卡动态的评论；列表只取回，不读字段。
 */
public class DynCommentEntry {
}
