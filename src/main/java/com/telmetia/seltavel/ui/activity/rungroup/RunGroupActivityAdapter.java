/*
 * Lists a run group's recent or past activities with the same row style as the general activity
 * list, filled with the entries given to the constructor.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Context;

import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.ui.adapter.activity.ActivityListAdapter;

import java.util.List;

/**
 * 跑团详情里的活动列表（近期/往期），行的样式同活动列表
 */
public class RunGroupActivityAdapter extends ActivityListAdapter {

    public RunGroupActivityAdapter(Context context, List<ActivityListEntry> datas) {
        super(context);
        addList(datas);
    }
}
