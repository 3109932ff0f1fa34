/*
 * Shows a runner's profile page: a header with avatar, name, gender icon, age, location and rank
 * badge over a zoomable background image, then run totals, a monthly distance line chart and links
 * to related screens. init settles whose profile this is, builds the views and starts the loads.
 * For the user's own profile, cached user info and chart JSON are read on worker threads and
 * posted to MyHandler, which draws them and then asks the server; other profiles are fetched from
 * the server directly. Server replies for the own profile overwrite the cache. Choosing a
 * background runs from the picker or camera, through BgChooseActivity_, to a local cache entry, an
 * upload and a server update.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ProfileValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.querybean.user.CountEntryInfo;
import com.telmetia.seltavel.bean.querybean.user.CountInfo;
import com.telmetia.seltavel.bean.querybean.user.UploadBgInfo;
import com.telmetia.seltavel.bean.querybean.user.UserInfoEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.BgChooseActivity_;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity;
import com.telmetia.seltavel.ui.activity.PersonalBestActivity_;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;
import com.telmetia.seltavel.ui.activity.activity.ActivityListActivity_;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.line.LineSavedActivity_;
import com.telmetia.seltavel.ui.activity.marathon.MyMarathonListActivity_;
import com.telmetia.seltavel.ui.activity.medal.MedalListActivity;
import com.telmetia.seltavel.ui.activity.register.RegisterActivity_;
import com.telmetia.seltavel.ui.activity.run.RunRecordsActivity_;
import com.telmetia.seltavel.ui.activity.runclass.AddressActivity;
import com.telmetia.seltavel.ui.activity.runclass.WalletActivity;
import com.telmetia.seltavel.ui.activity.rungroup.MyGroupChatActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupJoinGridActivity_;
import com.telmetia.seltavel.ui.activity.settings.FeedbackActivity_;
import com.telmetia.seltavel.ui.activity.settings.RunnerRankDescriptiveActivity_;
import com.telmetia.seltavel.ui.dialog.ModifyRunMileageDialogFragment;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.event.EventRefreshPersonal;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.popupwindow.ProfileSetBgPopupView;
import com.telmetia.seltavel.ui.view.pulltozoomview.PullToZoomScrollViewEx;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.WechatUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 用户详情页面，可查看自己或他人的信息
 */
@EFragment(R.layout.profile_view)
public class ProfileFragment extends ActionBarFragment implements View.OnClickListener {
    /* 用来标识请求照相功能的activity */
    static final int IMAGE_CAMERA_REQUEST_CODE = 2;

    /* 裁剪后的图片 */
    static final int IMAGE_CROP_CODE = 3;

    /* 用来标识请求gallery的activity */
    static final int IMAGE_REQUEST_CODE = 1;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only hands the result
     * to super, so nothing acts on it.
     */
    private final static int REQUEST_PERMISSION = 0;
    /**
     * Maximum age of cached user info before handler case 1 asks the server again: 12 * 60 * 60 *
     * 1000 = 43,200,000 ms, which is 12 hours.
     */
    private long spaceTime = 12 * 60 * 60 * 1000;

    /**
     * Prefix only; every use appends "_" plus userUUID, so each user's info is cached under its
     * own key.
     */
    private String CACHE_TAG_USERINFO = "CACHE_TAG_USERINFO";
    /**
     * Preference key for the millisecond time user info was last cached; it is one key for all
     * users, not one per userUUID.
     */
    private String CACHE_TAG_TIME_PERONAL = "CACHE_TAG_TIME_PERONAL";
    /**
     * Cache key for the local file path of the chosen background; it has no user suffix and is
     * read only when the own profile is shown.
     */
    private String CACHE_TAG_TOP_BG = "CACHE_TAG_TOP_BG";
    /**
     * Prefix for the per-user chart cache; the stored value is the whole server JSON, whose "data"
     * field iniChartCache parses into a CountInfo.
     */
    private String CACHE_TAG_CHART_INFO = "CACHE_TAG_CHART_INFO";

    /**
     * Fragment argument; init replaces it from UserManager when isFromOther is false, and
     * getUserInfo replaces it with the server's name.
     */
    @FragmentArg
    String userName;

    /**
     * Drives every own-versus-other check; isSave treats null as the own profile, and getUserInfo
     * overwrites it with the id the server returns.
     */
    @FragmentArg
    String userUUID;   //用户id

    @FragmentArg
    String userUrl;

    /**
     * When false, init replaces userName, userUUID and userUrl with the logged-in user's values
     * before any view is built.
     */
    @FragmentArg
    boolean isFromOther;

    /**
     * Hosts the header, zoom and content views that loadViewForCode inflates and attaches.
     */
    @ViewById(R.id.scroll_view)
    PullToZoomScrollViewEx scrollView;

    private ImageView zoomImageView;

    /**
     * Anchor view for the background popup shown from the zoom image click.
     */
    @ViewById(R.id.mainView)
    View mainView;

    private ImageView avatarView;  // 头像
    private TextView nameView; //用户名
    private TextView locationView;
    private TextView userNumber;
    private TextView sexAndAgeView;

    private ImageView modifyBtn; //编辑按钮   查看他人信息 隐藏
    private ImageView messageBtn; //消息按钮   查看他人信息 隐藏
    private ImageView settingBtn; //设置按钮   查看他人信息 隐藏

    private TextView totalCount;
    private TextView totalDis;
    private TextView totalTime;

    private TextView sendMsgBtn; //发送消息   查看他人信息 显示

