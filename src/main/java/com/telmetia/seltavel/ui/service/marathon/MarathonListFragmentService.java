/*
 * Loads one month's marathons from MarathonManager, shows them in the fragment's list adapter, and
 * marks the number of events per day on that month's calendar grid. getMarathonList fetches a
 * month, keeps the result in marathonInfoList and records it as currentMonth. getMarathonListByDay
 * then serves day taps: it filters that stored list in memory, or fetches again when a different
 * month is tapped. refreshCalendarView redraws the current month's day counts from the same stored
 * list. All requests share the "marathonList" tag, which is what cancel and cancelTask act on.
 */
package com.telmetia.seltavel.ui.service.marathon;

import android.widget.GridView;

import com.telmetia.seltavel.bean.querybean.marathon.MarathonBannerInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.MarathonManager;
import com.telmetia.seltavel.ui.adapter.marathon.CalendarAdapter;
import com.telmetia.seltavel.ui.fragment.activity.MarathonListFragment;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MarathonListFragmentService {

    /**
     * Owning fragment; its adapter, calendarViewPager, refreshView and setBannerView are the only
     * outputs of this class.
     */
    private MarathonListFragment fragment;
    /**
     * Last month's result from the server, reused for day filtering and calendar counts until the
     * next month fetch.
     */
    private List<MarathonInfo> marathonInfoList;
    /**
     * Month of the data held in marathonInfoList; 0 until the first successful fetch, so any tap
     * fetches first.
     */
    private int currentMonth = 0;
    /**
     * Selected day within currentMonth, 0 meaning no day filter and the whole month shown.
     */
    private int currentDay = 0;

    public MarathonListFragmentService(MarathonListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The day argument isn't read here; a successful fetch always shows the whole month and clears
     * currentDay.
     */
    public void getMarathonList(final int month,final int day){
        // Drops any in-flight request with the same tag so only the newest month request can
        // answer.
        MarathonManager.getInstance().cancel("marathonList");
        fragment.adapter.clear();
        MarathonManager.getInstance().getMarathonList(null,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(marathonInfoList != null){
                    marathonInfoList.clear();
                }
                // Takes the parsed list from the manager's stored response rather than parsing
                // jsonObject here.
                marathonInfoList = MarathonManager.getInstance().marathonResponse.getContent();
                if(marathonInfoList != null && marathonInfoList.size() > 0){
                    fragment.adapter.addList(marathonInfoList, true);
                }
                currentMonth = month;
                currentDay = 0;
                fragment.refreshView();
                // The calendar page for a month is found by view id month - 1, e.g. March is id 2;
                // if that page isn't built yet, the counts are skipped.
                GridView gridView = (GridView) fragment.calendarViewPager.findViewById(month - 1);
                if(gridView != null){
                    CalendarAdapter adapter1 = (CalendarAdapter) gridView.getAdapter();
                    if(adapter1 != null){
                        adapter1.setMap(getMarathonNumMap(marathonInfoList));
                        adapter1.notifyDataSetChanged();
                    }
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {

            }
        }, Util.getSysYear(), month, "marathonList");
    }

    /**
     * Reapplies the day counts of marathonInfoList to the grid for currentMonth, with the same id
     * lookup as the fetch callback.
     */
    public void refreshCalendarView(){
        GridView gridView = (GridView) fragment.calendarViewPager.findViewById(currentMonth - 1);
        if(gridView != null){
            CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
            if(adapter != null){
                adapter.setMap(getMarathonNumMap(marathonInfoList));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Counts marathons per start day-of-month, ignoring month. Starts on the 5th, 5th and 12th
     * give {5=2, 12=1}. A null or empty list returns null, not an empty map.
     */
    public HashMap<Integer,Integer> getMarathonNumMap(List<MarathonInfo> marathonInfoList){
        HashMap<Integer,Integer> map = null;
        if(marathonInfoList != null && marathonInfoList.size() > 0){
            map = new HashMap<Integer, Integer>();
            for(MarathonInfo marathonInfo : marathonInfoList){
                int day = marathonInfo.getStartDate().getDate();
                int count = 1;
                if(map.get(day) != null){
                    count += map.get(day);
                }
                map.put(day,count);
            }
        }
        return map;
    }

    /**
     * Fetches banners and hands the manager's parsed list straight to the fragment; failures are
     * ignored.
     */
    public void getBannerList(){
        MarathonManager.getInstance().getBannerList(null,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<MarathonBannerInfo> bannerInfos = MarathonManager.getInstance().bannerResponse.getContent();
                fragment.setBannerView(bannerInfos);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {

            }
        },"");
    }

    /**
     * Tapping the selected day again clears the filter. Tapping another day of the loaded month
     * filters in memory. Tapping another month fetches it. Example: currentMonth 4, currentDay 10,
     * tap (4,10) gives the full April list; tap (4,12) gives April 12 only.
     */
    public void getMarathonListByDay(int month,int day){
        fragment.adapter.clear();
        if(month == currentMonth && day == currentDay){
            currentDay = 0;
            fragment.adapter.addList(marathonInfoList, true);
        }else{
            if(month == currentMonth){
                currentDay = day;
                if (marathonInfoList != null && marathonInfoList.size() > 0) {
                    List<MarathonInfo> infoList = new ArrayList<>();
                    for (MarathonInfo marathonInfo : marathonInfoList) {
                        // getMonth() is treated as zero-based, hence the + 1 before comparing with
                        // month.
                        if (marathonInfo.getStartDate().getMonth() + 1 == month && marathonInfo.getStartDate().getDate() == day) {
                            infoList.add(marathonInfo);
                        }
                    }
                    fragment.adapter.addList(infoList, true);
                }
            }else{
                getMarathonList(month, day);
            }
        }
    }

    public void cancelTask() {
        MarathonManager.getInstance().cancel("marathonList");
    }
}
