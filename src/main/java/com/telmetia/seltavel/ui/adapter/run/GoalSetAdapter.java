/*
 * Pages two prebuilt goal-setting views, using the plain view-paging behaviour of its parent.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.view.View;

import com.telmetia.seltavel.ui.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 运动页目标设置的两页：每周目标、单次目标
 */
public class GoalSetAdapter extends ViewPagerAdapter {

    public GoalSetAdapter(List<View> views) {
        super(views);
    }
}
