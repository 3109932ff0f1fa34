/*
 * Shows a monthly check-in ranking for the current user, optionally within a group, with a
 * personal summary and a podium above a paged list. On start, init builds the list, then
 * getCurrentGaol decides from cached preferences or a network lookup whether the user has set a
 * monthly distance goal. setGetGoalResult then inflates one of two summary stubs, derives a
 * distance range from the goal and calls getRankList, which appends pages to the adapter and fills
 * the header on page one. Setting a goal runs through a number picker, createTask and
 * setSignSuccess, which caches the goal and reloads from page one. Changing the range in the popup
 * also resets paging; scrolling fades the toolbar in, and a share dialog posts a link to WeChat,
 * Moments or QQ.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankEntry;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.sign.ClockRankAdapter;
import com.telmetia.seltavel.ui.dialog.ClockShareDialog;
import com.telmetia.seltavel.ui.dialog.NumberPickerDialogFragment;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡排行榜
 */
@EActivity(R.layout.clock_rank_ui)
public class ClockRankActivity extends BaseActionBarActivity implements ClockRankPopu.PopuClickCallBack,ObservableScrollViewCallbacks,View.OnClickListener {

    /**
     * Load-more footer; shown while a further page is requested and hidden again when that request
     * succeeds or fails.
     */
    private View footer;
    private ClockRankAdapter adapter;
    private View headerView;

    /**
     * For run-group entries this is replaced by the current user's UUID before every rank request;
     * it is also put into the share link.
     */
    @Extra("userID")
    String userID;

    /**
     * unSetStub is inflated by initUnsetView and settedStub by initSettedView; the cached goal
     * flag decides which of the two is used.
     */
    ViewStub unSetStub;
    ViewStub settedStub;

    TextView timesView;
    TextView rankingView;
    TextView distanceView;

    TextView rankingTitle;

    RelativeLayout loadingLayout;
    LinearLayout stageLayout;
    LinearLayout typeLayout;
    LinearLayout rangeLayoutBtn;
    TextView rangeValue;
    TextView minValue;
    TextView maxValue;
    View lineView;

    private ImageView avatarView1;
    private TextView nameView1;
    private ImageView avatarView2;
    private TextView nameView2;
    private ImageView avatarView3;
    private TextView nameView3;

    @Extra("groupID")
    String groupID;

    @ViewById(R.id.listView)
    ObservableListView listView;

    @ViewById(R.id.toolbar)
    View mToolbarView;

    @ViewById(R.id.toolbarName)
    TextView toolbarName;
    @ViewById(R.id.toolbarAvatar)
    ImageView toolbarAvatar;//头像
    @ViewById(R.id.toolbarTimes)
    TextView toolbarTimes;//月打卡次数
    @ViewById(R.id.toolbarRanking)
    TextView toolbarRanking;//排名
    @ViewById(R.id.toolbarCompleteDis)
    TextView toolbarCompleteDis;//已完成

    @ViewById(R.id.toolbarTimesPre)
    TextView toolbarTimesPre;//月打卡次数
    @ViewById(R.id.toolbarRankingPre)
    TextView toolbarRankingPre;//排名
    @ViewById(R.id.toolbarCompleteDisPre)
    TextView toolbarCompleteDisPre;//已完成

    @ViewById(R.id.toolbarLine1)
    View toolbarLine1;
    @ViewById(R.id.toolbarLine2)
    View toolbarLine2;

    /**
     * Scroll distance over which the toolbar goes from transparent to opaque; init sets it to 180.
     */
    private int mParallaxImageHeight;
    private ClockRankEntry clockRankEntry;
    /**
     * Next page to request, starting at 1; it goes up by one after each successful load and is
     * reset to 1 when the range changes or a goal is set. Page 1 is also the only page that
     * refreshes the header.
     */
    private int mPage = 1;
    /**
     * Range query fragment sent with each rank request, e.g. "start=20&end=50"; empty means all
     * distances. setRangeView keeps it in step with rangeStart and rangeEnd.
     */
    private String rangeStr = "";

