/*
 * Check-in main screen: a two-page ViewPager with the rank fragment first and the record fragment
 * second, tied to the action bar's tab strip. The launching intent's comeFrom, groupID, userID and
 * count extras are forwarded only to the rank fragment, as arguments. A share icon in the action
 * bar does something only while the rank page is showing.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.MyFragmentPagerAdapter;
import com.telmetia.seltavel.ui.fragment.sign.ClockRankFragment;
import com.telmetia.seltavel.ui.fragment.sign.ClockRankFragment_;
import com.telmetia.seltavel.ui.fragment.sign.ClockRecordFragment;
import com.telmetia.seltavel.ui.fragment.sign.ClockRecordFragment_;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Function :打卡主界面
 */
@EActivity(R.layout.fragment_clock_main)
public class SignMainActivity extends BaseActionBarActivity {

    private ClockRecordFragment clockRecordFragment;
    private ClockRankFragment clockRankFragment;
    @ViewById(R.id.pager)
    ViewPager mPager;
    MyFragmentPagerAdapter myAdapter;
    /**
     * These fields are injected from the intent by the generated subclass before init runs. They
     * are used only to fill the rank fragment's bundle.
     */
    @Extra("comeFrom")
    int comeFrom;
    @Extra("groupID")
    String groupID;
    @Extra("userID")
    String userID;
    @Extra("count")
    int count;

    @AfterViews
    protected void init() {
        //设置标题
        setActionBarTitle("");
        //添加fragment
        List<Fragment> fragmentList = new ArrayList<>();
        clockRankFragment = ClockRankFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putInt("comeFrom", comeFrom);
        bundle.putString("groupID", groupID);
        bundle.putString("userID", userID);
        bundle.putInt("count", count);
        clockRankFragment.setArguments(bundle);
        // List order fixes page order: index 0 is rank and index 1 is record. The titles below
        // follow the same order, and the record fragment gets no arguments.
        fragmentList.add(clockRankFragment);
        clockRecordFragment = ClockRecordFragment_.builder().build();
        fragmentList.add(clockRecordFragment);
        //添加fragment标题
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string
                .clock_rank_title));
        titles.add(getResources().getString(R.string
                .rank_record));
        myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        mPager.setAdapter(myAdapter);
        //设置标签栏
        setTabVisable(true);
        setTabWidth(Util.dip2px(200));
        setRightIconVisable(true);
        setRightIcon(R.drawable.icon_nav_share, rightOnClickListener);
        // The pager already has its adapter and titles when it is handed to the tab bar.
        setActionTabAdapter(mPager);
    }

    /**
     * Assigned at construction, so it is already set when init passes it to setRightIcon. Sharing
     * exists only on the rank page; on page 1 the tap does nothing.
     */
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPager.getCurrentItem() == 0) {
                clockRankFragment.showShareDialog();
            }
        }
    };
}
