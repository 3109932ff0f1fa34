/*
 * Wraps one page of ranking results; content is the list of per-user rows.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

import java.util.List;

/**
 * 服务器返回的数据
 */

public class ClockRankPageEntry implements QueryEntry {

    public List<ClockRankListEntry> content;//返回的数据
}