    private ClockRankPopu clockRankPopu;

    /**
     * Whole kilometres picked in the goal dialog; sent as targetDistance and cached as the month's
     * goal on success.
     */
    private int selectGoal = 0;

    private ProgressBar settedProgress;
    private TextView settedGoalView;
    private TextView completeKm;
    private TextView completeProgress;
    /**
     * Goal request state: 0 idle or failed, 1 request in flight (the set-goal button then only
     * shows a toast), 2 goal set.
     */
    private int setState = 0;

    public static final int COMEFROM_PERSONAL = 1;//个人中心
    public static final int COMEFROM_RUN_GROUP = 2;//跑团
    public static final int COMEFROM_REGISTER = 3;//注册
    public static final int COMEFROM_OTHER = 4;//他人的
    /**
     * Compared against the COMEFROM_ constants: RUN_GROUP swaps userID for the current user, and
     * REGISTER makes back open the main screen.
     */
    @Extra("comeFrom")
    int comeFrom;

    /**
     * Passed unchanged to the share dialog.
     */
    @Extra("count")
    int count;

    /**
     * Base of the share link; shareClick appends year, month, user and group parameters.
     */
    private String url = "http://static.sharehost.example/static/signInShare/index.html?";
    /**
     * Read from preferences in setGetGoalResult; chooses the summary stub, the default range and
     * which summary method runs on page one.
     */
    private boolean isSignExisted;

    private ClockShareDialog shareDialog;
    /**
     * shareUrl is built once on the first share click and then reused; shareImgUrl holds the path
     * of the last rendered share image, which onDestroy deletes.
     */
    private String shareUrl, shareImgUrl;

