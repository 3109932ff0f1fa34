package com.telmetia.seltavel.bean;

/**
 * 创建活动后服务器的回应；调用方只看请求是否成功，不读其中的字段。
 */
public class Activity {
}
