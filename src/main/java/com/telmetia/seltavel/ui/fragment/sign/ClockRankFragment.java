/*
 * Shows the monthly check-in ranking: a list of users filtered by a distance range, a header with
 * the current user's goal, progress and rank, and a toolbar that fades in as the list scrolls. On
 * start the month's goal comes from cached preferences or from a request. That goal decides which
 * header stub is inflated and which distance range is used for the first request. The ranking is
 * then loaded page by page through SignManager. If no goal exists, the user can pick one; on
 * success the goal is cached, the header switches to the goal-set layout, the list reloads from
 * page one, and a share dialog opens that sends a screenshot and link to Wechat, Wechat Moments or
 * QQ through ShareSDK.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankEntry;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.sign.SelfGradActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignRecordDetailActivity_;
import com.telmetia.seltavel.ui.adapter.sign.ClockRankAdapter;
import com.telmetia.seltavel.ui.dialog.ClockShareDialog;
import com.telmetia.seltavel.ui.dialog.NumberPickerDialogFragment;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.popupwindow.ClockRankPopu;
import com.telmetia.seltavel.ui.view.observablescrollview.ObservableListView;
import com.telmetia.seltavel.ui.view.observablescrollview.ObservableScrollViewCallbacks;
import com.telmetia.seltavel.ui.view.observablescrollview.ScrollState;
import com.telmetia.seltavel.ui.view.observablescrollview.ScrollUtils;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the fragment, this class is the range popup's callback, the list's scroll callback
 * and the click handler for the header's range button and time row.
 */
@EFragment(R.layout.clock_rank_ui)
public class ClockRankFragment extends ActionBarFragment implements ClockRankPopu.PopuClickCallBack, ObservableScrollViewCallbacks, View.OnClickListener {
    @ViewById(R.id.listView)
    ObservableListView listView;
    @ViewById(R.id.toolbar)
    View mToolbarView;
    @ViewById(R.id.toolbarAvatar)
    ImageView toolbarAvatar;
    @ViewById(R.id.toolbarName)
    TextView toolbarName;
    @ViewById(R.id.toolbarTimes)
    TextView toolbarTimes;
    @ViewById(R.id.toolbarRanking)
    TextView toolbarRanking;
    @ViewById(R.id.toolbarCompleteDis)
    TextView toolbarCompleteDis;
    @ViewById(R.id.toolbarTimesPre)
    TextView toolbarTimesPre;
    @ViewById(R.id.toolbarRankingPre)
    TextView toolbarRankingPre;
    @ViewById(R.id.toolbarCompleteDisPre)
    TextView toolbarCompleteDisPre;
    @ViewById(R.id.toolbarLine1)
    View toolbarLine1;
    @ViewById(R.id.toolbarLine2)
    View toolbarLine2;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque; init sets
     * it to 180.
     */
    private int mParallaxImageHeight;

    /**
     * Of these constants, getRankList checks only COMEFROM_RUN_GROUP; the comeFrom value itself is
     * passed to every rank request.
     */
    public static final int COMEFROM_PERSONAL = 1;
    public static final int COMEFROM_RUN_GROUP = 2;
    public static final int COMEFROM_REGISTER = 3;
    public static final int COMEFROM_OTHER = 4;

    /**
     * Replaced by the signed-in user's UUID on each rank request when comeFrom is
     * COMEFROM_RUN_GROUP; it is also put into the share link.
     */
    @FragmentArg("userID")
    String userID;

    /**
     * Passed only to the share dialog.
     */
    @FragmentArg("count")
    int count;

    /**
     * A non-empty value switches the adapter into its group mode and is added to the rank request
     * and the share link.
     */
    @FragmentArg("groupID")
    String groupID;

    @FragmentArg("comeFrom")
    int comeFrom;

    private View headerView;
    private View footer;

    private ClockRankPopu clockRankPopu;
    /**
     * Next page to request. It starts at 1, rises only after a successful load, and is reset to 1
     * whenever the list is cleared for a new range or goal.
     */
    private int mPage = 1;

