/*
 * Shows one month's sign-in details: a header with a calendar ViewPager above a list backed by
 * MonthRecordAdapter. The year and month arrive as string extras and are parsed with
 * Integer.parseInt, so both must be numeric. init builds the header, adds it before setting the
 * adapter, then asks SignDetailService for that month's records. Tapping a calendar day that
 * passes the adapter's range and marathon checks selects that day and asks the service for that
 * day's runs.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.marathon.CalendarAdapter;
import com.telmetia.seltavel.ui.adapter.sign.MonthRecordAdapter;
import com.telmetia.seltavel.ui.service.sign.SignDetailService;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign_record_detail)
public class SignRecordDetailActivity extends BaseActionBarActivity {
    @Extra("year")
    String year;
    @Extra("month")
    String month;
    private int jumpYear = 0;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Injected from the layout but reassigned in initCalendar to the view found in the header.
     */
    @ViewById(R.id.calendarLayout)
    LinearLayout calendarLayout;
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.no_pic)
    TextView noPic;
    private SignDetailService signDetailService;
    private CalendarPagerAdapter calendarPagerAdapter;
    public ViewPager calendarViewPager;
    /**
     * Kept as a field so that the pager adapter's instantiateItem can pass it to initCalendarView.
     */
    View headView;

    public MonthRecordAdapter adapter;

    @AfterViews
    void init() {
        setActionBarTitle(month+"月打卡详情");
        // The service gets this activity; loadData calls getSignRecord on it, and the service
        // handles the results.
        signDetailService = new SignDetailService(this);

        headView = View.inflate(this, R.layout.sign_record_detail_head, null);

        initCalendar(headView);
        // Added before setAdapter, as ListView requires on older platform versions.
        listView.addHeaderView(headView);
        adapter = new MonthRecordAdapter(this);
        listView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        signDetailService.getSignRecord(year, month);
    }

    private void initCalendar(View headView) {
        calendarLayout = (LinearLayout) headView.findViewById(R.id.calendarLayout);
        calendarViewPager = (ViewPager) headView.findViewById(R.id.calendarViewPager);

        calendarLayout.setVisibility(View.VISIBLE);
        // Fixed at 258dp, the same height given to each calendar grid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        calendarViewPager.setLayoutParams(params);
        calendarPagerAdapter = new CalendarPagerAdapter();
        calendarViewPager.setAdapter(calendarPagerAdapter);
        // With only one page the pager clamps this index, so it always shows page 0.
        calendarViewPager.setCurrentItem(Integer.parseInt(month)-1);
    }

    /**
     * Single-page adapter: instantiateItem builds a fresh calendar grid and adds it to the
     * container, and destroyItem removes it again.
     */
    private class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the grid view itself as
            // the page key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = initCalendarView(headView);
            gv.setId(position);
            container.addView(gv);
            return gv;
        }
    }

    /**
     * Builds a 7-column grid with no spacing, no selector highlight and no overscroll, backed by a
     * CalendarAdapter for the extras' year and month.
     */
    private GridView initCalendarView(View headView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(258));

        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height=display.getHeight();

        ExpandGridView gridView = new ExpandGridView(this);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if(Width == 720 && Height == 1280){
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);// 居中
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除选中效果
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarAdapter calV = (CalendarAdapter) parent.getAdapter();
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // A cell counts only if startPosition <= position + 7, position <= endPosition - 7
                // and the adapter reports a marathon there; for example, with startPosition 10,
                // position 3 passes the first test because 3 + 7 = 10.
                if ((startPosition <= position + 7) && (position <= endPosition - 7) && calV.isHaveMarathon(position)) {
                    // Takes the text before the first '.' as the day; an empty result is sent to
                    // the service as day 0.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    // Marks the cell as selected and then notifies the adapter so that the grid
                    // redraws it.
                    calV.setSelectedIndex(position);
                    calV.notifyDataSetChanged();

                    signDetailService.getRunListByDay(scheduleDay != null && !scheduleDay.equals("") ? Integer.parseInt(scheduleDay) : 0);
                }

            }
        });
        gridView.setLayoutParams(params);
        // Parses the extras again, so a non-numeric year or month throws NumberFormatException
        // here.
        CalendarAdapter calV = new CalendarAdapter(this, getResources(), Integer.parseInt(year), Integer.parseInt(month));
        gridView.setAdapter(calV);
        return gridView;
    }
}
