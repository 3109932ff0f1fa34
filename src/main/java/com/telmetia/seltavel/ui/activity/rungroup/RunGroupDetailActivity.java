/*
 * Shows one running group's detail screen: a header with the group's name, ID, member count and
 * icon, three animated progress rings, and a two-page pager holding a task page and an activity
 * page. Setup runs once views are bound: the header widgets are wired, the group detail is
 * requested, two list fragments are built, and three list requests are fired. Each list request
 * stores its result in a field of this activity and then sends message 1 to the handler of the
 * fragment that shows it. A drag-to-collapse top panel and a swipe-refresh layout take turns
 * owning vertical gestures; the panel's state decides which one is active.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.seltavel.core.apiresponses.GroupTasksResponse;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImageShowerActivity_;
import com.telmetia.seltavel.ui.activity.task.CreateTaskActivity_;
import com.telmetia.seltavel.ui.fragment.rungroup.CreateGroupFragment;
import com.telmetia.seltavel.ui.view.PagerSlidingTabStrip;
import com.telmetia.seltavel.ui.view.chat.RMGroupInnerChatListPopupWindow;
import com.telmetia.seltavel.ui.view.rungroup.DragTopLayout;
import com.telmetia.seltavel.ui.view.rungroup.RoundProgressBar;
import com.telmetia.seltavel.ui.view.rungroup.RoundSectorProgressBar;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.json.JSONObject;

/**
 * 跑团详情
 */
@EActivity(R.layout.run_group_detail_activity)
@SuppressWarnings("ResourceType")
public class RunGroupDetailActivity extends FragmentActivity implements View.OnClickListener {
    private static final String WEEKGROUPDISTANCE = "WEEKDISTANCE";
    /**
     * Pager whose page index is used by the refresh logic: 0 is the task fragment and 1 is the
     * activity fragment, matching the order of fragmentList and DOATitles.
     */
    private ViewPager showDekaronOrActivity;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private RoundSectorProgressBar runGroupEvery, runGroupAll;
    private RoundProgressBar runGroupToday;

    private TextView weekDistance, everyBadyWeekDistance, todayCard;
    /**
     * Holds the two fragments in page order; the adapter reads pages from this list by position.
     */
    private List<RunGroupDOAFragment> fragmentList;
    /**
     * Tab titles, indexed by the same position as fragmentList, so the two lists must be filled in
     * the same order.
     */
    private List<String> DOATitles = new ArrayList<String>();
    /**
     * Task page fragment; both fragments share this activity's swipe-refresh and drag layouts.
     */
    private RunGroupDOAFragment dekarFragment;
    /**
     * Handler taken from the task fragment; a message with what = 1 is sent to it after each task
     * list is stored.
     */
    private Handler dekaronCall;
    /**
     * Last task list returned by the server, replaced on every successful task request and read
     * back by the fragments through their refresh listener.
     */
    private List<GroupTaskCommand> dekaronDatas;


    private RunGroupDOAFragment activityFragment;
    /**
     * Date-group keys from the last date-group request; getActivityChildList reads one entry per
     * child request.
     */
    private List<String> dateGroup;
    private Handler activityCall;
    /**
     * Current activities; set to null before a pull-to-refresh on the activity page and replaced
     * when the new list arrives.
     */
    private List<ActivityListEntry> activityingDatas;
    /**
     * Past activities built up across several child requests: the first reply becomes the list and
     * later replies are appended to it, so entries follow reply arrival order.
     */
    private List<ActivityListEntry> activityedDatas;


    private TextView runGroupASet, runGroupDSet, runGroupChat;//活动  任务 聊天


    ImageView mGroupDetailBg;
    InputMethodManager inputManager;

    private SwipeRefreshLayout runGroupSwipeRefresh;

    private DragTopLayout dragTopLayout;

    TextView mGroupName; //顶部名称

    TextView runGroupRank;//顶部右侧排名

    TextView runGroupPeoPle;//顶部右侧人数

    TextView mGroupId;//团ID

    /**
     * Group detail, null until the detail request succeeds; every click handler that reads it
     * checks for null first, so taps before loading do nothing.
     */
    GroupDetailsEntry mGroup;

    /**
     * Set in onDestroy so that a late detail reply does not animate the distance rings of a
     * destroyed screen.
     */
    private boolean isFinishing = false;

