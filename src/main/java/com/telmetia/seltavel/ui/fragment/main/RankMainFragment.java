/*
 * Hosts two ranking pages, runners and run groups, in a ViewPager backed by a child-fragment
 * adapter, and sets up the host activity's action bar for them. After the views are bound, init
 * builds both page fragments and keeps references to them. It pairs them with their titles and
 * hands the pager to the activity as the tab source. The right filter icon's listener then uses
 * the pager's current index to forward the click to whichever page is showing.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.MyFragmentPagerAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.fragment.rank.GroupRankMainFragment;
import com.telmetia.seltavel.ui.fragment.rank.GroupRankMainFragment_;
import com.telmetia.seltavel.ui.fragment.rank.RunnerRankMainFragment;
import com.telmetia.seltavel.ui.fragment.rank.RunnerRankMainFragment_;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_rank_main)
public class RankMainFragment extends ActionBarFragment {
	@ViewById(R.id.pager)
	ViewPager mPager;

	MyFragmentPagerAdapter myAdapter;
	private RunnerRankMainFragment runnerRankMainFragment;
	/**
	 * 跑团排行榜
	 */
	private GroupRankMainFragment groupRankMainFragment;
	/**
	 * Index 0 is the runner page and any other index is the group page, matching the order in
	 * which init adds the pages. Both references stay null until init has run.
	 */
	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPager.getCurrentItem() == 0) {
				runnerRankMainFragment.showRankypeTPopup();
			} else {
				groupRankMainFragment.showRankypeTPopup();
			}
		}
	};

	@AfterViews
	protected void init() {

		((BaseActionBarActivity)getActivity()).setActionBarTitle("");
		// The list order fixes each page's index, so the titles list and the click listener must
		// follow the same order.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// 跑步榜
		fragmentList.add(runnerRankMainFragment = RunnerRankMainFragment_
				.builder().build());
		// 跑团榜
		fragmentList.add(groupRankMainFragment = GroupRankMainFragment_
				.builder().build());
		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.rank_title_runner));
		titles.add(getResources().getString(R.string.rank_title_group));
		// 设置adapter
		myAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList, titles);
		mPager.setAdapter(myAdapter);
		((BaseActionBarActivity)getActivity()).setTabVisable(true);
		((BaseActionBarActivity)getActivity()).setTabWidth(Util.dip2px(200.0f));
		((BaseActionBarActivity)getActivity()).setRightIconVisable(true);
		((BaseActionBarActivity)getActivity()).setRightIcon(R.drawable.icon_filter, rightOnClickListener);
		((BaseActionBarActivity)getActivity()).setActionTabAdapter(mPager);
	}

}