    private View activityLayout;//活动布局
    private View recordLayout;//历史记录布局
    private View lineLayout;//路线布局
    private View marathonLayout;//我的马拉松布局
    private TextView bestestRecord;//个人最好记录
    private TextView runGroup; //我的俱乐部  查看他人信息 隐藏
    private TextView myMedal;//我的勋章  查看他人信息 隐藏
    private TextView unUploadCount,mWallet,mAddressTv;//未上传跑步次数
    private TextView wxRank; //微信排行  查看他人信息 隐藏
    private TextView feedBack;  //意见反馈  查看他人信息 隐藏

    private View otherInfoLayout; //  查看他人信息 隐藏
    private View divide1; //  查看他人信息 隐藏
    /**
     * Created in init; the cache threads post their results here so the views are touched only
     * from the handler's thread.
     */
    private MyHandler myHandler;
    /**
     * Snapshot of unread chat messages taken once in init; getNotification adds it to the group
     * notification count when picking the message icon.
     */
    private int unReadChatMsgCount;
    /**
     * Latest user info, set from the cache in handler case 1 or from the server in getUserInfo;
     * updateHeaderView, setZoomView and the send-message click read it.
     */
    private UserInfoEntry userResponses;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive. Codes: 1 cached user info found, 2 none cached, 3 cached chart found, 4 none
     * cached, 5 reload user info.
     */
    @SuppressWarnings("WeakerAccess")
    public static class MyHandler extends Handler {
        private WeakReference<ProfileFragment> reference;

        public MyHandler(ProfileFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        public void handleMessage(android.os.Message msg) {
            // The fragment may already have been collected; the message is then dropped.
            ProfileFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // The chart cache load starts before the user info is applied. A missing bundle or
                // entry falls back to a server fetch.
                case 1:
                    //读取到缓存的用户信息
                    fragment.iniChartCache();
                    Bundle bundle = msg.getData();
                    if (null == bundle) {
                        fragment.getUserInfo();
                        return;
                    }
                    Serializable serializable = bundle.getSerializable("userInfo");
                    if (null == serializable) {
                        fragment.getUserInfo();
                        return;
                    }
                    // Reads the same "userInfo" value the worker thread stored as a UserInfoEntry,
                    // so the cast matches.
                    UserInfoEntry entry = (UserInfoEntry) bundle.get("userInfo");
                    // Must be set before setContentView, because updateHeaderView reads the gender
                    // from this field rather than from its argument.
                    fragment.userResponses = entry;
                    fragment.setContentView(entry);
                    fragment.setZoomView();

                    // Example: cached at time T and read at T + 13 h gives 46,800,000 ms, which is
                    // above 43,200,000, so the server is asked; read at T + 2 h, the cached view
                    // is kept.
                    long beforetTime = PreferencesUtils.getLong(fragment.CACHE_TAG_TIME_PERONAL);
                    long runSpaceTime = System.currentTimeMillis() - beforetTime;

                    if (runSpaceTime > fragment.spaceTime) {
                        fragment.getUserInfo();
                    }
                    break;
                // Nothing cached: chart loading still starts here, and the user info comes from
                // the server.
                case 2:
                    //没有缓存
                    fragment.iniChartCache();
                    fragment.getUserInfo();
                    break;
                // Cached chart data is drawn at once if it holds any entries. getChartInfo then
                // runs in every branch, so the server reply redraws the chart.
                case 3:
                    Bundle bundle3 = msg.getData();
                    if (null == bundle3) {
                        fragment.getChartInfo();
                        return;
                    }
                    CountInfo countInfo = (CountInfo) bundle3.getSerializable("countInfo");

                    if (null == countInfo) {
                        fragment.getChartInfo();
                        return;
                    }
                    List<CountEntryInfo> mCountEntryInfoList = countInfo.array;
                    if (null != mCountEntryInfoList && mCountEntryInfoList.size() > 0) {
                        fragment.setChartData(mCountEntryInfoList);
                    }

                    fragment.getChartInfo();
                    break;
                case 4:
                    //没有缓存
                    fragment.getChartInfo();
                    break;
                // Reload from the server only; the caches are not read first.
                case 5:
                    fragment.getUserInfo();
                    break;
            }
        }
    }

    private LineChart mChart;
    private LinearLayout container;
    private LinearLayout chartDescontainer;
    private ImageView runnerRank;
    /**
     * Last grade the server returned; getRunnerGrade updates it.
     */
    private int runnerGrade;
    private SeltavelCache mCache;
    /**
     * Set the first time the zero-mileage dialog opens, so it opens at most once per fragment
     * instance even though setContentView runs for both cached and fetched data.
     */
    private boolean mileageDialogShown;

    /**
     * The order matters: the arguments are settled before loadViewForCode, whose own-versus-other
     * checks compare userUUID; mCache and myHandler exist before initUserInfoCache starts its
     * thread; the views exist before setHeadView fills them.
     */
    @AfterViews
    protected void init() {
        // The host activity is cast to BaseActionBarActivity to hide the tab bar and right icon
        // and to set the title.
        if (getActivity() != null) {
            ((BaseActionBarActivity) getActivity()).setTabVisable(false);
            ((BaseActionBarActivity) getActivity()).setRightIconVisable(false);
            ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.personal_website);
        }
        // The guard keeps init from registering this subscriber a second time; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCache = SeltavelCache.get(MainApplication.getInstance());
        myHandler = new MyHandler(this);
        unReadChatMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();

