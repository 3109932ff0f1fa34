/*
 * Shows one month of a user's run records as a list, headed by a calendar grid that marks how many
 * runs fall on each day. init parses yearMonth, builds the header with a one-page pager holding
 * the grid, then loadData fills currentList from the local database (only for the logged-in user's
 * own records) and asks the server for the same month. currentList is the shared state: the list
 * adapter, the calendar's per-day counts, the total distance and the day filter are all recomputed
 * from it. Tapping a calendar day filters currentList by day, tapping a list row opens a detail
 * screen, and that screen's result edits currentList in place. Pull-to-refresh and bus refresh
 * events reload data only when the shown month is the current one.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.gson.Gson;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.ui.adapter.marathon.CalendarAdapter;
import com.telmetia.seltavel.ui.adapter.run.RunRecordsAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshRecordList;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * List展示跑步记录
 */
@EFragment(R.layout.run_records_fragment)
public class RunRecordsFragment extends ActionBarFragment {

    /**
     * Request code for the detail screen; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REFRESH = 0;
    @ViewById(R.id.listview)
    ListView listView;
    /**
     * 整個頭部佈局
     */
    @ViewById(R.id.calendarLayout)
    LinearLayout calendarLayout;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.no_pic)
    TextView noPic;
    RunRecordsAdapter mAdapter;
    List<RunEntry> runlist;
    /**
     * Built as "runRecords_" plus yearMonth, and rebuilt in upData whenever the month changes.
     */
    String CACHE_RECORDS;
    @FragmentArg
    String userUUID;
    @FragmentArg
    String userName;
    @FragmentArg
    String userUrl;
    /**
     * Expected as "yyyy-MM"; init and upData split it on "-" and parse both parts as ints, so it
     * must be non-null and hold two numeric parts.
     */
    @FragmentArg
    String yearMonth;
    /**
     * 年和月
     */
    int year;
    /**
     * One-based month parsed from yearMonth; it is passed as-is to CalendarAdapter.
     */
    int month;
    /**
     * 頭佈局
     */
    TextView totalDistance;
    View headView;
    private WaitingDialog waitingDialog = null;
    /**
     * 從本地數據庫獲取的全部跑步記錄
     */
    List<Track> totalList;
    /**
     * Preference key under which the time of the last successful current-month server fetch is
     * saved.
     */
    private final String TIME_GET_NET_DATA = "getNetDataTime";
    /**
     * Created once and always cleared and refilled in place, so any code holding this reference
     * sees the latest month data.
     */
    List<Track> currentList = new ArrayList<Track>();
    // 當前的年月，格式 yyyy-MM
    private String nowYearMonth;
    private Gson gson;
    private SeltavelCache mCache;
    private CalendarPagerAdapter calendarPagerAdapter;
    /**
     * Holds a single page whose grid gets id 0, which is how other methods find the grid with
     * findViewById(0).
     */
    public ViewPager calendarViewPager;

    /**
     * Defaults the user fields to the logged-in user, so the logged-in user must exist at
     * construction; fragment arguments injected afterwards replace these values.
     */
    public RunRecordsFragment() {
        userUUID = UserManager.getInstance().getUser().getUserUUID();
        userName = UserManager.getInstance().getUser().getName();
        userUrl = UserManager.getInstance().getUser().getImageUrl();
    }

    /**
     * Steps run in order: subscribe to events, compute the current month, parse the shown month,
     * build the header, then attach the adapter. The header is added before setAdapter because
     * older platform versions reject addHeaderView after an adapter is set.
     */
    @AfterViews
    void init() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // the views are rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int nowMonth = Util.getSysMonth();
        int nowYear = Util.getSysYear();
        // Months below 10 are zero-padded so that nowYearMonth has the same "yyyy-MM" form as
        // yearMonth: month 3 gives "-03", month 11 gives "-11".
        if (nowMonth < 10) {
            nowYearMonth = nowYear + "-" + 0 + nowMonth;
        } else {
            nowYearMonth = nowYear + "-" + nowMonth;
        }

        String[] newYearMonth = yearMonth.split("-");
        year = Integer.parseInt(newYearMonth[0]);
        month = Integer.parseInt(newYearMonth[1]);
        mCache = SeltavelCache.get(MainApplication.getInstance());
        CACHE_RECORDS = "runRecords_" + yearMonth;
        headView = View.inflate(getActivity(), R.layout.run_record_head, null);
        initCalendar(headView);
        listView.addHeaderView(headView);
        mAdapter = new RunRecordsAdapter(MainApplication.getInstance());
        listView.setAdapter(mAdapter);

        // Only the current month can be refreshed by a pull gesture; past months disable the swipe
        // entirely.
        if ((yearMonth != null) && yearMonth.equals(nowYearMonth)) {
            swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_blue_light, android.R.color.holo_green_light);
            swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    swip.setRefreshing(true);

                    // The local records are loaded first, then the server request replaces the
                    // list when it answers.
                    getFromDb();
                    getRecords();
                }
            });
        } else {
            swip.setEnabled(false);
        }
        loadData();
    }

    private void initCalendar(View view) {
        calendarLayout = (LinearLayout) view.findViewById(R.id.calendarLayout);
        totalDistance = (TextView) view.findViewById(R.id.totalDistance);
        calendarViewPager = (ViewPager) view.findViewById(R.id.calendarViewPager);
        calendarLayout.setVisibility(View.VISIBLE);
        // Fixes the pager at 258 dp tall, the same height the grid itself is given.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        calendarViewPager.setLayoutParams(lp);
        calendarPagerAdapter = new CalendarPagerAdapter();
        calendarViewPager.setAdapter(calendarPagerAdapter);
        // The adapter reports one page, and ViewPager clamps the index to the last page, so page 0
        // is the one shown.
        calendarViewPager.setCurrentItem(month - 1);
    }

    /**
     * Single-page adapter. Each instantiation builds a new grid and gives it the page position (0)
     * as its id, which lets findViewById(0) locate it later.
     */
    private class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = initCalendarView(headView);
            // This id is the only link between the pager page and the code that updates calendar
            // counts.
            gv.setId(position);
            container.addView(gv);
            return gv;
        }

        /**
         * Left empty so that selecting a page changes no state.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Builds a 7-column grid, one column per weekday, backed by a CalendarAdapter for the current
     * year and month. A day click highlights the cell and filters the list down to that day.
     */
    private GridView initCalendarView(View headView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(258));
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        final ExpandGridView gridView = new ExpandGridView(getActivity());
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // A fully transparent selector hides the default press highlight; selection is drawn by
        // CalendarAdapter.setSelectedIndex instead.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 點擊任何一個item，得到這個item的日期(排除點擊的是周日到周六(點擊不響應))
                CalendarAdapter calV = (CalendarAdapter) parent.getAdapter();
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // A click counts only when position lies between startPosition - 7 and endPosition
                // - 7 and isHaveMarathon accepts it. For example, with start 10 and end 40, only
                // positions 3 to 33 respond.
                if (startPosition <= position + 7 && position <= endPosition - 7 && calV.isHaveMarathon(position)) {
                    // Takes the text before the first dot as the day number; an empty value falls
                    // back to 0, which matches no track's day.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
                    calV.getShowYear();
                    calV.getShowMonth();
                    calV.setSelectedIndex(position);
                    calV.notifyDataSetChanged();
                    getRunListByDay(scheduleDay != null && !scheduleDay.equals("") ? Integer.parseInt(scheduleDay) : 0);
                }
            }
        });

        gridView.setLayoutParams(lp);
        // The grid is bound to the year and month known at build time; upData swaps in a new
        // adapter when the month changes.
        CalendarAdapter calV = new CalendarAdapter(getActivity(), getResources(), year, month);
        gridView.setAdapter(calV);
        return gridView;
    }

    /**
     * 從數據庫讀取本月，或者從網絡獲取本月的訓練記錄
     */
    private void loadData() {
        // Local data is shown first so the list is not empty while the network request runs.
        getFromDb();
        getRecords();
    }

    /**
     * 根據點擊的日期，獲取當天的訓練記錄
     *
     * @param scheduleDay 月中的日期
     */
    public void getRunListByDay(int scheduleDay) {
        // Keeps only tracks whose start-date day equals scheduleDay. The month itself was already
        // fixed by end time in getFromDb.
        mAdapter.clear();
        if (currentList != null && currentList.size() > 0) {
            List<Track> newTracks = new ArrayList<Track>();
            for (Track runEntry : currentList) {
                if (runEntry.getStartDate().getDate() == (scheduleDay) + 0) {
                    newTracks.add(runEntry);
                }
            }
            mAdapter.addList(newTracks);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads only for the current month; past months are left as they are.
     */
    private void getDataFromServer() {
        if (yearMonth.equals(nowYearMonth)) {
            getFromDb();
            getRecords();
        }
    }

    /**
     * When mAdapter is null, the views are not built yet, so only yearMonth is stored and init
     * parses it later. Otherwise the month is re-parsed, the grid gets a new adapter, and data
     * reloads.
     */
    public void upData(String yearMonth) {
        this.yearMonth = yearMonth;
        if (mAdapter != null) {
            String[] newYearMonth = yearMonth.split("-");
            year = Integer.parseInt(newYearMonth[0]);
            month = Integer.parseInt(newYearMonth[1]);
            GridView monthGrid = (GridView) calendarViewPager.findViewById(0);
            if (monthGrid != null) {
                monthGrid.setAdapter(new CalendarAdapter(getActivity(), getResources(), year, month));
            }
            CACHE_RECORDS = "runRecords_" + yearMonth;
            loadData();
        }
    }

    /**
     * 從數據庫獲取本月的跑步記錄
     */
    private void getFromDb() {
        // Local tracks are read only when this fragment shows the logged-in user's own records;
        // for other users currentList stays as it was until the server answers.
        if ((userUUID != null) && (UserManager.getInstance().getUser() != null) && userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            if (currentList != null) {
                currentList.clear();
            }
            if (totalList != null) {
                totalList.clear();
            }
            // Tracks come back in descending begin time, so currentList keeps that order.
            totalList = TrackDb.getInstance().queryAllDescByBeginTimeFromDb();
            if (totalList != null && totalList.size() > 0) {
                for (int i = 0; i < totalList.size(); i++) {

                    // A track belongs to the month of its end time, formatted as "yyyy-MM" and
                    // compared with yearMonth.
                    String date = DateUtils.getFormatedDateYM(totalList.get(i).getEndTime());

                    if (date.equals(yearMonth)) {
                        currentList.add(totalList.get(i));
                    }
                }

                if (currentList != null && currentList.size() > 0) {
                    // The adapter is not cleared here. Each path of getRecords (no network,
                    // success, failure) clears it before adding currentList again.
                    mAdapter.addList(currentList);
                    LogUtil.writeLog("tjy", "-----------getFromDb-----");

                    GridView gridView = (GridView) calendarViewPager.findViewById(0);
                    if (gridView != null) {
                        CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
                        if (adapter != null) {
                            // Replaces the calendar's day-to-count map so each day shows its
                            // number of runs.
                            adapter.setMap(getRunNumMap(currentList));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Redisplays currentList as it stands, stops the refresh spinner, and shows the empty-state
     * text when there is nothing to list.
     */
    private void showLacalData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }

        if (currentList != null && currentList.size() > 0) {
            mAdapter.addList(currentList);

            GridView gridView = (GridView) calendarViewPager.findViewById(0);

            LogUtil.writeLog("tjy", "-----------showLacalData-----");

            if (gridView != null) {
                CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.setMap(getRunNumMap(currentList));
                    adapter.notifyDataSetChanged();
                }
            }
            mAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        } else {
            noPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 從網絡獲取本月的跑步記錄，如果沒有網絡，顯示本地的記錄
     */
    private void getRecords() {
        // Cancels requests registered under this fragment, the same object passed as the last
        // argument below, before starting a new one.
        cancelRequest();
        // With no network, the month total and list come only from the local tracks already in
        // currentList.
        if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            setTotalDistance();
            showLacalData();
        } else {
            // The dialog is dismissed in both the success and the failure callback.
            showWaitingDialog("", true);
            RunQManager.getInstance().getRunsByDate(null,
                    new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            // Only current-month fetches stop the spinner and record the fetch
                            // time under TIME_GET_NET_DATA.
                            if (yearMonth.equals(nowYearMonth)) {
                                swip.setRefreshing(false);
                                PreferencesUtils.saveLong(System.currentTimeMillis(), TIME_GET_NET_DATA);
                            }
                            if (mAdapter != null) {
                                mAdapter.clear();
                            }
                            // Another user's list has no local part, so it holds only the
                            // previous server tracks and is emptied before the new ones are added.
                            if (userUUID == null || UserManager.getInstance().getUser() == null || !userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
                                currentList.clear();
                            }
                            // Entries are read from the manager's stored response rather than from
                            // obj.
                            runlist = RunQManager.getInstance().mRunResponse.getContent();
                            if (runlist != null) {
                                for (RunEntry runEntry : runlist) {
                                    Track track = new Track();
                                    track.setMovingDistance(runEntry.getDistance());
                                    // Seconds are converted to milliseconds in int arithmetic
                                    // before widening to long, so the value is exact only up to
                                    // 2147483 seconds.
                                    track.setSimulateTime((long) (runEntry.getTotalSeconds().intValue() * 1000));
                                    track.setBeginTime(runEntry.getStartAt());
                                    track.setEndTime(runEntry.getEndAt());
                                    track.setDescription(runEntry.getDescription());
                                    track.setRunTrackImage(runEntry.getImg());
                                    track.setLocation(runEntry.getLocation());
                                    // Upload 1 marks a server track. setTotalDistance divides only
                                    // upload-0 distances by 1000, and onItemClick treats upload 0
                                    // as a just-finished run.
                                    track.setUpload(1);
                                    // The server id is kept in the user-id field; onActivityResult
                                    // matches the returned trackID against it.
                                    track.setUserId(runEntry.getId());
                                    track.setConsumeCalorie(runEntry.getTotalCalories());
                                    track.setUniqueMack(runEntry.getPace());
                                    if(runEntry.getStepNumber()!=null) {
                                        track.setStepNumber(runEntry.getStepNumber());
                                    }
                                    // Type "RUNNING" becomes the outdoor place; any other type
                                    // becomes the pedometer place, which onItemClick opens as an
                                    // indoor run.
                                    track.setPlace(runEntry.getRunType().equals("RUNNING") ? TrackManager.PLACE : PedometerManager.PLACE);
                                    track.setClocked(runEntry.isClocked());
                                    track.setInvalid(runEntry.isInvalid());
                                    // For the logged-in user these are appended after the local
                                    // tracks already in currentList.
                                    currentList.add(track);
                                }
                                mAdapter.addList(currentList);
                            }
                            mAdapter.notifyDataSetChanged();

                            LogUtil.writeLog("tjy", "-----------getRecords-----month=" + month);
                            GridView gridView = (GridView) calendarViewPager.findViewById(0);
                            if (gridView != null) {
                                CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
                                if (adapter != null) {
                                    adapter.setMap(getRunNumMap(currentList));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            listView.setVisibility(View.VISIBLE);
                            setTotalDistance();
                            dismisWaitingDialog();
                        }
                    },
                    new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int code, JSONObject object) {
                            setTotalDistance();
                            showLacalData();
                            noPic.setVisibility(View.VISIBLE);
                            dismisWaitingDialog();
                        }
                    },
                    userUUID, yearMonth, this);
        }
    }

    /**
     * Subtracts 1 because the calendar header occupies list position 0.
     */
    @ItemClick(R.id.listview)
    protected void onItemClick(int position) {
        Track track = (Track) mAdapter.getItem(position - 1);
        if (track != null) {
            boolean isOutDoor = true;
            // Only the pedometer place opens the indoor detail screen; every other place opens the
            // outdoor one.
            if (track.getPlace().equals(PedometerManager.PLACE)) {
                isOutDoor = false;
            } else {
                isOutDoor = true;
            }
            Intent intent;
            if (isOutDoor) {
                intent = new Intent(getActivity(), RunOutdoorDetailActivity_.class);
            } else {
                intent = new Intent(getActivity(), RunIndoorDetailActivity_.class);
            }
            boolean isFinishRun = false;
            // A track that is not uploaded (upload 0) is passed on as a just-finished run.
            if (track.getUpload() == 0) {
                isFinishRun = true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putString("userUrl", userUrl);
            bundle.putString("userUUID", userUUID);
            bundle.putSerializable("track", track);
            intent.putExtras(bundle);
            intent.putExtra("isFinishRun", isFinishRun);
            intent.putExtra("isOutDoor", isOutDoor);
            startActivityForResult(intent, REFRESH);
        }
    }

    /**
     * Needs a non-empty trackID. The matching track is found by server id or local id. Delete
     * removes it and recounts the calendar, a sign change marks it clocked, and an upload reloads
     * everything. When several flags are set, delete wins, then sign change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH) {
            boolean isSignChanged = false;
            boolean isUploaded = false;
            boolean isDelete = false;
            String trackID = "";
            if (intent != null) {
                isSignChanged = intent.getBooleanExtra("isSignChanged", false);
                isUploaded = intent.getBooleanExtra("isUploaded", false);
                isDelete = intent.getBooleanExtra("delete", false);
                trackID = intent.getStringExtra("trackID");
            }
            if (trackID == null || trackID.equals("")) {
                return;
            }
            if ((isSignChanged || isDelete || isUploaded)) {
                int index = 0;
                Track changeTrack = null;
                for (Track track : currentList) {
                    // A null local id is compared as "", which can never match because an empty
                    // trackID returned earlier.
                    if (trackID.equals(track.getUserID()) || trackID.equals(track.getId() == null ? "" : String.valueOf(track.getId()))) {
                        changeTrack = track;
                        break;
                    }
                    // Counts the position of the match so the same slot can be removed or
                    // replaced.
                    index++;
                }
                if (changeTrack == null) {
                    return;
                }
                if (isDelete) {
                    currentList.remove(index);
                    mAdapter.refresh(currentList);
                    GridView gridView = (GridView) calendarViewPager.findViewById(0);
                    if (gridView != null && gridView.getAdapter() != null) {
                        HashMap<Integer, Integer> runNumMap = getRunNumMap(currentList);
                        ((CalendarAdapter) gridView.getAdapter()).setMap(runNumMap != null ? runNumMap : new HashMap<Integer, Integer>());
                        ((CalendarAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }
                    if (currentList.isEmpty()) {
                        // setTotalDistance leaves the text untouched for an empty list, so the old
                        // total is blanked here first.
                        totalDistance.setText("");
                    }
                    setTotalDistance();
                } else if (isSignChanged) {
                    changeTrack.setClocked(true);
                    currentList.remove(index);
                    // The same object goes back into the same slot, so list order is kept while
                    // the adapter redraws the clocked state.
                    currentList.add(index, changeTrack);
                    mAdapter.refresh(currentList);

                } else if (isUploaded) {
                    getFromDb();
                    getRecords();
                }
            }
        }
    }

    /**
     * Sums moving distances over currentList, dividing upload-0 values by 1000, then rounds
     * half-up to two decimals. For example, 1500 (not uploaded) becomes 1.5, plus 3.456 gives
     * 4.956, shown as 4.96. An empty list leaves the text unchanged.
     */
    private void setTotalDistance() {
        if (currentList != null && currentList.size() > 0) {
            double totalDis = 0;
            for (int i = 0; i < currentList.size(); i++) {
                double dis = currentList.get(i).getMovingDistance();
                if (currentList.get(i).getUpload() == 0) {
                    dis = dis / 1000;
                }
                totalDis = totalDis + dis;
            }
            BigDecimal b = new BigDecimal(totalDis);
            double distance = b.setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();

            totalDistance.setText("总里程：" + distance);
        }
    }

    /**
     * 收到刷新事件時，若顯示的是當月則重新加載數據
     */
    public void onEventMainThread(EventRefreshRecordList event) {
        // Either month string can still be null if an event arrives before init has run.
        if (yearMonth != null && nowYearMonth != null) {
            if (yearMonth.equals(nowYearMonth)) {
                getFromDb();
                getRecords();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the bus drops its reference to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        RunQManager.getInstance().cancel(this);
    }

    /**
     * Maps a zero-based page position to a one-based month: position 2 sets month 3.
     */
    class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            month = position + 1;
        }
    }


    /**
     * Counts runs per start-date day; for example, starts on days 5, 5 and 12 give {5=2, 12=1}.
     * Returns null, not an empty map, when the list is null or empty.
     */
    private HashMap<Integer, Integer> getRunNumMap(List<Track> currentList) {
        HashMap<Integer, Integer> map = null;
        if (currentList != null && currentList.size() > 0) {
            map = new HashMap<Integer, Integer>();
            for (Track info : currentList) {
                int time = 1;
                int day = info.getStartDate().getDate();
                LogUtil.writeLog("tjy", "------day=" + day);
                if (map.get(day) != null) {
                    // Adds this run to the count already stored for the same day.
                    time = time + map.get(day);// 累加同一天的跑步次數
                }
                map.put(day, time);
            }
        }
        return map;
    }
}
