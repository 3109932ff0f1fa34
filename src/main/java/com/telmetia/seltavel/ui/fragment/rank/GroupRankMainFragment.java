/*
 * Shows the running-group leaderboard as three swipeable pages (week, month and total), each a
 * RankFragment built with the same rank type and city, with a tab strip bound to the ViewPager.
 * The rank type comes from preferences at init and defaults to ALL; the location is read once and
 * reused for every later switch. Picking a type in the popup leads to refreshList, which cancels
 * the pages' requests and then, on a worker thread, clears the old type's cached pages. It then
 * asks each page to reload through that page's handler and saves the new type.
 */
package com.telmetia.seltavel.ui.fragment.rank;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.ui.activity.pk.StartPKActivity_;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.popupwindow.ShowRankTypePopupView;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 跑团排行榜主界面
 */
@EFragment(R.layout.fragment_group_rank_main)
public class GroupRankMainFragment extends ActionBarFragment {
    /**
     * Injected by the annotation processor, so these views are usable only from init onward.
     */
    @ViewById(R.id.mainLayout)
    LinearLayout mainLayout;
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Parallel lists: index 0, 1 and 2 give the tab title and page for week, month and total, and
     * MyPagerAdapter reads both by the same position.
     */
    private List<Integer> titleIds = new ArrayList<Integer>();
    private List<Fragment> fragmentPagers = new ArrayList<Fragment>();
    private ShowRankTypePopupView popupWindow;
    /**
     * Also decides which cache entries removeAllCache clears, so refreshList keeps the old type
     * for that before updating this field.
     */
    private String curRankType;//当前选择的排行榜类型
    /**
     * Captured once in init; when it is null, every page gets an empty city.
     */
    private AMapLocation mLocation;
    /**
     * Kept so refreshList can reach each page directly instead of through the adapter.
     */
    private RankFragment weekFragment;
    private RankFragment monthFragment;
    private RankFragment allFragment;
    private MyPagerAdapter adapter;



    /**
     * Must match the key RankFragment builds, prefix + rankType + "_" + timeType, e.g.
     * cacheTag_RankFragment_ALL_RANK_WEEK.
     */
    private final String CACHE_PRE = "cacheTag_RankFragment_";
    /**
     * Rank types are sent to the server as the rankType query value, so they must match what
     * RankFragment compares against.
     */
    private final String RANK_TYPE_ONESELF = "ONESELF";
    private final String RANK_TYPE_JOIN = "JOIN";
    private final String RANK_TYPE_SELF_LOCATION = "SELF_LOCATION";
    private final String RANK_TYPE_ALL = "ALL";
    /**
     * Time types fix each page's query and its cache key for the fragment's lifetime.
     */
    private final String TIME_TYPE_RANK_WEEK = "RANK_WEEK";
    private final String TIME_TYPE_RANK_MONTH = "RANK_MONTH";
    private final String TIME_TYPE_RANK_TOTAL = "RANK_TOTAL";
    private SeltavelCache mCache;//缓存

    @AfterViews
    protected void init(){
        mCache = SeltavelCache.get(MainApplication.getInstance());

        curRankType = PreferencesUtils.getStr("currentRankType");
        // A stored empty string means no choice yet, so the ALL board is shown.
        curRankType = curRankType.isEmpty() ? RANK_TYPE_ALL : curRankType;



        mLocation = AMapHelper.getInstance().getLocation();
        // Only warns; the pages are still built with an empty city, and RankFragment then skips
        // loading for this type.
        if (curRankType.equals(RANK_TYPE_SELF_LOCATION)){
            if (mLocation == null){
                ToastUtils.showToast("获取地理位置信息失败", 1);
            }
        }

        // Title order must follow the order the pages are added below.
        titleIds.add(R.string.rank_tab_week);
        titleIds.add(R.string.rank_tab_month);
        titleIds.add(R.string.rank_tab_total);
        fragmentPagers.add(weekFragment = RankFragment_.builder().timeType(TIME_TYPE_RANK_WEEK).rankType(curRankType).city(mLocation == null ? "" : mLocation.getCity()).build());
        fragmentPagers.add(monthFragment = RankFragment_.builder().timeType(TIME_TYPE_RANK_MONTH).rankType(curRankType).city(mLocation == null ? "" : mLocation.getCity()).build());
        fragmentPagers.add(allFragment = RankFragment_.builder().timeType(TIME_TYPE_RANK_TOTAL).rankType(curRankType).city(mLocation == null ? "" : mLocation.getCity()).build());

        // With three pages, a limit of 2 keeps every page alive, so all three stay attached when
        // refreshList messages them.
        viewPager.setOffscreenPageLimit(2);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The PK item records analytics event "2" and opens the PK screen. Returning false in
        // every case lets normal menu processing continue.
        switch (item.getItemId()){
            case R.id.PK:
                MobclickAgent.onEvent(MainApplication.getInstance(), "2");
                startActivity(new Intent(getActivity(), StartPKActivity_.class));
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**
     * Serves the pre-built pages from fragmentPagers rather than creating new ones in getItem.
     */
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
            // Titles are string resource ids, resolved against the fragment's resources on each
            // call.
            return getResources().getText(titleIds.get(position));
        }
    }