    /**
     * Injected from the launching intent's "groupID" extra before init runs; every request and
     * every launched screen uses it.
     */
    @Extra("groupID")
    String groupID;
    String nickName = null;

    //加入群聊界面
    private RMGroupInnerChatListPopupWindow chatListPopupWindow;


    /**
     * Runs after the layout is bound. initView must come before the fragments are built, because
     * the fragments receive runGroupSwipeRefresh and dragTopLayout, and those fields are only
     * assigned there. The order of the requests' replies is not fixed, so each callback writes its
     * own field.
     */
    @SuppressLint("NewApi")
    @AfterViews
    void init() {
        initMockActionBar();
        inputManager = (InputMethodManager) MainApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();

        // The detail request is issued before the fragments exist; its callback only touches
        // header views and rings, so it does not depend on the fragments.
        RunGroupQManager.getInstance()
                .getGroupDetail(null,
                        new SeltaVelJsonRequest.SuccessListener() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The reply is read from the manager's stored response, not parsed
                                // from jsonObject. The three calls after it all use mGroup's
                                // member count.
                                mGroup = RunGroupQManager.getInstance().mGroupDetailsResponse;
                                initGroupInfo(mGroup);
                                setGroupWeekDistance(mGroup.getWeekKm());
                                showClock(mGroup.getMonthClockCount());
                            }

                        }, new SeltaVelJsonRequest.FailListener() {


                            @Override
                            public void onFail(int responseCode,
                                               JSONObject jsonObject) {

                            }
                        }, groupID, UserManager.getInstance().getUser().getUserUUID());

        // Added in the same order as the fragments below: first tasks, then activities.
        DOATitles.add("训练任务");
        DOATitles.add("跑团活动");
        // Each fragment receives its own pair of sub-tab titles under the "title" key, as an
        // ArrayList.
        Bundle data = new Bundle();
        List<String> dekaronTitles = new ArrayList<>();
        dekaronTitles.add("所有挑战");
        dekaronTitles.add("我的挑战");
        data.putStringArrayList("title", (ArrayList<String>) dekaronTitles);
        dekarFragment = new RunGroupDOAFragment();
        dekarFragment.setArguments(data);
        // The handler is captured here, before any list request is made, so the callbacks that
        // send message 1 always find it set.
        dekaronCall = dekarFragment.getHandler();
        dekarFragment.setSwipeRefreshLayout(runGroupSwipeRefresh);
        dekarFragment.setDragTopLayout(dragTopLayout);
        // The listener returns whatever the fields hold at the moment of the call, so the fragment
        // sees lists reassigned after construction. Both fragments get the same three getters.
        dekarFragment.setRefashListener(new RunGroupDOAFragment.RefashListener() {
            @Override
            public List<ActivityListEntry> getRunGroupActivityingDatas() {
                return activityingDatas;
            }

            @Override
            public List<ActivityListEntry> getRunGroupActivityedDatas() {
                return activityedDatas;
            }

            @Override
            public List<GroupTaskCommand> getRunGroupDekaronDatas() {
                return dekaronDatas;
            }
        });

        // The activity fragment is built the same way as the task fragment but receives its own
        // titles; it is the target of activityCall.
        List<String> activityTitles = new ArrayList<>();
        activityTitles.add("近期活动");
        activityTitles.add("往期活动");
        Bundle data1 = new Bundle();
        data1.putStringArrayList("title", (ArrayList<String>) activityTitles);
        activityFragment = new RunGroupDOAFragment();
        activityFragment.setArguments(data1);
        activityCall = activityFragment.getHandler();
        activityFragment.setSwipeRefreshLayout(runGroupSwipeRefresh);
        activityFragment.setDragTopLayout(dragTopLayout);
        activityFragment.setRefashListener(new RunGroupDOAFragment.RefashListener() {
            @Override
            public List<ActivityListEntry> getRunGroupActivityingDatas() {
                return activityingDatas;
            }

            @Override
            public List<ActivityListEntry> getRunGroupActivityedDatas() {
                return activityedDatas;
            }

            @Override
            public List<GroupTaskCommand> getRunGroupDekaronDatas() {
                return dekaronDatas;
            }
        });
        // The list order fixes page positions: 0 is the task fragment and 1 is the activity
        // fragment.
        fragmentList = new ArrayList<RunGroupDOAFragment>();
        fragmentList.add(dekarFragment);
        fragmentList.add(activityFragment);
        // The tab strip is bound after the adapter is set, so it reads page count and titles from
        // the adapter.
        showDekaronOrActivity.setAdapter(new MyViewPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        pagerSlidingTabStrip.setViewPager(showDekaronOrActivity);


        // Current activities are requested first, then the date groups for past activities, then
        // tasks. All three run at once, and their replies can arrive in any order.
        getActivityDatas(false);
        getActivityDatas(true);
        getDekaronDatas();
    }

    /**
     * Fills the two distance rings, each scaled to a maximum of 63 progress units. Per-member
     * distance is rounded to two decimals. Example: weekKm 100 with 3 members gives 33.333, which
     * becomes 33.33; 33.33 / 40 * 63 = 52.49, cast to 52. The group ring gives 100 / 200 * 63 =
     * 31.5, cast to 31.
     */
    private void setGroupWeekDistance(double weekKm) {
        if (!isFinishing) {
            // The member count comes from mGroup, so this method is only called after mGroup is
            // assigned in the detail callback.
            double eWeek = weekKm / mGroup.getMemberAmount();
            // Rounds to hundredths: 33.333 * 100 = 3333.3, Math.round gives 3333, divided by 100
            // gives 33.33.
            eWeek = (double) (Math.round(eWeek * 100)) / 100;
            int every = (int) ((eWeek / 40) * 63);

            everyBadyWeekDistance.setText(eWeek + "km");
            // Caps the ring at its full value of 63 once the distance reaches 40 km or more per
            // member.
            if (every >= 63) {
                runGroupEvery.setAanimationProgress(63, 50);
            } else {
                runGroupEvery.setAanimationProgress(every, 50);
            }

            weekDistance.setText(weekKm + "km");
            int all = (int) (((weekKm / 200)) * 63);
            // The group ring reaches its cap of 63 at 200 km for the week.
            if (all >= 63) {
                runGroupAll.setAanimationProgress(63, 50);
            } else {
                runGroupAll.setAanimationProgress(all, 50);
            }
        }
    }

    /**
     * Today's ring shows percent of members who checked in, computed in integer arithmetic.
     * Example: 5 of 20 members gives 500 / 20 = 25; 1 of 3 gives 100 / 3 = 33.
     */
    private void showClock(int people) {
        int temp = people * 100 / mGroup.getMemberAmount();
        runGroupToday.setAanimationProgress(temp, 50);
        todayCard.setText(people + "人");
    }


    /**
     * Wires the custom top bar's two buttons. The "more" button only responds once mGroup is
     * loaded.
     */
    private void initMockActionBar() {
        findViewById(R.id.run_group_detail_more).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (mGroup != null) {
                    Intent intent = new Intent(RunGroupDetailActivity.this, RunGroupSettingsActivity_.class);
                    // Turns on the icon view's drawing cache so its current pixels can be copied
                    // into a standalone bitmap. The cache is turned off again after the launch.
                    mGroupDetailBg.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(mGroupDetailBg.getDrawingCache());
                    Bundle bundle = new Bundle();

                    // The settings screen receives everything in one nested Bundle under the
                    // "bundle" extra: the icon bitmap, groupID, the joined flag and the serialized
                    // group.
                    bundle.putParcelable("bitmap", bitmap);
                    bundle.putString("groupID", groupID);
                    bundle.putBoolean("isJoined", mGroup.getState().getIsJoined());
                    bundle.putSerializable("mGroup", mGroup);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    mGroupDetailBg.setDrawingCacheEnabled(false);
                }

            }


        });
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RunGroupDetailActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Binds every view field. It must run before anything reads these fields, including the
     * fragments that are handed the swipe and drag layouts.
     */
    private void initView() {
        mGroupDetailBg = (ImageView) findViewById(R.id.runGroupHeadIcn);
        mGroupDetailBg.setOnClickListener(this);
        mGroupName = (TextView) findViewById(R.id.runGroupName);

        runGroupRank = (TextView) findViewById(R.id.runGroupRank);
        runGroupRank.setOnClickListener(this);

        runGroupPeoPle = (TextView) findViewById(R.id.runGroupPeoPle);
        runGroupPeoPle.setOnClickListener(this);

        mGroupId = (TextView) findViewById(R.id.runGroupIDAndQuantity);

        weekDistance = (TextView) findViewById(R.id.tv_rungroup_weekdistance);
        todayCard = (TextView) findViewById(R.id.tv_rungroup_daycard);
        everyBadyWeekDistance = (TextView) findViewById(R.id.tv_rungroup_everybady_weekdistance);
        showDekaronOrActivity = (ViewPager) findViewById(R.id.runGroupDOAViewPager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.runGroupDOAViewPagerTabs);

        runGroupAll = (RoundSectorProgressBar) findViewById(R.id.runGroupCircleAllDistance);
        runGroupAll.setCricleProgressColor(getResources().getColor(R.color.roundProgressBar_all));
        runGroupEvery = (RoundSectorProgressBar) findViewById(R.id.runGroupCircleEveryDistance);
        runGroupEvery.setCricleProgressColor(getResources().getColor(R.color.roundProgressBar_every));
        runGroupToday = (RoundProgressBar) findViewById(R.id.runGroupCircleTodayDo);
        runGroupToday.setCricleProgressColor(getResources().getColor(R.color.roundProgressBar_today));

        runGroupSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.runGroupSwipeRefresh);
        // Pull-to-refresh starts disabled; the panel listener below turns it on only when the top
        // panel is collapsed.
        runGroupSwipeRefresh.setEnabled(false);
        runGroupSwipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        dragTopLayout = (DragTopLayout) findViewById(R.id.dragTopLayout);
        dragTopLayout.setOverDrag(false);

        runGroupChat = (TextView) findViewById(R.id.runGroupChat);
        runGroupChat.setOnClickListener(this);
        runGroupDSet = (TextView) findViewById(R.id.runGroupDSet);
        runGroupDSet.setOnClickListener(this);
        runGroupASet = (TextView) findViewById(R.id.runGroupASet);
        runGroupASet.setOnClickListener(this);

        // While the user drags horizontally between pages, refresh is switched off so the gesture
        // is not taken as a pull-down. Returning false lets the pager still handle the touch.
        showDekaronOrActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        runGroupSwipeRefresh.setEnabled(false);
                        break;
                }
                return false;
            }
        });

        // The spinner is hidden right away, not when data arrives. Page 0 reloads tasks. Page 1
        // clears the current-activity list and reloads only that list; past activities are not
        // fetched again.
        runGroupSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runGroupSwipeRefresh.setRefreshing(false);
                if (showDekaronOrActivity.getCurrentItem() == 0) {
                    getDekaronDatas();
                } else if (showDekaronOrActivity.getCurrentItem() == 1) {
                    activityingDatas = null;
                    getActivityDatas(false);
                }
            }
        });


        // Keeps the panel and the refresh layout exclusive. When collapsed, panel touch mode is
        // off and pull-to-refresh is on. When expanded, the reverse is true. A sliding state
        // changes neither.
        dragTopLayout.listener(new DragTopLayout.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                if (dragTopLayout.getState() != DragTopLayout.PanelState.SLIDING &&
                        dragTopLayout.getState() == DragTopLayout.PanelState.COLLAPSED) {
                    dragTopLayout.setTouchMode(false);
                    runGroupSwipeRefresh.setEnabled(true);
                } else if (dragTopLayout.getState() != DragTopLayout.PanelState.SLIDING &&
                        dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED) {
                    dragTopLayout.setTouchMode(true);
                    runGroupSwipeRefresh.setEnabled(false);
                }
            }

            @Override
            public void onSliding(float ratio) {

            }

            @Override
            public void onRefresh() {

            }
        });
    }

    /**
     * Fills the header from the loaded group. The plain "ID: n" text is kept when the privacy
     * value matches none of the three known types. For a matching type it is replaced with the ID
     * plus the member count.
     */
    private void initGroupInfo(GroupDetailsEntry group) {

        mGroupName.setText(group.getName());
        mGroupId.setText("ID: " + group.getGroupNumber());


        // Privacy is read from mGroup rather than from the parameter; init passes mGroup in, so
        // both are the same object.
        String grouptype = mGroup.getGroupPrivacy();


        if (grouptype.equalsIgnoreCase(CreateGroupFragment.TYPE_PUBLIC)) {

            mGroupId.setText("ID:" + group.getGroupNumber() + " | 成员:" + mGroup.getMemberAmount() + " 人");
        } else if (grouptype.equalsIgnoreCase(CreateGroupFragment.TYPE_PROTECTED)) {

            mGroupId.setText("ID:" + group.getGroupNumber() + " | 成员:" + mGroup.getMemberAmount() + " 人");
        } else if (grouptype.equalsIgnoreCase(CreateGroupFragment.TYPE_PRIVATE)) {

            mGroupId.setText("ID:" + group.getGroupNumber() + " | 成员:" + mGroup.getMemberAmount() + " 人");
        }
        // Loads the group icon asynchronously into the header image with circular display options;
        // the same view is copied as a bitmap for the settings screen.
        ImageLoader.getInstance().displayImage(group.getIcon(),
                mGroupDetailBg, BitMapUtils.getOptionsCircle());
    }

    /**
     * With isEnd false it loads current activities in one request. With isEnd true it first loads
     * the date groups, then issues one child request per selected group to build the past-activity
     * list.
     */
    private void getActivityDatas(final boolean isEnd) {
        if (!isEnd) {
            ActivityQManager.getInstance()
                    .getActivityList(getSupportFragmentManager(),
                            new SeltaVelJsonRequest.SuccessListener() {

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    // Replaces the whole current-activity list with the stored
                                    // response content, then tells the activity fragment to
                                    // redraw.
                                    activityingDatas =
                                            ActivityQManager.getInstance()
                                                    .mActivityListResponse
                                                    .getContent();
                                    activityCall.sendEmptyMessage(1);
                                }

                            }, new SeltaVelJsonRequest.FailListener() {


                                @Override
                                public void onFail(int responseCode,
                                                   JSONObject jsonObject) {
                                }
                            }, groupID, UserManager.getInstance().getUser().getUserUUID());

        } else {
            ActivityQManager.getInstance()
                    .getActivityDateGroups(getSupportFragmentManager(),
                            new SeltaVelJsonRequest.SuccessListener() {

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    // Kept in a field because each getActivityChildList call reads
                                    // its date key from it by index.
                                    dateGroup = ActivityQManager.getInstance()
                                            .mActivityDateGroup.getContent();
                                    if (dateGroup != null && dateGroup.size() > 0) {
                                        // only the last two date groups are loaded
                                        int i = dateGroup.size() - 2;
                                        if (i < 0) {
                                            i = 0;
                                        }
                                        for (; i < dateGroup.size(); i++) {
                                            getActivityChildList(i);
                                        }
                                    }
                                }


                            }, new SeltaVelJsonRequest.FailListener() {


                                @Override
                                public void onFail(int responseCode,
                                                   JSONObject jsonObject) {

                                }
                            }, groupID, isEnd);
        }
    }

    /**
     * Requests the past activities for one date group and merges them into activityedDatas. The
     * fragment is redrawn after every reply, so the list can grow across several redraws.
     */
    private void getActivityChildList(int i) {
        ActivityQManager.getInstance()
                .getActivityListChild(null,
                        new SeltaVelJsonRequest.SuccessListener() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The first reply to arrive becomes the list itself; later replies
                                // are appended to that same list object.
                                if (activityedDatas == null) {
                                    activityedDatas =
                                            ActivityQManager.getInstance()
                                                    .mActivityListChildResponse
                                                    .getContent();
                                } else {
                                    List<ActivityListEntry> list =
                                            ActivityQManager.getInstance()
                                                    .mActivityListChildResponse
                                                    .getContent();
                                    activityedDatas.addAll(list);
                                }
                                activityCall.sendEmptyMessage(1);
                            }


                        }, new SeltaVelJsonRequest.FailListener() {


                            @Override
                            public void onFail(int responseCode,
                                               JSONObject jsonObject) {

                            }
                        }, groupID, true, dateGroup.get(i));
    }


    /**
     * Loads the group's task list. The reply body is parsed directly with Gson instead of being
     * read from a manager field.
     */
    private void getDekaronDatas() {
        RunGroupManager.getInstance()
                .getGroupTask(getSupportFragmentManager(),
                        new SeltaVelJsonRequest.SuccessListener() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Gson gson = new Gson();
                                // The whole response object is converted back to a string and
                                // mapped onto GroupTasksResponse; the task list comes from its
                                // getGroupTaskCommands.
                                GroupTasksResponse groupTasksResponse = gson.fromJson(jsonObject.toString(), GroupTasksResponse.class);
                                dekaronDatas = groupTasksResponse.getGroupTaskCommands();
                                Log.d("我的任务列表", String.valueOf(dekaronDatas));
                                // The fragment is notified whenever a task list is returned, even
                                // an empty one, so that removed tasks disappear from the screen.
                                if (dekaronDatas != null) {
                                    dekaronCall.sendEmptyMessage(1);
                                }
                            }

                        }, new SeltaVelJsonRequest.FailListener() {


                            @Override
                            public void onFail(int responseCode,
                                               JSONObject jsonObject) {

                            }
                        }, 0, groupID);

    }


    /**
     * Serves pages from the list it is given and takes tab titles from the enclosing activity's
     * DOATitles at the same position.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<RunGroupDOAFragment> fragmentList;

        public MyViewPagerAdapter(FragmentManager fm,
                                  List<RunGroupDOAFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DOATitles.get(position);
        }
    }


    /**
     * Routes the header and bottom-bar taps. Creating an activity or a task requires the user to
     * be a group member; otherwise a toast explains that joining is needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runGroupASet:
                if (mGroup != null && mGroup.getState().getIsJoined()) {
                    Intent intent1 = new Intent(RunGroupDetailActivity.this, ActivityDetailActivity_.class);
                    intent1.putExtra("isDetail", false);
                    intent1.putExtra("groupID", groupID);

                    startActivity(intent1);
                } else {
                    ToastUtils.showToast("您还不是团成员，请加入团才能创建团活动。", 1);
                }
                break;
            case R.id.runGroupChat:
                // The chat popup is built once, on first tap, and reused for later taps; each tap
                // shows it anchored to the tapped view.
                if (chatListPopupWindow == null) {
                    chatListPopupWindow = new RMGroupInnerChatListPopupWindow(RunGroupDetailActivity.this, v, groupID);
                    chatListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                chatListPopupWindow.show(v);


                break;
            case R.id.runGroupDSet:
                if (mGroup != null && mGroup.getState().getIsJoined()) {
                    Intent intent = new Intent(RunGroupDetailActivity.this, CreateTaskActivity_.class);
                    intent.putExtra("groupID", groupID);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("您还不是团成员，请加入团才能创建团任务。", 1);
                }


                break;
            case R.id.runGroupHeadIcn:

                if (mGroup != null) {
                    Intent intent = new Intent(this, ImageShowerActivity_.class);
                    intent.putExtra("imageShow", mGroup.getIcon());
                    startActivity(intent);
                }

                break;

            case R.id.runGroupPeoPle:

                if (mGroup != null) {
                    // The members screen receives the nickName field and the joined flag from the
                    // loaded group.
                    Intent inte = new Intent(this, RunGroupMembersActivity_.class);
                    inte.putExtra("nickName", nickName);
                    inte.putExtra("isJoined", mGroup.getState().getIsJoined());
                    startActivity(inte);
                }
                break;

            case R.id.runGroupRank:
                if (mGroup != null) {
                    Intent intent2 = new Intent(this, RunGroupRankingActivity_.class);
                    intent2.putExtra("RunGroupRankingName", mGroup.getName());
                    intent2.putExtra("RunGroupRankingGroup", mGroup.getId());
                    startActivity(intent2);
                }
                break;

        }
    }


    /**
     * Marks the screen as finishing, clears the group feed response kept on the shared
     * FeedQManager instance, and stops the three ring animations.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinishing = true;
        if (FeedQManager.getInstance().mGroupFeedListResponse != null) {
            FeedQManager.getInstance().mGroupFeedListResponse = null;
        }
        runGroupEvery.cancelAnimation();
        runGroupToday.cancelAnimation();
        runGroupAll.cancelAnimation();


    }

    /**
     * Back first restores the top panel: when touch mode is off (the collapsed state set by the
     * panel listener), it toggles the panel, turns touch mode back on, and consumes the key. Every
     * other key, and back while touch mode is on, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !dragTopLayout.getTouchMode()) {
            dragTopLayout.toggleTopView();
            dragTopLayout.setTouchMode(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
