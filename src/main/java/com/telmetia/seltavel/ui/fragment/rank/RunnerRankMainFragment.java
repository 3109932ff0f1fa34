/*
 * Shows three runner rankings (today, week and month) as pages of a ViewPager with a tab strip.
 * All three share one rank type, "ALL" or "CITY", which is read from preferences and defaults to
 * "ALL". A popup switches the type. refreshList then cancels each child's requests and remembers
 * the new type. On a background thread it clears the cached lists for the old type, asks each
 * child to reload with the new type, and saves the choice.
 */
package com.telmetia.seltavel.ui.fragment.rank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.popupwindow.RunnerRankPopupView;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_group_rank_main)
public class RunnerRankMainFragment extends ActionBarFragment {

	@ViewById(R.id.viewPager)
	ViewPager viewPager;

	@ViewById(R.id.tabs)
	PagerSlidingTabStrip pagerSlidingTabStrip;
	//------------tab
	private List<Integer> titleIds = new ArrayList<Integer>();
	private List<Fragment> fragmentPagers = new ArrayList<Fragment>();
	private MyPagerAdapter adapter;
	private RunnerRankFragment todayFragment;
	private RunnerRankFragment weekFragment;
	private RunnerRankFragment monthFragment;

	@ViewById(R.id.mainLayout)
	LinearLayout mainLayout;

	private RunnerRankPopupView popupWindow;

	private final String CACHE_PRE = "cacheTag_RunnerRankMainFragment_";
	private final String RANK_TYPE_SELF_LOCATION = "CITY";
	private final String RANK_TYPE_ALL = "ALL";

	private final String TIME_TYPE_RANK_TODAY = "RANK_TODAY";
	private final String TIME_TYPE_RANK_WEEK = "RANK_WEEK";
	private final String TIME_TYPE_RANK_MONTH = "RANK_MONTH";

	private SeltavelCache mCache;
	
	private String curRankType;//ALL or CITY

	@AfterViews
	protected void init() {
		mCache = SeltavelCache.get(MainApplication.getInstance());
		
		curRankType = PreferencesUtils.getStr("runnerRankType");
		// An empty stored value means no type has been chosen yet, so "ALL" is used.
		curRankType = curRankType.isEmpty() ? RANK_TYPE_ALL : curRankType;

		titleIds.add(R.string.rank_tab_today);
		titleIds.add(R.string.rank_tab_week);
		titleIds.add(R.string.rank_tab_month);

		// The generated builder sets the timeType and rankType fragment args. The order of
		// fragmentPagers matches titleIds, which gives each tab its title.
		fragmentPagers.add(todayFragment = RunnerRankFragment_.builder()
				.timeType(TIME_TYPE_RANK_TODAY).rankType(curRankType).build());
		fragmentPagers.add(weekFragment = RunnerRankFragment_.builder()
				.timeType(TIME_TYPE_RANK_WEEK).rankType(curRankType).build());
		fragmentPagers.add(monthFragment = RunnerRankFragment_.builder()
				.timeType(TIME_TYPE_RANK_MONTH).rankType(curRankType).build());

		// With three pages, an offscreen limit of 2 keeps all of them alive, so each child's
		// handler exists when refreshList reaches it.
		viewPager.setOffscreenPageLimit(2);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentPagers.get(position);
		}

		@Override
		public int getCount() {
			return fragmentPagers.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getText(titleIds.get(position));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each call toggles the popup: it dismisses an open one, or else builds and shows a new one.
	 */
	public void showRankypeTPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow = new RunnerRankPopupView(getActivity(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							//all
							case R.id.allLayout:
								refreshList(RANK_TYPE_ALL);
								break;
							//city
							case R.id.cityLayout:
								refreshList(RANK_TYPE_SELF_LOCATION);
							default:
								break;
							}
						}
					});
			// Anchors the popup 10 px from the right edge, and below the status bar plus 52 dp
			// from the top.
			popupWindow.showAtLocation(
					mainLayout,
					Gravity.TOP | Gravity.RIGHT,
					10,
					Util.getStatusBarHeight() + Util.dip2px(52f));
			// Marks the rank type that is currently in use.
			popupWindow.setSelectedIcon(curRankType);
		}
	}

	private void refreshList(final String rankType) {

		popupWindow.dismiss();
		// Choosing the current type only closes the popup; no reload happens.
		if (!RunnerRankMainFragment.this.curRankType
				.equals(rankType)){
			
			// Cancels every child's in-flight requests before the type changes.
			weekFragment.cancelRequest();
			monthFragment.cancelRequest();
			todayFragment.cancelRequest();
			// The old type is kept because curRankType is overwritten before the thread runs, and
			// the old type names the caches to clear.
			final String oldRankType = curRankType;
			curRankType = rankType;
			
			// Cache removal runs off the UI thread. Each child's refreshList posts to its own
			// handler, so the view updates happen there.
			new Thread() {
				public void run() {

					// Clears the list caches for the previous type. Each fragment's refresh is
					// delivered through its handler.
					removeAllCache(oldRankType);
					if (weekFragment != null) {
						weekFragment.refreshList(rankType);
					}
					
					if (monthFragment != null) {
						monthFragment.refreshList(rankType);
					}
					if (todayFragment != null) {
						todayFragment.refreshList(rankType);
					}

					// Saved so that the next init starts with this type.
					PreferencesUtils.saveStr(rankType,
							"runnerRankType");
				};

			}.start();
		}
	}

	/**
	 * Builds the same list keys that RunnerRankFragment uses, e.g.
	 * "cacheTag_RunnerRankMainFragment_CITY_RANK_WEEK". The "myRanking_" keys and the load
	 * timestamps are not cleared. Any type other than "CITY" or "ALL" leaves the keys null, and
	 * nothing is removed.
	 */
	private void removeAllCache(String lasRankType) {

		String weekStr = null;
		String monthStr = null;
		String todayStr = null;
		if (lasRankType.equals(RANK_TYPE_SELF_LOCATION)) {
			weekStr = CACHE_PRE
					+ RANK_TYPE_SELF_LOCATION + "_"
					+ TIME_TYPE_RANK_WEEK;

			monthStr = CACHE_PRE
					+ RANK_TYPE_SELF_LOCATION + "_"
					+ TIME_TYPE_RANK_MONTH;

			todayStr = CACHE_PRE
					+ RANK_TYPE_SELF_LOCATION + "_"
					+ TIME_TYPE_RANK_TODAY;
		} else if (lasRankType.equals(RANK_TYPE_ALL)) {

			weekStr = CACHE_PRE
					+ RANK_TYPE_ALL + "_"
					+ TIME_TYPE_RANK_WEEK;

			monthStr = CACHE_PRE
					+ RANK_TYPE_ALL + "_"
					+ TIME_TYPE_RANK_MONTH;

			todayStr = CACHE_PRE
					+ RANK_TYPE_ALL + "_"
					+ TIME_TYPE_RANK_TODAY;
		}

		clearCacheJson(weekStr, monthStr, todayStr);
	}

	private void clearCacheJson(String weekStr, String monthStr, String todayStr) {
		// Nothing is removed unless all three keys were built.
		if (weekStr != null && monthStr != null && todayStr != null) {

			// Each key is removed only if a JSON object can be read for it.
			JSONObject jsonObject = mCache.getAsJSONObject(weekStr);
			if (jsonObject != null) {
				mCache.remove(weekStr);
			}

			if (mCache.getAsJSONObject(monthStr) != null) {
				mCache.remove(monthStr);
			}
			if (mCache.getAsJSONObject(todayStr) != null) {
				mCache.remove(todayStr);
			}
		}
	}
}
