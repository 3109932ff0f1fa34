/*
 * Serializable pair of a float distance and an int month.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.io.Serializable;

public class CountEntryInfo implements Serializable{
    public float distance;
    public int month;
}
