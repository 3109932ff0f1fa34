/*
 * Shows a calendar of marathons by month above a list of events, with an optional banner carousel
 * in the list header. init inflates the header, puts a 12-page calendar pager and the banner area
 * into it, attaches the list adapter, and asks MarathonListFragmentService for the current month's
 * events and the banners. Each calendar page is 0-based: swiping it or tapping the prev/next
 * arrows goes through addTextToTopTextView, which updates the month title and arrows and reloads
 * the list for that month. Tapping a day cell reloads the list for that day. Today's year, month
 * and day are read once in initData and handed to every CalendarAdapter, and tapping a list row
 * opens a web page for that event.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonBannerInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.WebViewActivity_;
import com.telmetia.seltavel.ui.adapter.marathon.CalendarAdapter;
import com.telmetia.seltavel.ui.adapter.marathon.MarathonListAdapter;
import com.telmetia.seltavel.ui.service.marathon.MarathonListFragmentService;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment is its own row-click listener for the marathon list.
 */
@EFragment(R.layout.activity_marathon_list)
public class MarathonListFragment extends Fragment implements AdapterView.OnItemClickListener {


    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.monthView)
    TextView monthView;
    @ViewById(R.id.numView)
    TextView numView;
    @ViewById(R.id.topLayout)
    RelativeLayout topLayout;
    @ViewById(R.id.prevMonth)
    ImageView prevMonth;
    @ViewById(R.id.nextMonth)
    ImageView nextMonth;

    /**
     * Injected from the layout first, then replaced in initCalendar by the header's
     * calendarLayout, so onClick toggles the copy inside the list header.
     */
    @ViewById(R.id.calendarLayout)
    LinearLayout calendarLayout;
    @ViewById(R.id.calendarIcon)
    ImageView calendarIcon;

    /**
     * Set only by enterNextMonth and enterPrevMonth. The addGridView click handler reads it at tap
     * time, while initCalendarView's pages keep their own local adapters.
     */
    public CalendarAdapter calV = null;
    private GridView gridView = null;
    /**
     * Month offset from today that enterNextMonth and enterPrevMonth step by one. jumpYear is not
     * changed here and goes to every adapter as 0.
     */
    private int jumpMonth = 0;
    private int jumpYear = 0;
    /**
     * Today's date, filled by initData before any CalendarAdapter is built from it.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private int gvFlag = 0;

    public ViewPagerAdapter viewPagerAdapter;
    public ViewPager calendarViewPager;
    private  CalendarPagerAdapter calendarPagerAdapter;

    ViewFlipper flipper;
    private LinearLayout viewPoints;
    /**
     * 马拉松列表
     */
    public MarathonListAdapter adapter;
    /**
     * 广告页
     */
    private View headView;
    /**
     * 广告页viewpager
     */
    private List<MarathonBannerInfo> bannerList;
    /**
     * Banner pager, assigned only in initBannerView, so it stays null until setBannerView receives
     * a non-empty list.
     */
    private ViewPager viewPager;
    /**
     * 当前viewpager的显示view集合
     */
    private ArrayList<ImageView> viewList = new ArrayList<ImageView>();

    /**
     * 页面指示
     */
    private ImageView[] pointsArray;
    /**
     * First visible row from the previous scroll callback, compared with the new one to tell which
     * way the list moved.
     */
    private int lastVisibleItemPosition;
    private MarathonListFragmentService marathonListService;
    private ArrayList<MarathonInfo> marathonList ;
    /**
     * Runs once after view injection. The service must exist before addTextToTopTextView and
     * getBannerList use it. The header is inflated before initCalendar searches it and before it
     * is added to the list.
     */
    @AfterViews
    protected void init() {
        marathonListService = new MarathonListFragmentService(this);
        initData();
        // Placeholder title and a count of 0 until the service delivers data.
        monthView.setText(String.format(getString(R.string.month), Util.getSysMonthCN()));
        numView.setText(String.format(getString(R.string.marathon_num), 0));
        headView = View.inflate(getActivity(), R.layout.marathon_list_banner, null);
        initCalendar(headView);
        listView.addHeaderView(headView);
        adapter = new MarathonListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Util.getSysMonth() - 1 turns the 1-based month into a page index, e.g. March (3) gives
        // 2, the same page initCalendar selected. It is called here because that selection
        // happened before the page listener was attached, so it fired no reload.
        addTextToTopTextView(monthView, Util.getSysMonth() - 1);
        marathonListService.getBannerList();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // A larger first visible row means the list moved toward its end, so the calendar
                // icon hides. Scrolling back shows it again, and an unchanged row keeps the stored
                // position as is.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    calendarIcon.setVisibility(View.GONE);
                }
                if (firstVisibleItem < lastVisibleItemPosition) {
                    calendarIcon.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItem == lastVisibleItemPosition) {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }

    /**
     * Fixes the calendar pager to 258dp, the same height each day grid uses. It selects the
     * current month's page before attaching the page listener.
     */
    private void initCalendar(View headView){
        calendarLayout = (LinearLayout) headView.findViewById(R.id.calendarLayout);
        calendarViewPager = (ViewPager) headView.findViewById(R.id.calendarViewPager);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        calendarViewPager.setLayoutParams(pageParams);
        calendarPagerAdapter = new CalendarPagerAdapter();
        calendarViewPager.setAdapter(calendarPagerAdapter);
        calendarViewPager.setCurrentItem(Util.getSysMonth()-1);
        calendarViewPager.setOnPageChangeListener(new CalendarPageChangeListener());
    }



    /**
     * Builds one 7-column day grid for a calendar page. position is the month offset from today's
     * month and is given to a fresh CalendarAdapter. The click handler reads the adapter from
     * parent, so each page acts on its own adapter.
     */
    private GridView initCalendarView(View headView,int position){
        // 设置日历
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        // 计算屏幕大小
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        ExpandGridView gridView = new ExpandGridView(getActivity());
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击任何一个item，得到这个item的日期(排除点击的是前后两个月的)
                int startPos = 0;
                int endPos = 0;
                String scheduleDay = "";
                String scheduleMonth = "";
                CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
                startPos = adapter.getStartPositon();
                endPos = adapter.getEndPosition();
                // The tap counts only when position >= startPos - 7 and position <= endPos - 7.
                // For example, with startPos 10 and endPos 45, positions 3 to 38 pass.
                if (startPos <= position+7 && position <= endPos-7) {
                    if (adapter.isHaveMarathon(position)) {
                        // The day is the part of the clicked date text before the first dot. A
                        // non-numeric part makes Integer.parseInt throw.
                        scheduleDay = adapter.getDateByClickItem(position)
                                .split("\\.")[0];
                        adapter.getShowYear();
                        scheduleMonth = adapter.getShowMonth();
                        // Marks the tapped cell and redraws the grid so the highlight shows.
                        adapter.setSelectedIndex(position);
                        adapter.notifyDataSetChanged();
                        // An empty month or day string is sent as 0 instead of being parsed.
                        marathonListService.getMarathonListByDay(scheduleMonth!=null&&(!scheduleMonth.equals(""))?Integer.parseInt(scheduleMonth):0, scheduleDay!=null&&(!scheduleDay.equals(""))?Integer.parseInt(scheduleDay):0);
                    }
                }
            }
        });
        gridView.setLayoutParams(params);
        // This local adapter shadows the field calV and belongs only to this page.
        CalendarAdapter calV = new CalendarAdapter(getActivity(), getResources(),position, jumpYear,
                year_c, month_c, day_c);
        gridView.setAdapter(calV);
        return gridView;
    }


    /**
     * Shows how many rows the marathon adapter holds. It uses getActivity(), so the fragment must
     * be attached.
     */
    public void refreshView() {
        numView.setText(String.format(getActivity().getString(R.string.marathon_num), adapter.getCount()));
    }

    /**
     * Sizes the banner area to half the display width, e.g. 1080px wide gives 540px tall. It then
     * attaches a new adapter, the page listener and the dot container.
     */
    private void initBannerView(View view) {
        // 设置viewpager高度
        RelativeLayout topImgLayout = (RelativeLayout) view.findViewById(R.id.topImgLayout);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pageParams.height = Util.getDisplayWidth(getActivity()) / 2;
        topImgLayout.setLayoutParams(pageParams);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPoints = (LinearLayout) view.findViewById(R.id.viewPoints);
    }

    /**
     * 日历相关常量的初始话
     */
    private void initData() {
        year_c = Util.getSysYear();
        month_c = Util.getSysMonth();
        day_c = Util.getSysDay();
    }

    /**
     * A null or empty list does nothing, leaving the banner pager unbuilt. Otherwise
     * initBannerView runs first, so viewPoints and viewPagerAdapter exist before they are filled
     * below.
     */
    public void setBannerView(List<MarathonBannerInfo> banners) {
        if (banners != null && banners.size() != 0) {
            initBannerView(headView);
		/* 显示滚动banner */
            bannerList = banners;
            int adSize = banners.size();
            viewList.clear();
            pointsArray = new ImageView[adSize];
            viewPoints.removeAllViews();
            // All banner images share this one LayoutParams: full width, height of half the
            // display width, and a 2dp left margin.
            LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDisplayWidth(getActivity()) / 2);
            pageParams.leftMargin = Util.dip2px(2);
            for (int i = 0; i < adSize; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(pageParams);
                viewList.add(imageView);
                // ImageLoader loads each headImage into its view asynchronously, so images can
                // appear after the pager is shown.
                ImageLoader.getInstance().displayImage(banners.get(i).headImage, imageView, BitMapUtils.getOptions());
                // Dots are made only for two or more banners. With a single banner, pointsArray[0]
                // stays null.
                if (adSize > 1) {
                    ImageView pointView = new ImageView(getActivity());
                    pointView.setPadding(Util.dip2px(2), 0, Util.dip2px(2), 0);
                    pointView.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(10), Util.dip2px(10)));
                    pointsArray[i] = pointView;
                    if (i == 0) {
                        // 默认选中第一张图片
                        pointView.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    } else {
                        pointView.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    }
                    viewPoints.addView(pointsArray[i]);
                }
            }
            // The adapter is told to refresh only after viewList is full. The dot for the pager's
            // current page is then marked.
            viewPagerAdapter.notifyDataSetChanged();
            changeSelectPoints(viewPager.getCurrentItem());
        }
    }

    /* 改变top背景透明度 */
    private void changeTopBgTransparent(float distance) {
        float change = 255 / Util.dip2px(30);
        int t = (int) (255 - change * (distance - Util.dip2px(60)));
    }

    /**
     * Index of the banner shown. ViewPagerTask advances it modulo the banner count, e.g. with 3
     * banners 2 becomes 0, and PageChangeListener sets it on manual swipes.
     */
    private int currentItem;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * setCurrentItem runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Steps currentItem forward and hands the page change to handler rather than touching the
     * pager from the thread that runs it. Does nothing while bannerList is null.
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
            if (bannerList != null) {
                currentItem = (currentItem + 1) % bannerList.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * Handles taps on the views bound by the annotation. Only calendarIcon, nextMonth and
     * prevMonth match a case, and any other id does nothing.
     */
    @Click({2131232538, 2131232021, 2131231870, 2131232731, 2131230919})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendarIcon:
                // The icon's selected state doubles as the open/closed flag of the calendar.
                calendarIcon.setSelected(!calendarIcon.isSelected());
                if (calendarIcon.isSelected()) {
                    calendarLayout.setVisibility(View.VISIBLE);
                    // Refreshes the calendar 1000 ms after it opens. The null check matters
                    // because onDestroy clears marathonListService and the delayed run may come
                    // later.
                    calendarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (marathonListService != null) {
                                marathonListService.refreshCalendarView();
                            }
                        }
                    }, 1000);
                } else {
                    calendarLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.nextMonth:
                // Changing the page fires CalendarPageChangeListener, which reloads the list. The
                // arrows are hidden at pages 0 and 11 by addTextToTopTextView.
                calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() + 1);
                break;
            case R.id.prevMonth:
                calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() - 1);
                break;
        }
    }

    /**
     * parent.getAdapter() is the ListView's header-wrapping adapter, which returns null for the
     * banner header row, hence the early return.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs an analytics event before the check, so header taps are counted too.
        MobclickAgent.onEvent(MainApplication.getInstance(), "21");
        MarathonInfo marathonCommand = (MarathonInfo) parent.getAdapter()
                .getItem(position);
        // 点击的是列表头部
        if (marathonCommand == null) {
            return;
        }
        // Opens the web view with the event's name, the event object, a marathon flag and a URL
        // built from the event id and the current user's UUID. It assumes UserManager has a user.
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("title", marathonCommand.name);
        intent.putExtra("marathonInfo", marathonCommand);
        intent.putExtra("isMarathon", true);
        intent.putExtra("url", "http://static.calendar-host.example/static/rmCalendar/2.0.0/index.html?calendarId="+marathonCommand.id+"&userId="+ UserManager.getInstance().getUser()
                .getUserUUID());
        startActivity(intent);
    }

    /**
     *
     * @param gvFlag
     *            GridView的标记
     */
    private void enterNextMonth(int gvFlag) {
        // addGridView must run first because it replaces the gridView field that receives the
        // adapter below.
        addGridView(); // 添加一个gridView
        jumpMonth++; // 下一个月
        calV = new CalendarAdapter(getActivity(), getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(monthView,0);
        gvFlag++;
        flipper.addView(gridView, gvFlag);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    /**
     *
     * @param gvFlag
     *            GridView的标记
     */
    private void enterPrevMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月

        calV = new CalendarAdapter(getActivity(), getResources(),
                jumpMonth, jumpYear, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(monthView,0);
        gvFlag++;
        flipper.addView(gridView, gvFlag);

        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * 添加gridview控件
     */
    private void addGridView() {
        // 取得屏幕的宽度和高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        gridView = new GridView(getActivity());
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(0);// 纵向间距
        gridView.setHorizontalSpacing(0); // 横向间距
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击任何一个item，得到这个item的日期(排除点击的是前后两个月的)
                int startPos = 0;
                int endPos = 0;
                String scheduleDay = "";
                String scheduleMonth = "";
                CalendarAdapter adapter = calV;
                startPos = adapter.getStartPositon();
                endPos = adapter.getEndPosition();
                if (startPos <= position+7 && position <= endPos-7) {
                        scheduleDay = adapter.getDateByClickItem(position)
                                .split("\\.")[0];
                        adapter.getShowYear();
                        scheduleMonth = adapter.getShowMonth();
                        adapter.setSelectedIndex(position);
                        adapter.notifyDataSetChanged();
                        marathonListService.getMarathonListByDay(scheduleMonth!=null&&(!scheduleMonth.equals(""))?Integer.parseInt(scheduleMonth):0, scheduleDay!=null&&(!scheduleDay.equals(""))?Integer.parseInt(scheduleDay):0);
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * 显示指定月份并加载该月的马拉松列表
     *
     * @param month 从0开始的月份
     */
    public void addTextToTopTextView(TextView view,int month) {
        // The pager has pages 0 to 11, so the previous arrow hides on the first page and the next
        // arrow on the last.
        if(month==0){
            prevMonth.setVisibility(View.GONE);
        }else{
            prevMonth.setVisibility(View.VISIBLE);
        }
        if(month==11){
            nextMonth.setVisibility(View.GONE);
        }else{
            nextMonth.setVisibility(View.VISIBLE);
        }
        view.setText(String.format(getString(R.string.month), Util.getSysMonthCN(month)));
        // month + 1 turns the page back into a 1-based month, paired with today's day, e.g. page 4
        // requests month 5.
        marathonListService.getMarathonList(month+1, Util.getSysDay());
    }

    /* 改变选中效果 */
    private void changeSelectPoints(int pos) {
        for (int i = 0, length = pointsArray.length; i < length; i++) {
            // 只有一张图片时不创建指示点
            if (pointsArray[i] == null) {
                continue;
            }
            pointsArray[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
            if (pos != i) {
                pointsArray[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
            }
        }
    }

    /**
     * Keeps the dots and currentItem in step with manual swipes, so auto-advance continues from
     * the page the user chose.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int pos) {
            changeSelectPoints(pos);
            currentItem = pos;
        }
    }

    /**
     * Pages are the ImageViews in viewList, matched by identity. It overrides the View-container
     * forms of instantiateItem and destroyItem, which PagerAdapter's default ViewGroup forms
     * forward to.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With no banners loaded, no page view is created.
            if (viewList.size() == 0) {
                return null;
            }
            // Final copy of position so the click listener can capture it.
            final int index = position;
            viewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick(index);
                }
            });
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }
    }

    private void adClick(int position) {
    }

    /**
     * Cancels pending service work and drops the reference before the fragment is torn down. The
     * delayed calendar refresh in onClick checks for that null.
     */
    @Override
    public void onDestroy() {
        marathonListService.cancelTask();
        marathonListService = null;
        super.onDestroy();
    }


    /**
     * The selected page is the 0-based month and is passed straight to addTextToTopTextView to
     * retitle and reload.
     */
    class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int pos) {
            addTextToTopTextView(monthView, pos);
        }
    }


    /**
     * Always 12 pages, one per month. destroyItem removes the grid that instantiateItem added.
     */
    private class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 页码换算为相对当前月份的偏移
            GridView gv = initCalendarView(headView, position-(Util.getSysMonth()-1));
            gv.setId(position);
            container.addView(gv);
            return gv;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }
    }

}
