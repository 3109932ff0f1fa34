/*
 * Serializable wrapper around a list of CountEntryInfo distance-by-month entries.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.io.Serializable;
import java.util.List;

public class CountInfo implements Serializable {
    public List<CountEntryInfo> array;
}
