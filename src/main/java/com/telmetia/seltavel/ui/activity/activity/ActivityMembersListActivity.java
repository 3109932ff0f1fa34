/*
 * Builds a two-page member screen for an activity: a RunTabAdapter is given the pager and the tab
 * radio group, each radio button id is paired with a fragment class, and the adapter then reacts
 * to check changes on the group.
 */
package com.telmetia.seltavel.ui.activity.activity;

import android.widget.RadioGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RunTabAdapter;
import com.telmetia.seltavel.ui.fragment.activity.MembersInvitedFragment_;
import com.telmetia.seltavel.ui.fragment.activity.MembersJoinFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 活动成员：已报名、已邀请两页。活动和跑团由ActivityDetailActivity先设到ActivityQManager。
 */
@EActivity(R.layout.activity_members_list_activity)
public class ActivityMembersListActivity extends BaseActionBarActivity {

    @ViewById
    FilterViewPager pager;
    @ViewById(R.id.members_tab)
    RadioGroup mRadioGroup;
    RunTabAdapter mRunTabAdapter;

    @AfterViews
    void init() {
        setActionBarTitle("活动成员");
        mRunTabAdapter = new RunTabAdapter(this, getSupportFragmentManager(), pager, mRadioGroup);
        mRunTabAdapter.addFragment(R.id.members_join, MembersJoinFragment_.class);
        mRunTabAdapter.addFragment(R.id.members_invited, MembersInvitedFragment_.class);
        // The listener must be attached before the check below, otherwise that first check would
        // not reach the adapter and the joined page would not open at start.
        mRadioGroup.setOnCheckedChangeListener(mRunTabAdapter);
        mRadioGroup.check(R.id.members_join);
    }
}