    LinearLayout rangeLayoutBtn;
    TextView rangeValue;
    TextView minValue;
    TextView maxValue;
    View lineView;
    ViewStub unSetStub;
    ViewStub settedStub;
    TextView timesView;
    TextView rankingView;
    TextView distanceView;
    TextView rankingTitle;
    RelativeLayout loadingLayout;
    LinearLayout stageLayout;
    LinearLayout typeLayout;
    /**
     * Range filter sent with each rank request, such as "start=20&end=50"; an empty string means
     * all distances. setRangeView keeps it in step with rangeStart and rangeEnd.
     */
    private String rangeStr = "";
    private ClockShareDialog shareDialog;

    private String shareUrl;
    /**
     * Base of the share link; the share click appends year, month, user and group parameters.
     */
    private String url = "http://static.share-host.example/static/signInShare/index.html?";

    //头像和姓名
    private ImageView avatarView1;
    private TextView nameView1;
    private ImageView avatarView2;
    private TextView nameView2;
    private ImageView avatarView3;
    private TextView nameView3;
    /**
     * Current filter bounds in km. (0, 0) means all distances, and an end of 0 with a non-zero
     * start means an open range above the start.
     */
    private int rangeStart;
    private int rangeEnd;
    private ClockRankEntry clockRankEntry;
    /**
     * Whole kilometres chosen in the goal picker; sent to createTask and cached as the goal
     * distance after success.
     */
    private int selectGoal = 0;
    private TextView settedGoalView;//设置成功的目标
    private TextView completeKm;//完成的公里数
    private TextView completeProgress;//完成的百分比
    private ProgressBar settedProgress;//完成的进度条
    /**
     * True when a goal exists for this month. Read from preferences in setGetGoalResult; it
     * decides which header stub is inflated and which header fill runs on page 1.
     */
    private boolean isSignExisted;
    private LinearLayout time_layout;
    /**
     * Path of the most recent share screenshot. Each share overwrites it, and onDestroy deletes
     * only the file it names.
     */
    private String shareImgUrl;
    private ClockRankAdapter adapter;

    private int setState = 0;//0表示没有进行设置，1表示正在进行设置，2表示已经设置

    @AfterViews
    public void init() {
        setTopBarView();
        // With 180, a scroll of 90 px gives the toolbar an alpha of 0.5; 180 px or more makes it
        // fully opaque.
        mParallaxImageHeight = 180;
        headerView = View.inflate(getActivity(), R.layout.clock_rank_header_view, null);
        initHeaderView();
        listView.addHeaderView(headerView);
        footer = View.inflate(getActivity(), R.layout.load_more_footer, null);
        // The footer stays hidden until a load-more starts, and is hidden again when that request
        // succeeds or fails.
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
        adapter = new ClockRankAdapter(getActivity(), !TextUtils.isEmpty(groupID));
        listView.setAdapter(adapter);
        listView.setScrollViewCallbacks(this);
        listView.onLoading();
        // Each load-more shows the footer and requests page mPage. A failed page leaves mPage
        // unchanged, so the next load-more retries it.
        listView.setLoadMoreListen(new ObservableListView.OnLoadMore() {
            @Override
            public void loadMore() {
                footer.setVisibility(View.VISIBLE);
                getRankList();
            }
        });
        getCurrentGaol();//获取本月目标，再加载排行榜
    }

    /**
     * Looks up the header's views once and keeps them in fields. The goal stubs stay uninflated
     * until setGetGoalResult picks one.
     */
    private void initHeaderView() {
        rangeLayoutBtn = (LinearLayout) headerView.findViewById(R.id.rangeLayoutBtn);
        rangeLayoutBtn.setOnClickListener(this);
        rangeValue = (TextView) headerView.findViewById(R.id.value);
        minValue = (TextView) headerView.findViewById(R.id.minValue);
        maxValue = (TextView) headerView.findViewById(R.id.maxValue);
        lineView = headerView.findViewById(R.id.line);
        unSetStub = (ViewStub) headerView.findViewById(R.id.unSetStub);
        settedStub = (ViewStub) headerView.findViewById(R.id.settedStub);
        timesView = (TextView) headerView.findViewById(R.id.times);
        rankingView = (TextView) headerView.findViewById(R.id.ranking);
        distanceView = (TextView) headerView.findViewById(R.id.distance);
        rankingTitle = (TextView) headerView.findViewById(R.id.rankingTitle);
        loadingLayout = (RelativeLayout) headerView.findViewById(R.id.loadingLayout);
        stageLayout = (LinearLayout) headerView.findViewById(R.id.stageLayout);
        typeLayout = (LinearLayout) headerView.findViewById(R.id.typeLayout);
        time_layout = (LinearLayout) headerView.findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);

