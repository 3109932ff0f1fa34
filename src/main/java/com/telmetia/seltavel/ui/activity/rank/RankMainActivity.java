/*
 * Hosts two swipeable ranking pages, the runner ranking first and the group ranking second, in a
 * ViewPager that is bound to the action bar's tab strip. init runs after the views are injected
 * and builds both fragments, their tab titles and the pager adapter. The filter icon on the right
 * of the action bar opens a popup on whichever page is showing, chosen by the pager's current
 * index. The click listener reads the fragment fields, so it depends on init having filled them
 * before the icon is shown.
 */
package com.telmetia.seltavel.ui.activity.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.MyFragmentPagerAdapter;
import com.telmetia.seltavel.ui.fragment.rank.GroupRankMainFragment;
import com.telmetia.seltavel.ui.fragment.rank.GroupRankMainFragment_;
import com.telmetia.seltavel.ui.fragment.rank.RunnerRankMainFragment;
import com.telmetia.seltavel.ui.fragment.rank.RunnerRankMainFragment_;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_rank_main)
public class RankMainActivity extends BaseActionBarActivity
{

    @ViewById(R.id.pager)
    ViewPager mPager;
    MyFragmentPagerAdapter myAdapter;
    private RunnerRankMainFragment runnerRankMainFragment;
    private GroupRankMainFragment groupRankMainFragment;
    /**
     * Page index 0 means the runner fragment and any other index means the group fragment, which
     * matches the order the fragments are added in init.
     */
    private View.OnClickListener rightOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mPager.getCurrentItem() == 0)
            {
                runnerRankMainFragment.showRankypeTPopup();
            } else
            {
                groupRankMainFragment.showRankypeTPopup();
            }
        }
    };

    @AfterViews
    protected void init()
    {
        // The title is blanked, leaving the bar to the tab strip that is configured below.
        setActionBarTitle("");
        // The order of the adds fixes the page indexes: runner is 0 and group is 1. The titles
        // list must follow the same order, and the click listener depends on it too.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        runnerRankMainFragment = RunnerRankMainFragment_.builder().build();
        fragmentList.add(runnerRankMainFragment);
        groupRankMainFragment = GroupRankMainFragment_.builder().build();
        fragmentList.add(groupRankMainFragment);
        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.rank_title_runner));
        titles.add(getResources().getString(R.string.rank_title_group));
        myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        mPager.setAdapter(myAdapter);
        setTabVisable(true);
        // The width is 200 dp, converted to pixels for this screen's density.
        setTabWidth(Util.dip2px(200));
        setRightIconVisable(true);
        setRightIcon(R.drawable.icon_filter, rightOnClickListener);
        // This is called last, after the pager has its adapter, so the tabs are bound to a pager
        // that already holds both pages and their titles.
        setActionTabAdapter(mPager);
    }
}
