package com.telmetia.seltavel.bean.querybean;

import java.io.Serializable;

/**
 * 根据条件查询结果需要用到的entry
 */
public interface QueryEntry extends Serializable{
}