    @AfterViews
    public void init(){
        // Header and footer are added before setAdapter, since older ListView versions reject
        // headers added after an adapter is set.
        setActionBarTitle(R.string.clock_rank_title);
        setTopBarView();
        mParallaxImageHeight = 180;
        headerView = View.inflate(this, R.layout.clock_rank_header_view, null);
        initHeaderView();
        listView.addHeaderView(headerView);
        footer = View.inflate(this,R.layout.load_more_footer,null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
        // The adapter's flag is true only when a group ID was passed in.
        adapter = new ClockRankAdapter(this,!TextUtils.isEmpty(groupID));
        listView.setAdapter(adapter);
        listView.setScrollViewCallbacks(this);
        listView.onLoading();
        // When the list reaches its end, the footer is shown and the next page (mPage) is
        // requested.
        listView.setLoadMoreListen(new ObservableListView.OnLoadMore() {
            @Override
            public void loadMore() {
                footer.setVisibility(View.VISIBLE);
                getRankList();
            }
        });
        // Called last because it writes to the header and toolbar views prepared above.
        getCurrentGaol();
    }

    /**
     * Caches the header widgets in fields so later methods can fill them; it must run before
     * getCurrentGaol. The three rank labels use a font bundled in assets.
     */
    private void initHeaderView(){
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
        avatarView1 = (ImageView) headerView.findViewById(R.id.avatar1);
        nameView1 = (TextView) headerView.findViewById(R.id.name1);
        avatarView2 = (ImageView) headerView.findViewById(R.id.avatar2);
        nameView2 = (TextView) headerView.findViewById(R.id.name2);
        avatarView3 = (ImageView) headerView.findViewById(R.id.avatar3);
        nameView3 = (TextView) headerView.findViewById(R.id.name3);
        TextView rank1 = (TextView) headerView.findViewById(R.id.rank1);
        TextView rank2 = (TextView) headerView.findViewById(R.id.rank2);
        TextView rank3 = (TextView) headerView.findViewById(R.id.rank3);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/clock_rank_text_font.ttf");
        rank1.setTypeface(fontFace);
        rank2.setTypeface(fontFace);
        rank3.setTypeface(fontFace);
    }

    /**
     * Fills the collapsing toolbar with the current user's circular avatar and name.
     */
    private void setTopBarView(){
        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), toolbarAvatar, BitMapUtils.getOptionsCircle());
        toolbarName.setText(UserManager.getInstance().getUser().getName());
    }

    /**
     * Fills the podium from the first three entries: one entry hides slots two and three, two
     * entries hide slot three, three or more show all. getRankList only calls it when the page has
     * entries, so index 0 always exists.
     */
    private void setHeaderView(List<ClockRankListEntry> list){
        int size = list.size();
        if (size == 1){
            ImageLoader.getInstance().displayImage(list.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(list.get(0).name);

            avatarView2.setVisibility(View.GONE);
            avatarView3.setVisibility(View.GONE);
            nameView2.setVisibility(View.GONE);
            nameView3.setVisibility(View.GONE);

        }else if (size == 2){
            ImageLoader.getInstance().displayImage(list.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(list.get(0).name);

            ImageLoader.getInstance().displayImage(list.get(1).avatar, avatarView2, BitMapUtils.getOptionsCircle());
            nameView2.setText(list.get(1).name);

            avatarView2.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.GONE);
            nameView2.setVisibility(View.VISIBLE);
            nameView3.setVisibility(View.GONE);

        }else{
            ImageLoader.getInstance().displayImage(list.get(0).avatar, avatarView1, BitMapUtils.getOptionsCircle());
            nameView1.setText(list.get(0).name);

            ImageLoader.getInstance().displayImage(list.get(1).avatar, avatarView2, BitMapUtils.getOptionsCircle());
            nameView2.setText(list.get(1).name);

            ImageLoader.getInstance().displayImage(list.get(2).avatar, avatarView3, BitMapUtils.getOptionsCircle());
            nameView3.setText(list.get(2).name);

            avatarView2.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.VISIBLE);
            nameView2.setVisibility(View.VISIBLE);
            nameView3.setVisibility(View.VISIBLE);
        }
    }

    private void getRankList(){
        // The full-header loading overlay is only used for the first page; later pages use the
        // footer instead.
        if (mPage == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Cancels any earlier request tagged "clockRank" so a new page or range does not race an
        // old response.
        SignManager.getInstance().cancel("clockRank");
        if (comeFrom == COMEFROM_RUN_GROUP)
            userID = UserManager.getInstance().getUser().getUserUUID();
        SignManager.getInstance().getClockRank(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadingLayout.setVisibility(View.GONE);
                // The parsed result is read from SignManager's clockRankEntry field rather than
                // from jsonObject.
                clockRankEntry = SignManager.getInstance().clockRankEntry;
                // Page one refreshes the personal summary using whichever stub setGetGoalResult
                // inflated, then the podium.
                if (mPage == 1){//第一页 将个人信息一处理
                    if (isSignExisted){
                        setSettedView();
                    }else{
                        setUnsetView();
                    }

                    if (clockRankEntry.page.content.size() > 0){//显示上部分的前三名
                        stageLayout.setVisibility(View.VISIBLE);
                        typeLayout.setVisibility(View.VISIBLE);
                        setHeaderView(clockRankEntry.page.content);
                    }else{
                        stageLayout.setVisibility(View.GONE);
                        typeLayout.setVisibility(View.GONE);
                    }
                }

                // Results are always appended; callers clear the adapter before resetting mPage to
                // 1, so page one does not duplicate old rows.
                adapter.addList(clockRankEntry.page.content);
                mPage++;
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                loadingLayout.setVisibility(View.GONE);
                // On failure the podium and type rows are shown again, because selectRange hides
                // them before reloading.
                stageLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                listView.onLoadComplete();
                footer.setVisibility(View.GONE);
            }
        },mPage,userID,groupID,Util.getSysYear(),Util.getSysMonth(),rangeStr,comeFrom,"clockRank");
    }

    //未设置目标的头部View初始化
    private void initUnsetView(){
        // After inflating the stub its views live in the header, so they are found through the
        // activity's findViewById. Ranking and count fields in both the header and toolbar get
        // placeholder text.
        unSetStub.inflate();
        ImageView unSettedAvatar = (ImageView) findViewById(R.id.unSettedAvatar);
        TextView unSettedName = (TextView) findViewById(R.id.unSettedName);
        View setGoalLayout = findViewById(R.id.setGoalLayout);

        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), unSettedAvatar, BitMapUtils.getOptionsCircle());
        unSettedName.setText(UserManager.getInstance().getUser().getName());
        timesView.setText(R.string.un_join_in);
        rankingView.setText(R.string.have_no_ranking);

        setGoalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a goal request is in flight (setState 1) the picker is not reopened.
                if (setState == 1){
                    ToastUtils.showToast("目标设置中",Toast.LENGTH_SHORT);
                    return;
                }

                new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder()
                        .title(R.string.set_month_goal)
                        .range(10, 1000, 50)
                        .unit(R.string.km2)
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View v, int interger, int fractional) {
                                // Only the integer part of the picked value is kept; createTask
                                // sends it.
                                selectGoal = interger;
                                //请求网络
                                createTask();
                            }
                        })
                        .build().show(getSupportFragmentManager(), "goal");
            }
        });

        toolbarTimes.setText(R.string.un_join_in);
        toolbarRanking.setText(R.string.have_no_ranking);
        toolbarCompleteDis.setText(R.string.un_join_in);
    }

    /**
     * The unset summary shows only the total distance, unrounded, unlike setSettedView.
     */
    private void setUnsetView(){
        distanceView.setText(clockRankEntry.totalDistance + "KM");
    }

    //已设置目标的头部View初始化
    private void initSettedView(){
        // Hides the unset summary if it was inflated earlier, which happens when a goal is set
        // from this screen.
        if (unSetStub != null)
            unSetStub.setVisibility(View.GONE);
        settedStub.inflate();
        View completeLayout = findViewById(R.id.completeLayout);

        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal grade screen only after a rank response has filled
                // clockRankEntry.
                if (clockRankEntry != null){
                    Intent intent = new Intent(ClockRankActivity.this,SelfGradActivity_.class);
                    intent.putExtra("clockRankEntry",clockRankEntry);
                    startActivity(intent);
                }
            }
        });

        ImageView settedAvatar = (ImageView) findViewById(R.id.settedAvatar);
        TextView settedName = (TextView) findViewById(R.id.settedName);
        settedGoalView = (TextView) findViewById(R.id.goal);
        completeKm = (TextView) findViewById(R.id.completeKm);
        completeProgress = (TextView) findViewById(R.id.completeProgress);
        settedProgress = (ProgressBar) findViewById(R.id.progress);

        ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), settedAvatar, BitMapUtils.getOptionsCircle());
        settedName.setText(UserManager.getInstance().getUser().getName());
    }

    /**
     * Fills the goal summary and toolbar from the latest response. Distances are rounded half-up
     * to two decimals, e.g. 37.456 becomes 37.46. Percent is distance times 100 over target, cut
     * to an int and capped at 100: target 50 and distance 37.456 give 74, distance 60 gives 120
     * and is capped to 100. A target of 0 leaves percent at 0, so no division happens.
     */
    private void setSettedView(){
        settedGoalView.setText("目标\n" + clockRankEntry.myTarget + "KM");
        BigDecimal myDistanceValue = BigDecimal.valueOf(clockRankEntry.myDistance);
        double roundedMyDistance = myDistanceValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        completeKm.setText(roundedMyDistance + "KM");

        int percent = 0;
        if(clockRankEntry.myTarget > 0){//目标大于0
            percent = (int)(clockRankEntry.myDistance * 100 / clockRankEntry.myTarget);
            if (percent > 100)
                percent = 100;
        }
        completeProgress.setText("已完成\n" + percent + "%");
        settedProgress.setProgress(percent);

        timesView.setText(String.valueOf(clockRankEntry.myCount));
        // Shown as "rank/total", e.g. "3/120".
        rankingView.setText(clockRankEntry.myRank + "/" + clockRankEntry.total);
        BigDecimal totalDistanceValue = BigDecimal.valueOf(clockRankEntry.totalDistance);
        double roundedTotalDistance = totalDistanceValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        distanceView.setText(roundedTotalDistance + "KM");

        toolbarTimes.setText(String.valueOf(clockRankEntry.myCount));
        toolbarRanking.setText(clockRankEntry.myRank + "/" + clockRankEntry.total);
        toolbarCompleteDis.setText(roundedMyDistance + "KM");
    }

    private void getCurrentGaol(){
        // The cached goal counts only if its stored stamp equals the current "year_month";
        // otherwise the goal state is fetched for the current user.
        if (PreferencesUtils.getStr("preferences_tag_my_month_goal_time") != null &&
             PreferencesUtils.getStr("preferences_tag_my_month_goal_time").equals(Util.getSysYear()+"_"+Util.getSysMonth())){//是否存在保存的月目标

            setGetGoalResult();

        }else {//请求网络

            SignManager.getInstance().getCurrentExisted(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    setGetGoalResult();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    // On failure no rank list is requested; the overlay is hidden and a toast is
                    // shown.
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast("获取排行榜失败",Toast.LENGTH_SHORT);
                }
            },UserManager.getInstance().getUser().getUserUUID());
        }
    }

    private void setGetGoalResult(){
        // The goal distance is stored as a float and widened to double here.
        isSignExisted = PreferencesUtils.getBool("preferences_tag_my_month_goal_isexisted");
        double myTarget = PreferencesUtils.getFloat("preferences_tag_my_month_goal_dis");
        if (isSignExisted){//存在
            initSettedView();
        }else{//未设置
            initUnsetView();
        }
        // getRangeStr also sets rangeStr through setRangeView; the assignment stores the same
        // string again before the first page is loaded.
        rangeStr = getRangeStr(myTarget);
        getRankList();
    }

    /**
     * Maps the goal to a distance bucket: below 20, 20 to 50, 50 to 100, 100 to 200, or 200 and up
     * with no upper bound. A goal of 75 gives "start=50&end=100" and setRangeView(50,100). Without
     * a goal the range is empty, meaning all distances.
     */
    private String getRangeStr(double myTarget){
        String rangeSte = "";
        if (!isSignExisted){//未设置
            rangeSte = "";
            setRangeView(0,0);
        }else{//存在
            if (myTarget < 20){
                rangeSte = "start=0&end=20";
                setRangeView(0,20);
            }else if (myTarget < 50){
                rangeSte = "start=20&end=50";
                setRangeView(20,50);
            }else if (myTarget < 100){
                rangeSte = "start=50&end=100";
                setRangeView(50,100);
            }else if (myTarget < 200){
                rangeSte = "start=100&end=200";
                setRangeView(100,200);
            }else{
                rangeSte = "start=200";
                setRangeView(200,0);
            }
        }
        return rangeSte;
    }

    @Override
    public void onClick(View v) {
        // Only the range button is registered with this listener; it opens the range popup.
        switch (v.getId()){
            case R.id.rangeLayoutBtn:
                showRangePopu();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the request in flight, shows a waiting dialog and sends the picked goal as the string
     * field targetDistance.
     */
    private void createTask(){
        setState = 1;
        showWaitingDialog(getString(R.string.setting_goal), true);
        Map<String,String> requestBody = new HashMap<>();
        requestBody.put("targetDistance",String.valueOf(selectGoal));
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
                if (jsonObject != null){
                    try {
                        String msg = jsonObject.getString("message");
                        // The server's message for a goal already committed this month is treated
                        // as success, so the screen still switches to the goal view.
                        if (msg != null && msg.equals("该月已承诺打卡")){
                            setSignSuccess();
                        }else{
                            ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
                            // Each failure path resets setState to 0 so the picker can be opened
                            // again.
                            setState = 0;
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
                        setState = 0;
                    }
                }else {
                    ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
                    setState = 0;
                }
            }
        },requestBody);
    }

    //承诺打卡成功
    private void setSignSuccess(){
        // Resets paging and clears rows before reloading, since setGetGoalResult requests page one
        // again.
        setState = 2;
        mPage = 1;
        adapter.clear();
        // These save methods take the value first and the key second. They are written before
        // setGetGoalResult, which reads the same keys back to pick the goal view and range.
        PreferencesUtils.saveStr(Util.getSysYear()+"_"+Util.getSysMonth(), "preferences_tag_my_month_goal_time");
        PreferencesUtils.saveBoolean(true, "preferences_tag_my_month_goal_isexisted");
        PreferencesUtils.saveFloat(selectGoal, "preferences_tag_my_month_goal_dis");

        ToastUtils.showToast("成功设置打卡承诺", Toast.LENGTH_SHORT);
        unSetStub.setVisibility(View.GONE);
        setGetGoalResult();
        // The share dialog opens right after a goal is set, on top of the reload.
        showShareDialog();
    }

    /**
     * Current range bounds; 0 for end means no upper bound, and 0 for both means all. They seed
     * the popup and let selectRange skip a reload when the choice is unchanged.
     */
    private int rangeStart,rangeEnd;

    private void showRangePopu(){
        // Any open popup is dismissed first, so only one is shown; the new one starts from the
        // current bounds.
        if (clockRankPopu != null && clockRankPopu.isShowing())
            clockRankPopu.dismiss();
        clockRankPopu = new ClockRankPopu(this,this,rangeStart,rangeEnd);
        clockRankPopu.showAsDropDown(rangeLayoutBtn,0,5);

    }

    /**
     * Popup callback. Reloads only when the range changed: rows are cleared and the podium is
     * hidden until page one arrives.
     */
    @Override
    public void selectRange(int start, int end) {
        if (clockRankPopu != null)
            clockRankPopu.dismiss();

        if (start != rangeStart || end != rangeEnd){
            setRangeView(start,end);
            adapter.clear();
            stageLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            mPage = 1;
            getRankList();
        }
    }

    /**
     * Three cases: (0,0) shows "all"; a non-zero start with end 0 shows an open range such as ">
     * 200KM"; anything else shows min and max with a title chosen by start (0, 20, 50, or any
     * other value). Each case also sets rangeStr, e.g. (20,50) gives "start=20&end=50".
     */
    private void setRangeView(int start,int end){
        rangeStart = start;
        rangeEnd = end;
        if (start == 0 && end == 0){
            rankingTitle.setText(R.string.clock_hero_ranking);
            rangeStr = "";

            minValue.setVisibility(View.GONE);
            maxValue.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            rangeValue.setVisibility(View.VISIBLE);
            rangeValue.setText("全部");
        }else if (start != 0 && end == 0){
            rankingTitle.setText(R.string.clock_hero_ranking_5);

            minValue.setVisibility(View.GONE);
            maxValue.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            rangeValue.setVisibility(View.VISIBLE);
            rangeValue.setText("> " + start + "KM");
            rangeStr = "start=" + start;
        }else{

            if (start == 0)
                rankingTitle.setText(R.string.clock_hero_ranking_1);
            else if (start == 20)
                rankingTitle.setText(R.string.clock_hero_ranking_2);
            else if (start == 50)
                rankingTitle.setText(R.string.clock_hero_ranking_3);
            else
                rankingTitle.setText(R.string.clock_hero_ranking_4);

            minValue.setVisibility(View.VISIBLE);
            maxValue.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            rangeValue.setVisibility(View.GONE);
            minValue.setText(String.valueOf(start));
            maxValue.setText(end + "KM");
            rangeStr = "start=" + start + "&end=" + end;
        }
    }

    private void showShareDialog(){
        // A new dialog is built each time with the current goal flag and the count extra.
        shareDialog = new ClockShareDialog(this, shareClick, isSignExisted);
        shareDialog.setCount(count);
        shareDialog.show();
    }

    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Title and text use the user's name and the current month.
            String shateTitle = UserManager.getInstance().getUser().getName() + "邀请你参加" + Util.getSysMonth() + "月运动打卡挑战";
            String content = "在约跑，挑战自我，遇见最好的自己！";
            // The link is built once, with the current userID and groupID, and reused by later
            // clicks.
            if (shareUrl == null || shareUrl.equals(""))
                shareUrl = url + "year=" + Util.getSysYear() + "&month=" + Util.getSysMonth() + "&userUUID=" + userID + "&groupId=" + groupID;
            switch (v.getId()){
                case R.id.wechatLayout:
                    // Each branch renders the dialog's share view to an image file and shares its
                    // path; only the Moments branch passes a QR drawable to the renderer. Each
                    // branch dismisses the dialog afterwards.
                    shareImgUrl = Util.getCurrentImg(shareDialog.getShareView(), 0, true);
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(shateTitle);  //标题
                    sp.setUrl(shareUrl);
                    sp.setImagePath(shareImgUrl);
                    sp.setText(content);
                    sp.setShareType(4);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // WeChat and Moments shares run only when the client is installed; otherwise a
                    // toast asks the user to install it.
                    if (wechat.isClientValid()){
                        wechat.share(sp); //执行图文分享
                    }else{
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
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
                    if (wechatmoment.isClientValid()){
                        wechatmoment.share(sps); //执行图文分享
                    }else{
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    shareDialog.dismiss();
                    break;
                case R.id.qqLayout:
                    shareImgUrl = Util.getCurrentImg(shareDialog.getShareView(), 0, true);
                    QQ.ShareParams spsp = new QQ.ShareParams();
                    spsp.setImagePath(shareImgUrl);
                    spsp.setTitleUrl(shareUrl); // 标题的超链接
                    spsp.setTitle(shateTitle);
                    spsp.setText(content);
                    spsp.setShareType(4);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spsp); //执行图文分享
                    shareDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.clock_rank_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is consumed; other items return false.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.share:
                showShareDialog();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the last rendered share image on a background thread, keeping the file work off
        // the main thread.
        if (shareImgUrl != null && !shareImgUrl.equals("")){
            new Thread(){
                @Override
                public void run() {
                    File file = new File(shareImgUrl);
                    if (file.exists()){
                        file.delete();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        setBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is consumed on key down and routed to setBack, the same path onBackPressed
        // takes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * After registration, the main screen is opened before this one finishes, so back leads there
     * rather than out of the app.
     */
    private void setBack(){
        if (comeFrom == COMEFROM_REGISTER)
            gotoMain();
        finish();
    }

    private void gotoMain(){
        Intent intent = new Intent(this,MainSeltavelActivity_.class);
        // The main screen is started with a count of 0.
        intent.putExtra("count",0);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applies the toolbar fade to the restored scroll position, which is not restored through
        // a scroll callback.
        onScrollChanged(listView.getCurrentScrollY(), false, false);
    }
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.clock_loading_bg);
        int textColor = getResources().getColor(R.color.text_white);
        int textColor1 = getResources().getColor(R.color.clock_rank_text_color1);
        int lineColor = getResources().getColor(R.color.clock_rank_line);
        // Fade fraction, capped at 1: scrollY 90 with height 180 gives 0.5, and 180 or more gives
        // fully opaque. It is applied to the toolbar background, texts, dividers and avatar.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        toolbarName.setTextColor(ScrollUtils.getColorWithAlpha(alpha,textColor));
        toolbarTimes.setTextColor(ScrollUtils.getColorWithAlpha(alpha,textColor1));
        toolbarRanking.setTextColor(ScrollUtils.getColorWithAlpha(alpha,textColor1));
        toolbarCompleteDis.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor1));

        toolbarTimesPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha,textColor));
        toolbarRankingPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha,textColor));
        toolbarCompleteDisPre.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));

        toolbarLine1.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,lineColor));
        toolbarLine2.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,lineColor));

        toolbarAvatar.setAlpha(alpha);
    }

    /**
     * Required by the scroll callback interface; there is no action on touch down or release.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
