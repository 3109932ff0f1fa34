/*
 * Sets the title from the isMine extra and builds two tab pages through RunTabAdapter, which ties
 * the radio group to the pager. The extra only drives the title: the list fragments read the
 * mine/group choice from ActivityQManager, so the caller must set it before starting this screen.
 */
package com.telmetia.seltavel.ui.activity.activity;

import android.widget.RadioGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RunTabAdapter;
import com.telmetia.seltavel.ui.fragment.activity.ActivityedListFragment_;
import com.telmetia.seltavel.ui.fragment.activity.ActivityingListFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 活动列表（按月分组）：进行中、已结束两页。
 * 两页按ActivityQManager.isMine()取我的活动或跑团(getGroupID)的活动，打开前由调用方设置，关闭时恢复为全部活动。
 */
@EActivity(R.layout.activity_list_activity)
public class ActivityListActivity extends BaseActionBarActivity {

    @ViewById
    FilterViewPager pager;
    @ViewById(R.id.activity_tab)
    RadioGroup mRadioGroup;
    RunTabAdapter mRunTabAdapter;

    @Extra
    boolean isMine;

    @AfterViews
    void init() {
        setActionBarTitle(isMine ? "我的活动" : "跑团活动");
        mRunTabAdapter = new RunTabAdapter(this, getSupportFragmentManager(), pager, mRadioGroup);
        mRunTabAdapter.addFragment(R.id.activitying, ActivityingListFragment_.class);
        mRunTabAdapter.addFragment(R.id.activityed, ActivityedListFragment_.class);
        // The adapter handles tab changes, so the check() call below goes through it and shows the
        // first page.
        mRadioGroup.setOnCheckedChangeListener(mRunTabAdapter);
        mRadioGroup.check(R.id.activitying);
    }

    @Override
    protected void onDestroy() {
        // Reset when the screen is destroyed, so the next opener gets all activities unless it
        // sets mine again.
        ActivityQManager.getInstance().setMine(false);
        super.onDestroy();
    }
}
