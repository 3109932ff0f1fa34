/*
 * Reports whether a clock-in exists, with its target distance.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 打卡bean
 */
public class SignExistedEntry implements Serializable {
    public boolean existed;
    public double target_distance;
}
