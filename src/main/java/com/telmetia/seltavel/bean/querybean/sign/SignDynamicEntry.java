package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 打卡动态bean
 */
public class SignDynamicEntry implements Serializable {
}