        if (!isFromOther) {
            userUrl = UserManager.getInstance().getUser().getImageUrl();
            userUUID = UserManager.getInstance().getUser().getUserUUID();
            userName = UserManager.getInstance().getUser().getName();
        }
        loadViewForCode();
        // The header keeps a 750:420 shape; for example, a 1080 px wide screen gives 420 * (1080 /
        // 750) = 604.8, cast to 604 px.
        int mScreenWidth = Util.getDisplayWidth(getActivity());
        int mHeaderHeight = (int) (420 * (mScreenWidth / 750f));
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, mHeaderHeight);
        scrollView.setHeaderLayoutParams(localObject);

        setHeadView(userUrl, userName);
        initUserInfoCache();
        getNotification();
        initCharView();


        // A positive grade stored earlier is shown at once, so the badge is drawn before the
        // server replies.
        if (PreferencesUtils.getInt("run_grade") > 0) {
            int grade = PreferencesUtils.getInt("run_grade");
            setGradeUi(grade);
        }
        // The grade is always requested again, whatever was stored.
        getRunnerGrade(userUUID);
    }

    /**
     * The result is read from the UserQManager singleton's runnerGradeEntry, not from the JSON
     * passed in. On the own profile, the "run_grade" preference and the badge change only when the
     * grade differs from the stored one. On other profiles, the badge is always set and the
     * preference is left alone. Failures are ignored, so the badge stays as it was.
     */
    private void getRunnerGrade(String userUUID) {
        UserQManager.getInstance().getRunnerGrade(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                runnerGrade = UserQManager.getInstance().runnerGradeEntry.getGrade();
                LogUtil.writeLog("tjy", "----------grade=" + runnerGrade);
                if (!isFromOther) {
                    if (PreferencesUtils.getInt("run_grade") != runnerGrade) {
                        PreferencesUtils.saveInt(runnerGrade, "run_grade");
                        setGradeUi(runnerGrade);
                    }
                } else {
                    setGradeUi(runnerGrade);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, userUUID);
    }

    /**
     * Grades 2 to 5 map to the medium, high, top and elite drawables; any other value, including
     * 1, 0 or a negative number, shows primary.
     */
    public void setGradeUi(int grade) {
        if (grade == 2) {
            runnerRank.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medium));
        } else if (grade == 3) {
            runnerRank.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.high));
        } else if (grade == 4) {
            runnerRank.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.top));
        } else if (grade == 5) {
            runnerRank.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.elite));
        } else {
            runnerRank.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.primary));
        }
    }

    /**
     * Binds the header views and their click handlers. The edit, message and settings buttons are
     * hidden only when userUUID is set and differs from the logged-in user; a null userUUID leaves
     * them visible.
     */
    private void initHeadView(View headView) {
        avatarView = (ImageView) headView.findViewById(R.id.avatarView);
        nameView = (TextView) headView.findViewById(R.id.nameView);
        modifyBtn = (ImageView) headView.findViewById(R.id.modifyBtn);
        settingBtn = (ImageView) headView.findViewById(R.id.settingBtn);
        sexAndAgeView = (TextView) headView.findViewById(R.id.sexAndAgeView);
        locationView = (TextView) headView.findViewById(R.id.locationView);
        messageBtn = (ImageView) headView.findViewById(R.id.messageBtn);
        userNumber = (TextView) headView.findViewById(R.id.userNumber);
        runnerRank = (ImageView) headView.findViewById(R.id.runner_medal);

        modifyBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        runnerRank.setOnClickListener(this);

        if (null != userUUID) {
            if (!userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
                modifyBtn.setVisibility(View.GONE);
                messageBtn.setVisibility(View.GONE);
                settingBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty URL or name leaves the current avatar or text in place rather than clearing it.
     */
    private void setHeadView(String userUrl, String username) {
        if (!TextUtils.isEmpty(userUrl)) {
            ImageLoader.getInstance().displayImage(userUrl, avatarView, BitMapUtils.getOptionsCircle());
        }
        if (!TextUtils.isEmpty(username)) {
            nameView.setText(username);
        }
    }

    /**
     * The name and icon come from entry, but the gender comes from the userResponses field, which
     * both callers set first. Any gender other than "MALE" gets the female icon.
     */
    private void updateHeaderView(UserInfoEntry entry) {
        setHeadView(entry.getIcon(), entry.getName());
        userNumber.setText("ID:" + entry.getUserNumber());
        String sex = userResponses.getGender().toString();
        if (sex.equals("MALE")) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_male, 0);
            nameView.setCompoundDrawablePadding(5);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_female, 0);
            nameView.setCompoundDrawablePadding(5);
        }
        // Only the age goes into this view; the gender is shown by the icon beside the name.
        sexAndAgeView.setText(String.valueOf(entry.getAge()));
        sexAndAgeView.setPadding(10, 0, 10, 0);
        // An empty location leaves the view's previous text unchanged.
        if (!TextUtils.isEmpty(entry.getLocation())) {
            locationView.setText(entry.getLocation());
        }
    }

    /**
     * Binds the body views and click handlers. The send-message button is hidden on the own
     * profile, and the own-only entries are hidden on other profiles. With a null userUUID,
     * neither group is hidden.
     */
    private void initContentView(View contentView) {
        totalCount = (TextView) contentView.findViewById(R.id.totalCount);
        totalDis = (TextView) contentView.findViewById(R.id.totalDis);
        totalTime = (TextView) contentView.findViewById(R.id.totalTime);

        activityLayout = contentView.findViewById(R.id.activityLayout);
        recordLayout = contentView.findViewById(R.id.recordLayout);
        lineLayout = contentView.findViewById(R.id.lineLayout);
        marathonLayout = contentView.findViewById(R.id.marathonLayout);
        bestestRecord = (TextView) contentView.findViewById(R.id.bestestRecord);
        runGroup = (TextView) contentView.findViewById(R.id.runGroup);
        myMedal = (TextView) contentView.findViewById(R.id.medalEntry);
        wxRank = (TextView) contentView.findViewById(R.id.wxRank);
        feedBack = (TextView) contentView.findViewById(R.id.feedBack);
        otherInfoLayout = contentView.findViewById(R.id.otherInfoLayout);

        divide1 = contentView.findViewById(R.id.divide1);
        mChart = (LineChart) contentView.findViewById(R.id.chart);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        chartDescontainer = (LinearLayout) contentView.findViewById(R.id.chartDescontainer);
        unUploadCount = (TextView) contentView.findViewById(R.id.unUploadCount);
        sendMsgBtn = (TextView) contentView.findViewById(R.id.sendMsgBtn);
        if (null != userUUID) {
            if (userUUID.equals(UserManager.getInstance().getUser().getUserUUID()))
                sendMsgBtn.setVisibility(View.GONE);
        }

        mWallet = (TextView) contentView.findViewById(R.id.mywallet);
        mAddressTv = (TextView) contentView.findViewById(R.id.address_manager_tv);
        mWallet.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);

        activityLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        marathonLayout.setOnClickListener(this);
        bestestRecord.setOnClickListener(this);
        runGroup.setOnClickListener(this);
        myMedal.setOnClickListener(this);
        wxRank.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        // The local count of unuploaded runs is shown here whichever profile is open.
        setUnUploadCountView();

        //别人个人详情 隐藏掉专属我自己的功能
        if (null != userUUID) {
            if (!userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
                otherInfoLayout.setVisibility(View.GONE);
                runGroup.setVisibility(View.GONE);
                myMedal.setVisibility(View.GONE);
                wxRank.setVisibility(View.GONE);
                feedBack.setVisibility(View.GONE);
                divide1.setVisibility(View.GONE);
            }
        }

    }

    private void initZoomView(View mHeaderContainer) {
        zoomImageView = (ImageView) mHeaderContainer.findViewById(R.id.iv_zoom);
    }

    /**
     * Local path of the background image, taken from the cache in setZoomView or from the crop
     * result in onActivityResult.
     */
    private String mHeadFilePath;

    /**
     * Only the own profile makes the background clickable. The own profile first tries the cached
     * local file, then the server's backImg URL, then the default drawable; other profiles skip
     * the local file. The cache key is shared, so only the own profile may read it.
     */
    private void setZoomView() {

        if (null != userUUID && userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            zoomImageView.setOnClickListener(this);
        }
        mHeadFilePath = mCache.getAsString(CACHE_TAG_TOP_BG);
        if (null != userUUID && userUUID.equals(UserManager.getInstance().getUser().getUserUUID())
                && !TextUtils.isEmpty(mHeadFilePath)) {
            // This constructor decodes the file at the path; getBitmap returns null when the file
            // cannot be read, which drops through to the URL or the default.
            BitmapDrawable backImg = new BitmapDrawable(MainApplication.getInstance().getResources(), mHeadFilePath);
            if (backImg.getBitmap() != null) {
                zoomImageView.setImageDrawable(backImg);
            } else if (null != userResponses && !TextUtils.isEmpty(userResponses.getBackImg())) {
                ImageLoader.getInstance().displayImage(userResponses.getBackImg(), zoomImageView, BitMapUtils.geImgOptions(R.drawable.profile_top_bg));
            } else {
                zoomImageView.setImageResource(R.drawable.profile_top_bg);
            }
        } else {
            if (null != userResponses && !TextUtils.isEmpty(userResponses.getBackImg())) {
                ImageLoader.getInstance().displayImage(userResponses.getBackImg(), zoomImageView, BitMapUtils.geImgOptions(R.drawable.profile_top_bg));
            } else {
                zoomImageView.setImageResource(R.drawable.profile_top_bg);
            }
        }


    }

    /**
     * Counts every track in the local TrackDb. For example, 150 shows "99+" and 7 shows "7". A
     * null or empty list changes nothing, so the badge stays as the layout set it.
     */
    private void setUnUploadCountView() {
        List<Track> unUploadTrackList = TrackDb.getInstance().queryAllDescByBeginTimeFromDb();
        if (null != unUploadTrackList && unUploadTrackList.size() > 0) {
            if (unUploadTrackList.size() > 99) {
                unUploadCount.setText("99+");
            } else {
                unUploadCount.setText(unUploadTrackList.size() + "");
            }
            unUploadCount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Makes the chart display-only: touch, drag, scaling and all three axes are off. The 2500 ms X
     * animation is set before any data exists.
     */
    private void initCharView() {
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("");
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setExtraLeftOffset(0);
        mChart.setExtraRightOffset(0);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Draws the line first, then rebuilds the month labels, then shows both containers.
     */
    private void setChartData(List<CountEntryInfo> countList) {
        mChart.removeAllViews();
        setData(countList);
        addBottomIcon(countList);
        container.setVisibility(View.VISIBLE);
        chartDescontainer.setVisibility(View.VISIBLE);
    }

    /**
     * 添加描述条目
     *
     * @param countList
     */
    private void addBottomIcon(List<CountEntryInfo> countList) {
        // A detached fragment has no activity to inflate with, and a list of one or fewer entries
        // adds no labels; both containers then keep only their first child from the layout.
        if (null == getActivity())
            return;
        int count = countList.size();
        if (count <= 1)
            return;

        // Every child after the first is removed, so repeated calls do not stack markers or
        // labels.
        if (container.getChildCount() > 1) {
            container.removeViews(1, container.getChildCount() - 1);
        }

        if (chartDescontainer.getChildCount() > 1) {
            chartDescontainer.removeViews(1, chartDescontainer.getChildCount() - 1);
        }

        // Gap between markers: screen width minus two 15 dip margins, 96 px and two 15 dp
        // paddings, divided by count - 1. If 15 converts to 45 px on a 1080 px screen with 6
        // entries: (1080 - 90 - 96 - 90) / 5 = 804 / 5, which truncates to 160.
        int space = (Util.getDisplayWidth(getActivity()) - Util.dip2px(15) * 2 - 96 - Util.dp2px(getActivity(), 15) * 2) / (count - 1);


        int width = Util.getDisplayWidth(getActivity()) - Util.dip2px(15) * 2 - Util.dp2px(getActivity(), 15) * 2;
        // The label row is one gap wider than the space the margins leave, and its cells share
        // this width equally; in the example, 900 + 160 = 1060 px across 6 cells.
        width += space;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams descParams = (LayoutParams) chartDescontainer.getLayoutParams();

        LayoutParams singleLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        singleLayoutParams.weight = 1;
        singleLayoutParams.gravity = Gravity.CENTER;

        descParams.width = width;
        chartDescontainer.setLayoutParams(descParams);

        // Month of the first entry; the loop compares each next entry against the last month
        // written.
        int lastTime = countList.get(0).month;

        TextView desc = (TextView) chartDescontainer.getChildAt(0).findViewById(R.id.desc);
        desc.setText(countList.get(0).month + "月");
        // Runs count - 1 times; together with the first child of each container, this gives one
        // marker and one label cell per entry.
        for (int i = 0; i < (count - 1); i++) {
            View view = View.inflate(getActivity(), R.layout.profile_chart_bottom_view, null);
            if (i == (count - 1)) {
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                layoutParams.gravity = Gravity.LEFT;
            }
            if (i == 0) {
                layoutParams.leftMargin = Util.dp2px(getActivity(), 0);
            } else {
                layoutParams.leftMargin = space;
            }

            view.setLayoutParams(layoutParams);
            // Inserting at index 1 puts each new marker right after the layout's first child,
            // ahead of markers added earlier.
            container.addView(view, 1);

            View descView = View.inflate(getActivity(), R.layout.profile_chart_bottom_desc_view, null);
            descView.setLayoutParams(singleLayoutParams);
            // A month label is only written when the month differs from the previous entry, so
            // repeated months leave the cell text as the layout provides it. Index 0 is already
            // labelled above, so the cell at i + 1 is labelled from entry i + 1.
            if (lastTime != countList.get(i + 1).month) {
                lastTime = countList.get(i + 1).month;
                TextView desc1 = (TextView) descView.findViewById(R.id.desc);
                desc1.setText(lastTime + "月");
            }
            // Label cells go in at i + 1, so they stay in list order after the first cell.
            chartDescontainer.addView(descView, i + 1);
        }

    }


    /**
     * A null entry changes nothing. Mileage is rounded to two places with mode 4 (half up): a
     * double of 3.456 becomes 3.46, and a missing value stays 0.
     */
    private void setContentView(UserInfoEntry entry) {
        if (entry != null) {
            updateHeaderView(entry);
            totalCount.setText(String.valueOf(entry.getTotalRunCount()));
            float runMiles = 0f;
            if (entry.getRunMiles() != null) {
                runMiles = new BigDecimal(entry.getRunMiles().doubleValue()).setScale(2, 4).floatValue();
            }
            // On the user's own profile, a total mileage of zero, including when it is missing,
            // opens the mileage dialog once. That dialog can send code 5 to reload the user info.
            if (runMiles == 0 && isSave() && !mileageDialogShown) {
                mileageDialogShown = true;
                ModifyRunMileageDialogFragment dialogRunMileage = new ModifyRunMileageDialogFragment(getContext(), userUUID, myHandler);
                dialogRunMileage.show();
            }
            totalDis.setText(String.valueOf(runMiles));
            // Time shows whatever String.valueOf gives for getTotalTime, or "0.00" when it is
            // null.
            String s = "0.00";
            if (entry.getTotalTime() != null) {
                s = String.valueOf(entry.getTotalTime());
            }
            totalTime.setText(s);
        }
    }

    /**
     * Inflates the header, zoom and content layouts and hands them to the scroll view. The init
     * methods then search these new views, so they must run after inflation.
     */
    private void loadViewForCode() {
        View headView = View.inflate(getActivity(), R.layout.profile_head_view, null);
        View zoomView = View.inflate(getActivity(), R.layout.profile_zoom_view, null);
        View contentView = View.inflate(getActivity(), R.layout.profile_content_view, null);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        initHeadView(headView);
        initContentView(contentView);
        initZoomView(zoomView);
    }

    /**
     * 获取本地缓存的用户信息
     */
    private void initUserInfoCache() {
        // With no userUUID, nothing is loaded. The own profile reads its cache off the main thread
        // and posts code 1 or 2. Other profiles skip the cache and go straight to the server.
        if (!TextUtils.isEmpty(userUUID)) {
            if (!isFromOther || userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
                new Thread() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void run() {
                        // The cache lookup runs on this worker thread; the views are touched only
                        // after the message reaches myHandler.
                        JSONObject jsonObject = mCache.getAsJSONObject(CACHE_TAG_USERINFO + "_" + userUUID);
                        if (jsonObject == null) {
                            myHandler.sendEmptyMessage(2);
                        } else {
                            UserInfoEntry entry = JSON.parseObject(jsonObject.toString(), UserInfoEntry.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("userInfo", entry);
                            Message msg = myHandler.obtainMessage(1);
                            msg.setData(bundle);
                            myHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                getUserInfo();
            }
        }
    }


    /**
     * The result is read from the UserQManager singleton's mUserInfoResponse. The fields are
     * refreshed, and userUUID becomes the server's id before the views and chart load. Only the
     * own profile rewrites the cache and timestamp. The waiting dialog closes on failure, or on
     * success while the fragment is still added.
     */
    private void getUserInfo() {
        showWaitingDialog("", true);
        UserQManager.getInstance().getUserInfo(null, userUUID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isAdded()) {
                    userResponses = UserQManager.getInstance().mUserInfoResponse;
                    userUrl = userResponses.getIcon();
                    userName = userResponses.getName();
                    userUUID = userResponses.getId();
                    setContentView(userResponses);
                    setZoomView();
                    iniChartCache();
                    if (isSave()) {
                        // The old entry is removed before the new one is put, so the key holds
                        // only the latest response.
                        if (mCache.getAsJSONObject(CACHE_TAG_USERINFO + "_" + userUUID) != null) {
                            mCache.remove(CACHE_TAG_USERINFO + "_" + userUUID);
                        }
                        mCache.put(CACHE_TAG_USERINFO + "_" + userUUID, jsonObject);
                        PreferencesUtils.saveLong(System.currentTimeMillis(), CACHE_TAG_TIME_PERONAL);
                    }
                    dismisWaitingDialog();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("获取信息失败", 0);
                dismisWaitingDialog();
            }
        }, isSave());

    }


    /**
     * Follows the same split as initUserInfoCache: the own profile reads the chart cache off the
     * main thread and posts code 3 or 4, while other profiles fetch directly.
     */
    private void iniChartCache() {
        if (!isFromOther || userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            new Thread() {
                @Override
                public void run() {
                    JSONObject jsonObject = mCache.getAsJSONObject(CACHE_TAG_CHART_INFO + "_" + userUUID);
                    // A missing entry, or one whose "data" is absent or JSON null, counts as no
                    // cache.
                    if (jsonObject == null || jsonObject.isNull("data")) {
                        myHandler.sendEmptyMessage(4);
                    } else {
                        CountInfo entry = JSON.parseObject(jsonObject.optString("data"), CountInfo.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("countInfo", entry);
                        Message msg = myHandler.obtainMessage(3);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            getChartInfo();
        }
    }

    /**
     * The whole reply is cached for the own profile, so iniChartCache can later read its "data"
     * field. The chart is drawn from UserQManager's countList; a null list leaves the chart as it
     * was. A failure shows a toast only.
     */
    private void getChartInfo() {
        UserQManager.getInstance().getChartInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (isSave()) {
                    if (mCache.getAsJSONObject(CACHE_TAG_CHART_INFO + "_" + userUUID) != null) {
                        mCache.remove(CACHE_TAG_CHART_INFO + "_" + userUUID);
                    }
                    mCache.put(CACHE_TAG_CHART_INFO + "_" + userUUID, jsonObject);
                }
                if (null != UserQManager.getInstance().countList) {
                    setChartData(UserQManager.getInstance().countList);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("加载统计数据失败", 0);
            }
        }, userUUID);

    }

    /**
     * 获取消息提示数量
     */
    private void getNotification() {
        // The message icon shows a badge when either the group notification count from the server
        // or the chat unread snapshot is above zero. No failure listener is given.
        RunGroupQManager.getInstance().getNotificationNum(new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }
                int unReadCount = RunGroupQManager.getInstance().mUnreadCountResponse.getCount();

                if (unReadCount > 0 || unReadChatMsgCount > 0) {
                    messageBtn.setImageResource(R.drawable.profile_message);
                } else {
                    messageBtn.setImageResource(R.drawable.profile_message_zero);
                }
            }
        }, null);
    }


    /**
     * True for a null userUUID or the logged-in user's id; it gates cache writes, the mileage
     * dialog and the argument passed to getUserInfo.
     */
    private boolean isSave() {
        if (userUUID == null || userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            return true;
        }
        return false;
    }

    /**
     * The x labels are the indexes "0" to count - 1, and each y value is that entry's distance. If
     * the chart already has a data set, only its values are replaced. Otherwise a styled set is
     * built once, so the formatter's maximum and the fill drawable come from the first list drawn.
     */
    private void setData(List<CountEntryInfo> list) {
        int count = list.size();
        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = list.get(i).distance;
            yVals.add(new Entry(val, i));
        }

        LineDataSet set1;
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            mChart.getData().setXVals(xVals);
            mChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(yVals, "DataSet 1");
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(0xff666666);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(0f);
            set1.setDrawCircles(false);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(true);
            set1.setDrawValues(true);
            set1.setDrawFilled(true);
            set1.setValueFormatter(new ProfileValueFormatter(1, getMax(list)));

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            int resID = 0;
            if (isAdded()) {
                // The fill drawable is looked up by name in the app package, and only while the
                // fragment is added.
                resID = MainApplication.getInstance().getResources().getIdentifier("line_chart_fill_bg", "drawable", "com.telmetia.seltavel");
                Drawable mDrawable = MainApplication.getInstance().getResources().getDrawable(resID);
                set1.setFillDrawable(mDrawable);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
        }
    }

    /**
     * Starts at 0, so an empty list or one with no positive distance returns 0; distances 3.2, 8.5
     * and 5.0 return 8.5.
     */
    private float getMax(List<CountEntryInfo> mList) {
        float max = 0;
        for (CountEntryInfo mCountEntryInfo : mList) {
            if (mCountEntryInfo.distance > max) {
                max = mCountEntryInfo.distance;
            }
        }

        return max;
    }

    /**
     * The camera file path is static, so it is restored from the saved state only when it was
     * lost, for example after the process was recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && camarafilepath == null) {
            camarafilepath = savedInstanceState.getString("camarafilepath");
        }
    }

    /**
     * Keeps the camera output path so the camera result can still find its file if the fragment is
     * recreated while the camera is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camarafilepath", camarafilepath);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches clicks by view id; the entries for the own profile only are hidden on other
     * profiles, so they are reached only from the own profile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingBtn:
                startActivity(new Intent(getActivity(), SettingsActivity_.class));
                break;
            case R.id.messageBtn:
                startActivity(new Intent(getActivity(), MyGroupChatActivity_.class));
                break;
            case R.id.modifyBtn:
                // Editing always uses the logged-in user's name, avatar and gender, with flags
                // marking a modify flow.
                Intent intentU = new Intent(getActivity(), RegisterActivity_.class);
                intentU.putExtra("isThirdParty", true);
                intentU.putExtra("name", UserManager.getInstance().getUser().getName());
                intentU.putExtra("headUrl", UserManager.getInstance().getUser().getImageUrl());
                intentU.putExtra("gender", UserManager.getInstance().getUser().getGender());
                intentU.putExtra("isModified", true);
                startActivity(intentU);
                break;
            case R.id.activityLayout:
                // The "mine" flag is set on the query manager singleton as well as passed as an
                // extra.
                ActivityQManager.getInstance().setMine(true);
                Intent intent2 = new Intent(getActivity(), ActivityListActivity_.class);
                intent2.putExtra("isMine", true);
                startActivity(intent2);
                break;
            case R.id.sendMsgBtn:
                if (null != userResponses) {
                    // The user number is used as the chat id; an empty one opens nothing. The
                    // contact is saved before the chat starts so the chat screen has a name and
                    // avatar.
                    String easemobID = userResponses.getUserNumber();
                    if (null != easemobID && !"".equals(easemobID)) {
                        ChatUserInfo userInfo = new ChatUserInfo();
                        userInfo.setId(easemobID);
                        userInfo.setAvatar(userResponses.getIcon());
                        userInfo.setNickname(userResponses.getName());
                        HXSDKHelper.getInstance().saveContact(userInfo);
                        Intent chatIntent = new Intent(getActivity(), ChatActivity_.class);
                        chatIntent.putExtra("CHAT_TYPE", 1);
                        chatIntent.putExtra("USER_ID", userInfo.getId());
                        chatIntent.putExtra("USER_NAME", userInfo.getNickname());
                        startActivity(chatIntent);
                    }
                }
                break;
            case R.id.recordLayout:
                Intent intent1 = new Intent(getActivity(), RunRecordsActivity_.class);
                intent1.putExtra("userName", userName);
                intent1.putExtra("userUUID", userUUID);
                intent1.putExtra("userUrl", userUrl);
                startActivity(intent1);
                break;
            case R.id.lineLayout:
                Intent lineIntent = new Intent(getActivity(), LineSavedActivity_.class);
                lineIntent.putExtra("userId", userUUID);
                lineIntent.putExtra("userName", userName);
                lineIntent.putExtra("userUrl", userUrl);
                startActivity(lineIntent);
                break;
            case R.id.marathonLayout:
                // Logs an analytics event before opening the marathon list.
                MobclickAgent.onEvent(MainApplication.getInstance(), "20");
                startActivity(new Intent(getActivity(), MyMarathonListActivity_.class));
                break;
            case R.id.bestestRecord:
                Intent intentR = new Intent(getActivity(), PersonalBestActivity_.class);
                intentR.putExtra("userName", userName);
                intentR.putExtra("userUUID", userUUID);
                intentR.putExtra("userUrl", userUrl);
                startActivity(intentR);
                break;
            case R.id.runGroup:
                Intent intent = new Intent(getActivity(), RunGroupJoinGridActivity_.class);
                intent.putExtra("userUUID", userUUID);
                intent.putExtra("userName", userName);
                startActivity(intent);
                break;
            case R.id.medalEntry:
                Intent intentMedal = new Intent(getActivity(), MedalListActivity.class);
                startActivity(intentMedal);
                break;
            case R.id.feedBack:
                startActivity(new Intent(getActivity(), FeedbackActivity_.class));
                break;
            case R.id.wxRank:
                WechatUtils.JumpToWechatRank();
                break;
            // Reached only on the own profile, since setZoomView sets this listener only there. On
            // Android M and later, a missing camera permission triggers a request, but the popup
            // is still shown at once.
            case R.id.iv_zoom:
                PackageManager pkgManager = MainApplication.getInstance().getPackageManager();
                boolean isCameraGranted = pkgManager.checkPermission(android.Manifest.permission.CAMERA,
                        MainApplication.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isCameraGranted) {
                        requestPermission();
                    }
                }
                popupWindow = new ProfileSetBgPopupView(getActivity(), this.selectBgClick);
                popupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mywallet:  // go to wallet
                Intent mWalletIntent = new Intent(getActivity(), WalletActivity.class);
                startActivity(mWalletIntent);
                break;
            case R.id.address_manager_tv:  // 地址管理
                Intent mAddressIntent = new Intent(getActivity(), AddressActivity.class);
                startActivity(mAddressIntent);
                break;
            case R.id.runner_medal:

                // Opens the rank description only after a grade has been loaded.
                if (UserQManager.getInstance().runnerGradeEntry != null) {
                    Intent rank = new Intent(getActivity(), RunnerRankDescriptiveActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("runnerGradeEntry", UserQManager.getInstance().runnerGradeEntry);
                    rank.putExtras(bundle);
                    startActivity(rank);
                }
                break;
        }
    }

    /**
     * Created on each background click and dismissed by selectBgClick before a picker starts. The
     * camera path declared below is static, so it is shared by every instance of this fragment.
     */
    private ProfileSetBgPopupView popupWindow;
    /**
     * 拍照图片保存的路径
     */
    private static String camarafilepath;

    /**
     * Asks for the camera and fine location permissions together, through the host activity.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
    }

    /**
     * No follow-up runs after a grant, so the camera option has to be chosen again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles the popup's two choices: the album opens an image picker, and the camera first
     * checks its permission on Android M and later, asking for it and stopping if it is not
     * granted.
     */
    private View.OnClickListener selectBgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.album: {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // 从相册获取图片
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
                    LogUtil.writeLog("tjy", "-----album=");
                    break;
                }
                case R.id.camera: {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission();
                        break;
                    }
                    // 从相机获取图片
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // EXTRA_OUTPUT makes the camera write the photo to the file from
                    // generateImgUri; the result intent's data is not used for the camera case.
                    getImageByCamera.putExtra("return-data", false);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, generateImgUri());
                    startActivityForResult(getImageByCamera, IMAGE_CAMERA_REQUEST_CODE);
                    LogUtil.writeLog("tjy", "-----camera=");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Names the file after the current millisecond time under the picture directory and creates it
     * empty in advance. A failed create is only printed, and a file Uri is still returned.
     */
    private Uri generateImgUri() {
        // 创建File对象，用于存储拍照后的图片
        camarafilepath = PathConstants.getPicturePath() + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(camarafilepath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Refreshes the message icon when the event's delete-group state is false.
     */
    public void onEventMainThread(EventDeleteGroup event) {
        if (!event.getDeleteGroupState()) {
            getNotification();
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Both the picker and the camera lead to
     * BgChooseActivity_; its IMAGE_CROP_CODE result carries the final file path in "file".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A null Uri from the picker stops the flow without opening the crop screen.
                    Uri uri = data.getData();
                    LogUtil.writeLog("tjy", "uri=" + uri);
                    if (uri != null) {
                        Intent intent = new Intent(getActivity(), BgChooseActivity_.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("title", getString(R.string.bg_setting));
                        startActivityForResult(intent, IMAGE_CROP_CODE);
                    }
                    break;
                case IMAGE_CAMERA_REQUEST_CODE:
                    Intent intent = new Intent(getActivity(), BgChooseActivity_.class);
                    // Reads the path set by generateImgUri, or the one restored in onCreate; type
                    // 1 marks a camera image for the crop screen.
                    intent.putExtra("uri", Uri.fromFile(new File(camarafilepath)));
                    intent.putExtra("title", getString(R.string.bg_setting));
                    intent.putExtra("type", 1);
                    LogUtil.writeLog("tjy", "uri=" + Uri.fromFile(new File(camarafilepath)));
                    startActivityForResult(intent, IMAGE_CROP_CODE);
                    break;
                case IMAGE_CROP_CODE:
                    // An empty path changes nothing. Otherwise the shared cache key is replaced,
                    // the image is shown at once from the file, and the upload starts.
                    mHeadFilePath = data.getStringExtra("file");
                    if (!TextUtils.isEmpty(mHeadFilePath)) {
                        if (null != mCache.getAsString(CACHE_TAG_TOP_BG)) {
                            mCache.remove(CACHE_TAG_TOP_BG);
                        }
                        mCache.put(CACHE_TAG_TOP_BG, mHeadFilePath);
                        zoomImageView.setImageDrawable(new BitmapDrawable(MainApplication.getInstance().getResources(), mHeadFilePath));
                        uploadBg(mHeadFilePath);
                    }
                    break;
            }
        }
    }


    /**
     * The host activity is cast to MainSeltavelActivity for its waiting dialog. The file is
     * uploaded under a random UUID key, and progress is ignored. On success, the dialog stays open
     * until sendBgPathToServer finishes; on error, it closes with a toast if still attached.
     */
    private void uploadBg(String filePath) {
        ((MainSeltavelActivity) getActivity()).showWaitingDialog("", true);
        QiniuHelper.getInstance().update(filePath, UUID.randomUUID().toString(), new QiniuHelper.QiniuCallBack() {
            @Override
            public void onSuccess(String fileurl) {
                sendBgPathToServer(fileurl);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    ToastUtils.showToast(R.string.change_bg_fail, 0);
                    ((MainSeltavelActivity) getActivity()).dismisWaitingDialog();
                }
            }
        }, "seltavel");
    }

    /**
     * Sends the uploaded URL as backImg for userUUID. Either outcome shows a toast and closes the
     * dialog. The locally cached path is kept both ways, so the own profile keeps showing the
     * local file.
     */
    private void sendBgPathToServer(String fileurl) {
        UploadBgInfo uploadBgInfo = new UploadBgInfo();
        uploadBgInfo.backImg = fileurl;
        UserQManager.getInstance().changeBg(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getActivity() != null) {
                    ToastUtils.showToast(R.string.change_bg_success, 0);
                    ((MainSeltavelActivity) getActivity()).dismisWaitingDialog();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                if (getActivity() != null) {
                    ToastUtils.showToast(R.string.change_bg_fail, 0);
                    ((MainSeltavelActivity) getActivity()).dismisWaitingDialog();
                }
            }
        }, userUUID, uploadBgInfo);

    }

    /**
     * 更新个人中心
     *
     * @param updateUserInfor
     */
    public void onEventMainThread(EventRefreshPersonal updateUserInfor) {
        // The header is refreshed at once from the logged-in user. The worker thread then fetches
        // that user's info but only rewrites the cache and timestamp, and the entry is keyed by
        // the userUUID field; the body is not redrawn until the cache is next read.
        String useName = UserManager.getInstance().getUser().getName();
        String url = UserManager.getInstance().getUser().getImageUrl();
        setHeadView(url, useName);
        new Thread() {
            @Override
            public void run() {
                UserQManager.getInstance().getUserInfo(null, UserManager.getInstance().getUser().getUserUUID(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (mCache.getAsJSONObject(CACHE_TAG_USERINFO + "_" + userUUID) != null) {
                            mCache.remove(CACHE_TAG_USERINFO + "_" + userUUID);
                        }
                        mCache.put(CACHE_TAG_USERINFO + "_" + userUUID, jsonObject);
                        PreferencesUtils.saveLong(System.currentTimeMillis(), CACHE_TAG_TIME_PERONAL);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                }, true);
            }
        }.start();
    }
}
