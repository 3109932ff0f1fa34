package com.telmetia.seltavel.bean.querybean.activity;

/**
 * 创建活动时提交的内容。
 */
public class CreateActivityCommand {
}
