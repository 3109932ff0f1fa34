package com.telmetia.seltavel.bean.querybean;

/**
 * Holds a single int count, which is zero until assigned; there are no accessors.
 */
public class Count  {

    public int count;
}