        avatarView1 = (ImageView) headerView.findViewById(R.id.avatar1);
        nameView1 = (TextView) headerView.findViewById(R.id.name1);
        avatarView2 = (ImageView) headerView.findViewById(R.id.avatar2);
        nameView2 = (TextView) headerView.findViewById(R.id.name2);
        avatarView3 = (ImageView) headerView.findViewById(R.id.avatar3);
        nameView3 = (TextView) headerView.findViewById(R.id.name3);
        TextView rank1 = (TextView) headerView.findViewById(R.id.rank1);
        TextView rank2 = (TextView) headerView.findViewById(R.id.rank2);
        TextView rank3 = (TextView) headerView.findViewById(R.id.rank3);
        // The three top-rank labels use a bundled asset font; the font is loaded again each time
        // the header is built.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/clock_rank_text_font.ttf");
        rank1.setTypeface(fontFace);
        rank2.setTypeface(fontFace);
        rank3.setTypeface(fontFace);
    }

    //个人头像和姓名
    private void setTopBarView() {
        // Fills the collapsing toolbar from the signed-in user, so it needs a logged-in user
        // before views are bound.
        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), toolbarAvatar, BitMapUtils.getOptionsCircle());
        toolbarName.setText(UserManager.getInstance().getUser().getName());
    }

    //排行榜前三 头像和姓名
    private void setHeaderView(List<ClockRankListEntry> ranks) {
        int size = ranks.size();
        if (size == 1) {
            ImageLoader.getInstance().displayImage(ranks.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(ranks.get(0).name);
            avatarView2.setVisibility(View.GONE);
            avatarView3.setVisibility(View.GONE);
            nameView2.setVisibility(View.GONE);
            nameView3.setVisibility(View.GONE);
        } else if (size == 2) {
            ImageLoader.getInstance().displayImage(ranks.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(ranks.get(0).name);
            ImageLoader.getInstance().displayImage(ranks.get(1).avatar, avatarView2, BitMapUtils.getOptionsCircle());
            nameView2.setText(ranks.get(1).name);
            avatarView2.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.GONE);
            nameView2.setVisibility(View.VISIBLE);
            nameView3.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(ranks.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(ranks.get(0).name);
            ImageLoader.getInstance().displayImage(ranks.get(1).avatar, avatarView2, BitMapUtils.getOptionsCircle());
            nameView2.setText(ranks.get(1).name);
            ImageLoader.getInstance().displayImage(ranks.get(2).avatar, avatarView3, BitMapUtils.getOptionsCircle());
            nameView3.setText(ranks.get(2).name);
            avatarView2.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.VISIBLE);
            nameView2.setVisibility(View.VISIBLE);
            nameView3.setVisibility(View.VISIBLE);
        }
    }

    //排行榜
    private void getRankList() {
        // The full loading overlay is shown only for the first page; later pages show the footer
        // instead.
        if (mPage == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Any request still running under the "clockRank" tag is cancelled first, so a range
        // change or load-more does not race an older page.
        SignManager.getInstance().cancel("clockRank");
        if (comeFrom == COMEFROM_RUN_GROUP) {
            userID = UserManager.getInstance().getUser().getUserUUID();
        }

        SignManager.getInstance().getClockRank(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadingLayout.setVisibility(View.GONE);
                // The parsed result is read from SignManager's shared field rather than from the
                // callback's JSON.
                clockRankEntry = SignManager.getInstance().clockRankEntry;
                // Header stats and the top three are refreshed only from page 1. Later pages only
                // append rows and advance mPage.
                if (mPage == 1) {
                    // This relies on setGetGoalResult having already inflated the matching stub,
                    // because setSettedView writes to views that exist only after initSettedView.
                    if (isSignExisted) {
                        setSettedView();
                    } else {
                        setUnsetView();
                    }
                    // An empty first page hides the stage and type rows so the header shows no
                    // podium.
                    if (clockRankEntry.page.content.size() > 0) {
                        stageLayout.setVisibility(View.VISIBLE);
                        typeLayout.setVisibility(View.VISIBLE);
                        setHeaderView(clockRankEntry.page.content);
                    } else {
                        stageLayout.setVisibility(View.GONE);
                        typeLayout.setVisibility(View.GONE);
                    }
                }
                adapter.addList(clockRankEntry.page.content);
                mPage += 1;
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure the stage and type rows are shown again, and mPage is not advanced.
                loadingLayout.setVisibility(View.GONE);
                stageLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
            }
        }, mPage, userID, groupID, Util.getSysYear(), Util.getSysMonth(), rangeStr, comeFrom, "clockRank");
    }

    //没有设置目标的初始化布局
    private void initUnsetView() {
        View unSetView = unSetStub.inflate();
        ImageView unSettedAvatar = (ImageView) unSetView.findViewById(R.id.unSettedAvatar);
        TextView unSettedName = (TextView) unSetView.findViewById(R.id.unSettedName);
        View setGoalLayout = unSetView.findViewById(R.id.setGoalLayout);
        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), unSettedAvatar, BitMapUtils.getOptionsCircle());
        unSettedName.setText(UserManager.getInstance().getUser().getName());
        timesView.setText(R.string.un_join_in);
        rankingView.setText(R.string.have_no_ranking);
        setGoalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a createTask request is in flight (setState 1), taps only show a toast, so
                // a second request cannot start.
                if (setState == 1) {
                    ToastUtils.showToast("目标设置中", 0);
                } else {
                    new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder().title(R.string.set_month_goal)
                            .range(10, 1000, 50).unit(R.string.km2).positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                        @Override
                        public void onPostiveClick(View view, int interger, int fractional) {
                            // Only the integer part of the picked value is used; the fractional
                            // part is ignored.
                            selectGoal = interger;
                            createTask();
                        }
                    }).build().show(getFragmentManager(), "goal");
                }
            }
        });

        toolbarTimes.setText(R.string.un_join_in);
        toolbarRanking.setText(R.string.have_no_ranking);
        toolbarCompleteDis.setText(R.string.un_join_in);
    }

    //没有设置目标的表头显示数据
    private void setUnsetView() {
        // In the no-goal layout only the total distance is shown, and it is not rounded the way
        // setSettedView rounds it.
        distanceView.setText(clockRankEntry.totalDistance + "KM");
    }

    //已设置目标的表头布局
    private void initSettedView() {
        if (unSetStub != null) {
            // After its inflation, a ViewStub forwards setVisibility to the view it inflated, so
            // this hides the no-goal layout that was shown.
            unSetStub.setVisibility(View.GONE);
        }
        View setView = settedStub.inflate();
        View completeLayout = setView.findViewById(R.id.completeLayout);
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a rank response has set clockRankEntry; after that it opens
                // the personal grade screen with that entry.
                if (clockRankEntry != null) {
                    Intent intent = new Intent(getActivity(), SelfGradActivity_.class);
                    intent.putExtra("clockRankEntry", clockRankEntry);
                    startActivity(intent);
                }
            }
        });
        ImageView settedAvatar = (ImageView) setView.findViewById(R.id.settedAvatar);
        TextView settedName = (TextView) setView.findViewById(R.id.settedName);
        settedGoalView = (TextView) setView.findViewById(R.id.goal);
        completeKm = (TextView) setView.findViewById(R.id.completeKm);
        completeProgress = (TextView) setView.findViewById(R.id.completeProgress);
        settedProgress = (ProgressBar) setView.findViewById(R.id.progress);

        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), settedAvatar, BitMapUtils.getOptionsCircle());
        settedName.setText(UserManager.getInstance().getUser().getName());
    }

    //已设置目标时的表头显示数据
    private void setSettedView() {
        // Fills the goal header and toolbar from the latest rank response. Distances are rounded
        // half-up to two decimals, so 12.346 km is shown as 12.35KM.
        settedGoalView.setText("目标\n" + clockRankEntry.myTarget + "KM");
        BigDecimal bigDistance = new BigDecimal(clockRankEntry.myDistance);
        double distance = bigDistance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        completeKm.setText(distance + "KM");
        int percent = 0;
        // Percent of goal done, truncated and capped at 100. For example, 37.5 km of a 50 km goal
        // gives 75. 120 km of 100 km gives 120 and is capped to 100. A goal of 0 leaves it at 0,
        // which avoids dividing by zero.
        if (clockRankEntry.myTarget > 0) {
            percent = (int) (clockRankEntry.myDistance * 100 / clockRankEntry.myTarget);
            if (percent > 100) {
                percent = 100;
            }
        }
        completeProgress.setText("已完成\n" + percent + "%");
        settedProgress.setProgress(percent);
        timesView.setText(String.valueOf(clockRankEntry.myCount));
        // Rank is shown as position over total, for example "3/42".
        rankingView.setText(clockRankEntry.myRank + "/" + clockRankEntry.total);
        BigDecimal bigTotalDistance = new BigDecimal(clockRankEntry.totalDistance);
        double distance1 = bigTotalDistance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        distanceView.setText(distance1 + "KM");

        toolbarTimes.setText(String.valueOf(clockRankEntry.myCount));
        toolbarRanking.setText(clockRankEntry.myRank + "/" + clockRankEntry.total);
        toolbarCompleteDis.setText(distance + "KM");
    }

    //先获取当前的目标
    private void getCurrentGaol() {
        if (PreferencesUtils.getStr("preferences_tag_my_month_goal_time") != null && PreferencesUtils.getStr("preferences_tag_my_month_goal_time").equals(Util.getSysYear() + "_" + Util.getSysMonth())) {
            //已经请求过当月的打卡任务,使用之前的目标
            setGetGoalResult();
        } else {
            //请求当月的打卡任务目标
            SignManager.getInstance().getCurrentExisted(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    setGetGoalResult();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    // On failure no rank request is made, so the list stays empty until the
                    // fragment is rebuilt.
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast("获取排行榜失败", 0);
                }
            }, UserManager.getInstance().getUser().getUserUUID());
        }
    }

    /**
     * Reads the cached goal flag and distance, inflates the matching header stub, derives the
     * range filter from the goal, and loads the first page. Both the goal check and setSignSuccess
     * end here.
     */
    private void setGetGoalResult() {
        isSignExisted = PreferencesUtils.getBool("preferences_tag_my_month_goal_isexisted");
        double myTarget = PreferencesUtils.getFloat("preferences_tag_my_month_goal_dis");
        if (isSignExisted) {
            initSettedView();
        } else {
            initUnsetView();
        }
        rangeStr = getRangeStr(myTarget);
        getRankList();
    }

    /**
     * Picks the distance band that holds the goal, updates the range views, and returns the same
     * query string that setRangeView stores. Each lower bound is inclusive. A goal of 20 gives
     * "start=20&end=50", 35 gives the same, and 250 gives "start=200". Without a goal, all
     * distances are shown.
     */
    private String getRangeStr(double myTarget) {
        String rangeSte;
        if (!isSignExisted) {
            rangeSte = "";
            setRangeView(0, 0);//没有设置当月的打卡任务
        } else if (myTarget < 20) {
            rangeSte = "start=0&end=20";
            setRangeView(0, 20);
        } else if (myTarget < 50) {
            rangeSte = "start=20&end=50";
            setRangeView(20, 50);
        } else if (myTarget < 100) {
            rangeSte = "start=50&end=100";
            setRangeView(50, 100);
        } else if (myTarget < 200) {
            rangeSte = "start=100&end=200";
            setRangeView(100, 200);
        } else {
            rangeSte = "start=200";
            setRangeView(200, 0);
        }
        return rangeSte;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rangeLayoutBtn:
                showRangePopu();
                break;
            case R.id.time_layout:
                // Opens the check-in record detail for the current year and month; both are passed
                // as strings.
                Intent intent = new Intent(MainApplication.getInstance(), SignRecordDetailActivity_.class);
                intent.putExtra("year", String.valueOf(Util.getSysYear()));
                intent.putExtra("month", String.valueOf(Util.getSysMonth()));
                startActivity(intent);
                break;
        }
    }

    //请求打卡任务目标
    private void createTask() {
        setState = 1;
        showWaitingDialog(getString(R.string.setting_goal), true);
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("targetDistance", String.valueOf(selectGoal));
        SignManager.getInstance().createTask(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismisWaitingDialog();
                setSignSuccess();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                dismisWaitingDialog();
                if (jsonObject != null) {
                    try {
                        String msg = jsonObject.getString("message");
                        // The server's reply that this month's commitment already exists is
                        // handled like a success, so the header still switches to the goal-set
                        // layout.
                        if (msg != null && msg.equals("该月已承诺打卡")) {
                            setSignSuccess();
                        } else {
                            ToastUtils.showToast("创建打卡任务失败", 0);
                            setState = 0;
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast("创建打卡任务失败", 0);
                        setState = 0;
                    }
                } else {
                    ToastUtils.showToast("创建打卡任务失败", 0);
                    setState = 0;
                }
            }
        }, requestBody);
    }

    //打卡任务设置成功后的回调
    private void setSignSuccess() {
        setState = 2;
        mPage = 1;
        adapter.clear();
        // Preference writes take the value first and the key second. These are the three keys that
        // getCurrentGaol and setGetGoalResult read back.
        PreferencesUtils.saveStr(Util.getSysYear() + "_" + Util.getSysMonth(), "preferences_tag_my_month_goal_time");
        PreferencesUtils.saveBoolean(true, "preferences_tag_my_month_goal_isexisted");
        PreferencesUtils.saveFloat(selectGoal, "preferences_tag_my_month_goal_dis");
        ToastUtils.showToast("成功设置打卡承诺", 0);
        unSetStub.setVisibility(View.GONE);
        setGetGoalResult();
        showShareDialog();
    }

    /**
     * A new popup is built on every tap with the current bounds, and any open one is closed first.
     * It drops down 5 px below the range button.
     */
    private void showRangePopu() {
        if (clockRankPopu != null && clockRankPopu.isShowing()) {
            clockRankPopu.dismiss();
        }
        clockRankPopu = new ClockRankPopu(getActivity(), this, rangeStart, rangeEnd);
        clockRankPopu.showAsDropDown(rangeLayoutBtn, 0, 5);
    }

    @Override
    public void selectRange(int start, int end) {
        if (clockRankPopu != null) {
            clockRankPopu.dismiss();
        }
        if (start != rangeStart || end != rangeEnd) {
            setRangeView(start, end);
            adapter.clear();
            stageLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            mPage = 1;
            getRankList();
        }
    }

    /**
     * Stores the bounds, sets rangeStr, and updates the range label and ranking title. Three cases
     * exist. (0, 0) shows "全部" with no filter. (200, 0) shows "> 200KM" with "start=200". A closed
     * range such as (20, 50) shows min and max with a line between them, and the title is chosen
     * by its start: 0, 20, 50 or any other value.
     */
    private void setRangeView(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        if (start == 0 && end == 0) {
            rankingTitle.setText(R.string.clock_hero_ranking);
            rangeStr = "";
            minValue.setVisibility(View.GONE);
            maxValue.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            rangeValue.setVisibility(View.VISIBLE);
            rangeValue.setText("全部");
        } else if (start != 0 && end == 0) {
            rankingTitle.setText(R.string.clock_hero_ranking_5);
            minValue.setVisibility(View.GONE);
            maxValue.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            rangeValue.setVisibility(View.VISIBLE);
            rangeValue.setText("> " + start + "KM");
            rangeStr = "start=" + start;
        } else {
            if (start == 0) {
                rankingTitle.setText(R.string.clock_hero_ranking_1);
            } else if (start == 20) {
                rankingTitle.setText(R.string.clock_hero_ranking_2);
            } else if (start == 50) {
                rankingTitle.setText(R.string.clock_hero_ranking_3);
            } else {
                rankingTitle.setText(R.string.clock_hero_ranking_4);
            }
            minValue.setVisibility(View.VISIBLE);
            maxValue.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            rangeValue.setVisibility(View.GONE);
            minValue.setText(String.valueOf(start));
            maxValue.setText(end + "KM");
            rangeStr = "start=" + start + "&end=" + end;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        final int baseColor = getResources().getColor(R.color.text_white);
        final int textColor = getResources().getColor(R.color.text_black);
        final int textColor1 = getResources().getColor(R.color.text_red);
        final int lineColor = getResources().getColor(R.color.clock_rank_line);
        // The fade fraction grows with scroll up to the header height and is capped at 1. With a
        // height of 180, 45 px gives 0.25. The same alpha is applied to the background, texts,
        // divider lines and avatar, so they fade in together.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        toolbarName.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
        toolbarTimes.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor1));
        toolbarRanking.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor1));
        toolbarCompleteDis.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor1));
        toolbarTimesPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
        toolbarRankingPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
        toolbarCompleteDisPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
        toolbarLine1.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, lineColor));
        toolbarLine2.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, lineColor));
        toolbarAvatar.setAlpha(alpha);
    }

    /**
     * The scroll callback interface requires this method and the next one; this screen does
     * nothing on touch down, up or cancel.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Opened after a goal is set. The dialog's share buttons are routed to shareClick, and the
     * dialog is told whether a goal exists.
     */
    public void showShareDialog() {
        shareDialog = new ClockShareDialog(getActivity(), shareClick, isSignExisted);
        shareDialog.setCount(count);
        shareDialog.show();
    }

    /**
     * Builds the share title from the user's name and the current month. The link is built once
     * and reused by later shares. Each branch screenshots the dialog, fills that platform's share
     * params and dismisses the dialog.
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String shateTitle = UserManager.getInstance().getUser().getName() + "邀请你参加" + Util.getSysMonth() + "月运动打卡挑战";
            String content = "在约跑，挑战自我，遇见最好的自己！";
            if (shareUrl == null || shareUrl.equals("")) {
                shareUrl = url + "year=" + Util.getSysYear() + "&month=" + Util.getSysMonth() + "&userUUID=" + userID + "&groupId=" + groupID;
            }
            switch (v.getId()) {
                case R.id.wechatLayout:
                    // Each target takes a screenshot of the dialog's share view. Only the Moments
                    // variant passes the R.drawable.seltavel_qr drawable. The screenshot path is
                    // kept for cleanup in onDestroy.
                    shareImgUrl = Util.getCurrentImg(shareDialog.getShareView(), 0, true);
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(shateTitle);
                    sp.setUrl(shareUrl);
                    sp.setImagePath(shareImgUrl);
                    sp.setText(content);
                    sp.setShareType(4);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // Wechat and Moments sharing runs only when the client app is installed;
                    // otherwise a toast asks the user to install it.
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", 0);
                    }
                    shareDialog.dismiss();
                    break;
                case R.id.friendLayout:
                    shareImgUrl = Util.getCurrentImg(shareDialog.getShareView(), R.drawable.seltavel_qr, true);
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setUrl(shareUrl);
                    sps.setTitle(shateTitle);
                    sps.setText(content);
                    sps.setImagePath(shareImgUrl);
                    sps.setShareType(4);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", 0);
                    }
                    shareDialog.dismiss();
                    break;
                case R.id.qqLayout:
                    shareImgUrl = Util.getCurrentImg(shareDialog.getShareView(), 0, true);
                    QQ.ShareParams spsp = new QQ.ShareParams();
                    spsp.setImagePath(shareImgUrl);//截图
                    spsp.setTitleUrl(shareUrl);//链接
                    spsp.setTitle(shateTitle);
                    spsp.setText(content);
                    spsp.setShareType(4);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spsp);
                    shareDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareImgUrl != null && !shareImgUrl.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    File file = new File(shareImgUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }.start();
        }
    }
}
