package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 打卡活动bean
 */
public class MonthEntry implements Serializable {
}