    /**
     * 显示排行榜类型对话框
     */
    public void showRankypeTPopup(){
        // Acts as a toggle: a visible popup is dismissed, otherwise a fresh popup is created and
        // shown.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }else {
            popupWindow = new ShowRankTypePopupView(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.oneSelfLayout:
                            refreshList(RANK_TYPE_ONESELF);
                            break;
                        case R.id.allLayout:
                            refreshList(RANK_TYPE_ALL);
                            break;
                        case R.id.joinLayout:
                            refreshList(RANK_TYPE_JOIN);
                            break;
                        case R.id.locationLayout:
                            refreshList(RANK_TYPE_SELF_LOCATION);
                            break;
                    }
                }
            });
            // Anchored to the top-right corner, 10px in, and pushed down by the status bar plus
            // 52dp so it sits below the action bar.
            popupWindow.showAtLocation(mainLayout, Gravity.RIGHT | Gravity.TOP, 10,
                    Util.getStatusBarHeight() + Util.dip2px(52));
            // Marks the current type so the user sees which one is active.
            popupWindow.setSelectedIcon(curRankType);
        }
    }


    /**
     * 切换显示排行榜数据
     * @param rankType
     */
    private void refreshList(final String rankType){
        // The popup closes on any choice; picking the type already shown does nothing more.
        popupWindow.dismiss();
        if (curRankType.equals(rankType)){
            return;
        }
        // Only a warning; the switch goes ahead and the pages show nothing for this type until a
        // city is known.
        if (rankType.equals(RANK_TYPE_SELF_LOCATION)){
            if (mLocation == null){
                ToastUtils.showToast("获取地理位置信息失败", 1);
            }
        }

        // In-flight requests are dropped first so a late response for the old type cannot refill
        // the cache or the list.
        weekFragment.cancelRequest();
        monthFragment.cancelRequest();
        allFragment.cancelRequest();
        final String oldRankType = curRankType;
        curRankType = rankType;
        //异步移除缓存数据
        new Thread(){
            @Override
            public void run() {
                // oldRankType holds the previous type, so its week, month and total entries are
                // removed here.
                removeAllCache(oldRankType);
                if (weekFragment != null) {
                    // Each page's refreshList only posts a message to its main-thread handler, so
                    // the actual UI reset and reload run on the UI thread.
                    weekFragment.refreshList(rankType, mLocation == null ? "" : mLocation.getCity());
                }
                if (monthFragment != null) {
                    monthFragment.refreshList(rankType, mLocation == null ? "" : mLocation.getCity());
                }
                if (allFragment != null) {
                    allFragment.refreshList(rankType, mLocation == null ? "" : mLocation.getCity());
                }
                // Persisted so the next init restores this type.
                PreferencesUtils.saveStr(rankType, "currentRankType");
            }
        }.start();

    }


    /**
     * 清除对应排行榜类型所有数据缓存
     * @param lasRankType
     */
    private void removeAllCache(String lasRankType){

        // Removes the three time-type entries for the given rank type, each only if present; an
        // unrecognized type removes nothing.
        if (lasRankType.equals(RANK_TYPE_ONESELF)){
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_WEEK) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_WEEK);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_MONTH) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_MONTH);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_TOTAL) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ONESELF + "_" + TIME_TYPE_RANK_TOTAL);
            }
        }else if (lasRankType.equals(RANK_TYPE_JOIN)){
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_WEEK) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_WEEK);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_MONTH) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_MONTH);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_TOTAL) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_JOIN + "_" + TIME_TYPE_RANK_TOTAL);
            }
        }else if (lasRankType.equals(RANK_TYPE_SELF_LOCATION)){
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_WEEK) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_WEEK);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_MONTH) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_MONTH);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_TOTAL) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_SELF_LOCATION + "_" + TIME_TYPE_RANK_TOTAL);
            }
        }else if (lasRankType.equals(RANK_TYPE_ALL)){
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ALL+ "_" + TIME_TYPE_RANK_WEEK) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ALL + "_" + TIME_TYPE_RANK_WEEK);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ALL + "_" + TIME_TYPE_RANK_MONTH) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ALL + "_" + TIME_TYPE_RANK_MONTH);
            }
            if (mCache.getAsJSONObject(CACHE_PRE + RANK_TYPE_ALL + "_" + TIME_TYPE_RANK_TOTAL) != null) {
                mCache.remove(CACHE_PRE + RANK_TYPE_ALL + "_" + TIME_TYPE_RANK_TOTAL);
            }
        }

    }

}
