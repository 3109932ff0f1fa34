/*
 * Builds the main run tab. It starts indoor, outdoor or warm-up sessions and passes along any
 * single-run goal the user picked, and it shows weekly progress, GPS state, weather, an ad banner,
 * the run-class count and a one-time reward prompt. onCreateView binds every view and creates a
 * RunFragmentService, which reports back through the IRunnFragmentService callbacks
 * (updateGoalInfo, updateTotalProgress, updateGpsDate). Weather follows its own path: onResume
 * calls initWeatherCache, a background thread posts to the handler, and the handler either shows
 * the cached entry or calls getWeather, with EventWeather events also reaching setWeatherView. The
 * goalType, goalDis and goalTime fields are written by the goal popup and read when a run starts.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.MainUiAdEntry;
import com.telmetia.seltavel.bean.querybean.WeatherEbtry;
import com.telmetia.seltavel.bean.querybean.run.GoalCompleteEntry;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.events.EventGpsState;
import com.telmetia.seltavel.map.location.GpsUtil;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.AdManager;
import com.telmetia.seltavel.querymanager.WeatherManager;
import com.telmetia.seltavel.ui.activity.WebViewActivity;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;
import com.telmetia.seltavel.ui.activity.run.WarmUpActivity;
import com.telmetia.seltavel.ui.activity.runclass.ReLoginDialog;
import com.telmetia.seltavel.ui.activity.runclass.RunClassDetailsActivity;
import com.telmetia.seltavel.ui.activity.runclass.RunClassManager;
import com.telmetia.seltavel.ui.adapter.run.GoalSetAdapter;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.event.EventWeather;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.popupwindow.GoalSetPopupView;
import com.telmetia.seltavel.ui.popupwindow.RunSetPopupView;
import com.telmetia.seltavel.ui.service.run.IRunnFragmentService;
import com.telmetia.seltavel.ui.service.run.RunFragmentService;
import com.telmetia.seltavel.ui.view.ArcProgressBar;
import com.telmetia.seltavel.ui.view.RoundProgressBar;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步fragment view
 */
public class RunFragment extends ActionBarFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,IRunnFragmentService{
    public static final int POSITION = 0;
    /**
     * 跑步类型
     */
    private int selectRunType = 1;

    /**
     * Root view inflated in onCreateView and returned as the fragment's view. Every lookup except
     * those on the two goal pager pages goes through it.
     */
    private View mapLayout;
    protected int crCurTrackLine;

    private LinearLayout pointLayout;
    private View run_main_fragment;

    private ImageView run_indoor;

    private ImageView run_outdoor;
    private ImageView run_warmup;

    private TextView mWeatherTv;
    private TextView mTemperatureTv;
    private TextView mPMTv;
    private TextView mQualityTv;

    /**
     * Rebuilt on every run-settings menu selection, so this field only ever holds the most recent
     * popup.
     */
    private RunSetPopupView popupWindow;

    /**
     * Kept from onCreateOptionsMenu, which inflates the run-settings item into it.
     */
    private Menu menu;
    /**
     * 每日运动完成量
     */
    private LinearLayout weeksLayout;//每日所在列的控件
    /**
     * Each child is a LinearLayout whose first child is the ImageView used as that day's bar.
     */
    private LinearLayout weeksImgLayout;//柱子数量
    /**
     * 每周完成量
     */
    private RoundProgressBar roundProgressBar;//进度条
    /**
     * Filled once from getGpsStatus during initGoalView, then rewritten whenever a
     * MSG_WHAT_REFRESH_GPSSTATE message is handled.
     */
    private TextView gpsStatus;//GPS状态
    private CharSequence gpsStatusSpan;

    private TextView weekGoalText;//设置的目标量
    private TextView weekDisPre;//目标量前缀
    private TextView weekDisUnit;//目标量单位
    private TextView weekDis;//目标量
    /**
     * 目标设置
     */
    private ImageView setWeekGoalBtn;//设置周目标量按钮
    private ImageView setOnceGoalBtn;//设置单次目标量按钮

    /**
     * 目标达成量
     */
    private float goalDis;//距离单位是km
    /**
     * 目标达成时间量
     */
    private int goalTime;//时间单位是分钟
    /**
     * 目标达成类型
     */
    private int goalType;//0：默认，1：距离，2：时间
    /**
     * 目标设置标题
     */
    private TextView onceGoalText;//目标距离或时间
    private TextView onceGoalTipsText;//目标tips
    private ImageView rippleBackground;
    private AnimationDrawable animationDrawableIn;
    private AnimationDrawable animationDrawableOut;

    /**
     * 天气
     */
    private final int GET_WEATHER_CACHE = 0x01;
    private final int GET_WEATHER_ONLINE = 0x02;
    private final int MSG_WHAT_REFRESH_GPSSTATE = 0x03;
    /**
     * One hour in milliseconds. Weather saved less than this long ago is read from the cache
     * instead of fetched again.
     */
    private final int GET_WEATHER_SPACE_TIME = 3600 * 1000; // 获取天气的时间间隔比如3600*1000(ms)
    private RelativeLayout weatherLayout;
    private TextView weatherView;
    private TextView curTemp;
    private TextView pm25View;
    private TextView qualityView;
    private View adLayout;
    private ImageView adImage;
    private TextView adText;
    /**
     * Obtained lazily in initWeatherCache before the worker thread starts, because both that
     * thread and getWeather's success callback read it.
     */
    private SeltavelCache mCache;
    /**
     * Cache key for the weather JSON. It stays the bare prefix until a location is seen, and Java
     * string concatenation turns a null city into the key suffix "null".
     */
    private String weatherCache = "weatherJson_";
    private String city;
    /**
     * Latest ad from AdManager. The ad click handler reads its text and url.
     */
    private MainUiAdEntry entry;
    /**
     * Weekly progress arc, animated only through setAnim.
     */
    private ArcProgressBar mArcBar;
    /**
     * Shows the weekly goal or weekly total. It is written by initGoalView, updateGoalInfo and the
     * weekly goal popup.
     */
    private TextView mAimsTV;

    private RelativeLayout mRunClassRl;
    private TextView mRunClassNo;
    private RelativeLayout mWeekGoalRl;
    private TextView mWeekGoal;

    /**
     * Order matters here: every view is bound before the asynchronous requests (run classes,
     * reward, ad) whose callbacks write to those views. The RunFragmentService is created last,
     * after initGoalView, so its callbacks find the goal views ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapLayout = inflater.inflate(R.layout.map_fragment, null);

        ((BaseActionBarActivity)getActivity()).setTabVisable(false);
        ((BaseActionBarActivity)getActivity()).setRightIconVisable(false);
        ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.sport);
        ((BaseActionBarActivity)getActivity()).setActionBarColor(0xFFFF5E87);

        // Guarded because onCreateView can run again for the same fragment instance while
        // onDestroy unregisters only once. greenrobot EventBus rejects a second register of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        run_main_fragment = mapLayout.findViewById(R.id.run_main_fragment);
        run_indoor = (ImageView) mapLayout.findViewById(R.id.run_indoor);
        run_outdoor = (ImageView) mapLayout.findViewById(R.id.run_outdoor);
        run_warmup = (ImageView) mapLayout.findViewById(R.id.run_warm_up);
        mWeatherTv = (TextView) mapLayout.findViewById(R.id.weather_tv);
        mTemperatureTv = (TextView) mapLayout.findViewById(R.id.temperature_tv);
        mPMTv = (TextView) mapLayout.findViewById(R.id.pm_tv);
        mQualityTv = (TextView) mapLayout.findViewById(R.id.quality_tv);
        mRunClassRl = (RelativeLayout) mapLayout.findViewById(R.id.immediately_run_rl);
        mWeekGoalRl = (RelativeLayout) mapLayout.findViewById(R.id.weekgoal_rl);
        mWeekGoal = (TextView) mapLayout.findViewById(R.id.week_goal_tv);
        mRunClassNo = (TextView) mapLayout.findViewById(R.id.runclass_no_tv);
        run_warmup.setOnClickListener(this);

        // The layout's images must be AnimationDrawables, or these casts throw ClassCastException.
        // Both frame animations start as soon as the view is built.
        animationDrawableIn = (AnimationDrawable)run_indoor.getDrawable();
        animationDrawableIn.start();
        animationDrawableOut = (AnimationDrawable)run_outdoor.getDrawable();
        animationDrawableOut.start();
        // Both requests send the current user's UUID from UserManager and fill their views only
        // when the response arrives.
        getRunClassNo();
        promptUser();

        run_indoor.setOnClickListener(this);
        run_outdoor.setOnClickListener(this);
        mRunClassRl.setOnClickListener(this);
        mWeekGoalRl.setOnClickListener(this);

        pointLayout = (LinearLayout) mapLayout.findViewById(R.id.pointLayout);

        initGoalView(mapLayout);


        //广告栏
        adLayout = mapLayout.findViewById(R.id.adLayout);
        adLayout.setOnClickListener(this);
        adText = (TextView) mapLayout.findViewById(R.id.adText);
        adImage = (ImageView) mapLayout.findViewById(R.id.ad_image);
        getAdInfo();

        // The fragment implements IRunnFragmentService, so it is handed in as the target of the
        // service's callbacks. Goal data comes back through the update methods below.
        runFragmentService = new RunFragmentService(this,this);
        runFragmentService.getGoalCacheInfo();

        return mapLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("runlog","------onCreate---");
        // Reset to the outdoor-style default value 1 each time the fragment is created.
        selectRunType = 1;
        // From API 23, writing system settings is a special grant that can only be given on the
        // system settings screen. canWrite checks it, and the result returns to onActivityResult
        // under REQUEST_CODE, which only logs it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(getActivity())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + MainApplication.getInstance().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.writeLog("runlog","-----------requestcode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Instance initializers run before onCreate, so this already holds 1 when onCreate uses it,
     * even though it is declared later.
     */
    private int REQUEST_CODE = 0x01;

    /**
     * 初始化目标设置view
     *
     * @param view
     */
    private void initGoalView(View view) {
        // Page order is fixed: index 0 is the weekly page and index 1 is the single-run goal page.
        List<View> lists = new ArrayList<View>();
        View weekView = View.inflate(getActivity(), R.layout.running_goal_set_week_ui, null);
        View timeView = View.inflate(getActivity(), R.layout.running_goal_set_time_ui, null);
        lists.add(weekView);
        lists.add(timeView);

        ViewPager goalViewPager = (ViewPager) view.findViewById(R.id.goalViewPager);
        goalViewPager.setOnPageChangeListener(this);
        GoalSetAdapter goalSetAdapter = new GoalSetAdapter(lists);
        goalViewPager.setAdapter(goalSetAdapter);

        //结合目标view到viewpager
        weeksLayout = (LinearLayout) weekView.findViewById(R.id.weeksLayout);
        weeksImgLayout = (LinearLayout) weekView.findViewById(R.id.weeksImgLayout);
        roundProgressBar = (RoundProgressBar) weekView.findViewById(R.id.roundProgressBar);
        gpsStatus = (TextView) weekView.findViewById(R.id.gpsStatus);
        setWeekGoalBtn = (ImageView) weekView.findViewById(R.id.setWeekGoalBtn);


        roundProgressBar.setOnClickListener(this);
        weekGoalText = (TextView) weekView.findViewById(R.id.goalText);
        weekDisPre = (TextView) weekView.findViewById(R.id.disPre);
        weekDis = (TextView) weekView.findViewById(R.id.dis);
        weekDisUnit = (TextView) weekView.findViewById(R.id.disUnit);

        setOnceGoalBtn = (ImageView) timeView.findViewById(R.id.setOnceGoalBtn);
        setOnceGoalBtn.setOnClickListener(this);
        onceGoalText = (TextView) timeView.findViewById(R.id.onceGoalText);
        onceGoalTipsText = (TextView) timeView.findViewById(R.id.onceGoalTipsText);

        //天气
        weatherView = (TextView) weekView.findViewById(R.id.weatherView);
        pm25View = (TextView) weekView.findViewById(R.id.pm25);
        curTemp = (TextView) weekView.findViewById(R.id.curTemp);
        qualityView = (TextView) weekView.findViewById(R.id.quality);
        weatherLayout = (RelativeLayout) weekView.findViewById(R.id.weatherLayout);
        // Hidden until setWeatherView receives a non-null entry.
        weatherLayout.setVisibility(View.GONE);


        // Computed synchronously from the last known location, so it can read as weak until later
        // GPS messages refresh it.
        gpsStatus.setText(getGpsStatusText());

        mArcBar = (ArcProgressBar) view.findViewById(R.id.myactprogress);
        mAimsTV = (TextView) view.findViewById(R.id.aims_tv);
        // AbsoluteSizeSpan(int) sizes in pixels. For "57.6 km" (length 7), the first span covers
        // characters 0 to 5 at 60 px and the second covers the final two, "km", at 30 px.
        SpannableString oneSS = new SpannableString("57.6 km");
        oneSS.setSpan(new AbsoluteSizeSpan(60), 0, oneSS.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oneSS.setSpan(new AbsoluteSizeSpan(30), oneSS.length() - 2, oneSS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAimsTV.setText(oneSS);
    }

    /**
     * Creates a new animator on each call and drives the arc from 0 to progress over 2000 ms,
     * setting the progress on every frame. A progress of 0 still runs the full animation. The
     * description text, the week's completed amount with its unit, is set only once the animation
     * ends.
     */
    public void setAnim(int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mArcBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mArcBar.setProgressDesc(weekDis.getText().toString() + weekDisUnit.getText());
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    /**
     * 跟新目标完成量
     */
    private void updateGoalCompleteView(GoalCompleteEntry entry, float maxValue) {
        int dayOfWeek = TimeUtil.getDayOfWeek();
        int childount = weeksLayout.getChildCount();
        // Height in pixels of a bar whose value equals maxValue.
        int maxH = 60;
        // The dayOfWeek <= childount test never changes, so the loop draws every day up to today
        // or nothing at all. The distances or seconds arrays need at least dayOfWeek entries.
        for (int i = 0; i < dayOfWeek && dayOfWeek <= childount; i++) {
            TextView weekChildView = (TextView) weeksLayout.getChildAt(i);
            ImageView childView = (ImageView) ((LinearLayout) weeksImgLayout.getChildAt(i)).getChildAt(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
            //之前的日期与当天使用不同颜色
            if (i < dayOfWeek - 1) {
                weekChildView.setTextColor(getResources().getColor(R.color.running_calendar_color_1));
                childView.setBackgroundColor(getResources().getColor(R.color.running_calendar_color_1));
            } else {
                weekChildView.setTextColor(getResources().getColor(R.color.running_calendar_color));
                childView.setBackgroundColor(getResources().getColor(R.color.running_calendar_color));
            }

            // Width in raw pixels, applied even when the entry type is neither distance nor hour.
            // In that case the height stays unchanged.
            params.width = 10;
            if (entry.type != null && entry.type.equals("distance")) {
                if (entry.distances[i] > 0) {
                    childView.setVisibility(View.VISIBLE);
                } else {//没有数据情况,隐藏柱子
                    childView.setVisibility(View.GONE);
                }
                params.height = (int) (entry.distances[i] * maxH / maxValue);
            } else if (entry.type != null && entry.type.equals("hour")) {
                if (entry.seconds[i] > 0) {
                    childView.setVisibility(View.VISIBLE);
                } else {//没有数据情况,隐藏柱子
                    childView.setVisibility(View.GONE);
                }
                params.height = (int) (entry.seconds[i] * maxH / maxValue);
            }
            childView.setLayoutParams(params);
        }
    }

    /**
     * 获取GPS状态描述
     *
     * @return
     */
    private String getGpsStatus() {
        // Decides the label in order. With GPS off it reads "off". With no AMap fix it reads
        // "weak". Otherwise a non-negative accuracy decides: 30 m or any value up to 50 m gives
        // "strong", and 80 m gives "weak". The satellite count is checked only when accuracy is
        // negative, where 1 to 10 satellites gives "weak", more than 10 gives "strong", and 0
        // gives "weak".
        String s = "";
        gpsStatusSpan = null;
        if (!GpsUtil.isGPSOpen()) {
            s = "GPS " + "关";
        } else {
            AMapLocation aLocation = AMapHelper.getInstance().getLocation();
            if (aLocation == null) {
                s = "GPS " + "弱";
            } else {
                float accuracy = aLocation.getAccuracy();
                int num = aLocation.getSatellites();
                if (accuracy >= 0) {
                    if (accuracy <= 50) {
                        gpsStatusSpan = setSpannableString("GPS", "强", "#f72525");
                        s = gpsStatusSpan.toString();
                    } else {
                        s = "GPS" + " " + "弱";
                    }
                } else if (num >= 0) {
                    if (num > 0 && num <= 10) {
                        gpsStatusSpan = setSpannableString("GPS", "弱", "#f72525");
                        s = gpsStatusSpan.toString();
                    } else if (num > 10) {
                        gpsStatusSpan = setSpannableString("GPS", "强", "#34f725");
                        s = gpsStatusSpan.toString();
                    } else {
                        s = "GPS " + "弱";
                    }
                } else {
                    s = "GPS " + "弱";
                }
            }
        }
        return s;
    }

    private CharSequence getGpsStatusText() {
        String s = getGpsStatus();
        return gpsStatusSpan != null ? gpsStatusSpan : s;
    }

    /**
     * Builds start + space + red, puts a normal style span over start, and adds a colour span that
     * begins at start.length() and runs for red.length() characters.
     */
    protected SpannableString setSpannableString(String start, String red, String color) {
        SpannableString spannable = new SpannableString(start + " " + red);

        spannable.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, start.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start.length(),
                start.length() + red.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.runSet://跑步设置
                popupWindow = new RunSetPopupView(getActivity());
                popupWindow.showAtLocation(run_main_fragment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.run_set, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the AMap helper's location work while the tab is paused. onResume only reads the
     * helper's last location to look up weather.
     */
    @Override
    public void onPause() {
        super.onPause();
        AMapHelper.getInstance().deactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground. The one-hour timestamp check inside keeps this
        // from fetching over the network each time.
        initWeatherCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the service reference here means the weekly goal popup callback, which calls
        // runFragmentService, has no service after this point.
        runFragmentService = null;
        EventBus.getDefault().unregister(this);
        roundProgressBar.cancelAnimation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.adLayout:
                WebViewActivity.startThisActivity(getActivity(), entry.text, entry.url);
                break;
            case R.id.immediately_run_rl:
                Intent mRunClassIntent = new Intent(getContext(), RunClassDetailsActivity.class);
                startActivity(mRunClassIntent);
                break;
            case R.id.run_indoor: //室内跑步
                Intent intent_in = new Intent(getActivity(), RunningMachineActivity_.class);
                // goalType is always sent, plus at most one goal value. Distance is checked first,
                // and the goal popup keeps the two values exclusive. Umeng records one event id
                // for a distance goal, another for a time goal, and a third for every start.
                intent_in.putExtra("goalType", goalType);
                if (goalDis > 0) {
                    intent_in.putExtra("goalDis", goalDis);
                    MobclickAgent.onEvent(MainApplication.getInstance(), "11");
                } else if (goalTime > 0) {
                    intent_in.putExtra("goalTime", goalTime);
                    MobclickAgent.onEvent(MainApplication.getInstance(), "10");
                }
                MobclickAgent.onEvent(MainApplication.getInstance(), "16");
                startActivity(intent_in);

                break;
            case R.id.run_outdoor://户外跑步

                //判断GPS是否打开
                if (!GpsUtil.isGPSOpen()) {
                    showOpenGPSDialog();
                    LocationUtil.setGpsTurnOn(true);
                } else {

                    // Clears the GPS success flag and the stored position of whichever provider is
                    // in use (MyLocationManager inside China, the OS default outside it), so the
                    // running screen starts with no previous position.
                    TrackManager.getInstance().isGPSSuccess = false;
                    MainApplication.getInstance().bindService();
                    if(!LocationUtil.isOutOfChina) {
                        MyLocationManager.getInstance().setCurrentLoaction(null); // 清除位置信息
                    }else{
                        OsDefaultLocationManager.getInstance().setCurrentLoaction(null);
                    }
                    LocationUtil.setGpsTurnOn(true);
                    // Implicit intent: the activity that handles it is resolved by the action
                    // string, not by a class reference.
                    Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.run.running");
                    intent.putExtra("goalType", goalType);
                    if ( goalDis > 0 ) {
                        intent.putExtra("goalDis",goalDis);
                        MobclickAgent.onEvent(MainApplication.getInstance(), "11");
                    } else if ( goalTime > 0 ) {
                        intent.putExtra("goalTime",goalTime);
                        MobclickAgent.onEvent(MainApplication.getInstance(), "10");
                    }
                    MobclickAgent.onEvent(MainApplication.getInstance(), "16");
                    startActivity(intent);
                }

                break;
            case R.id.run_warm_up: //热身
                    Intent warmUpIntent = new Intent(getContext(),WarmUpActivity.class);
                    startActivity(warmUpIntent);
                break;
            case R.id.setOnceGoalBtn: //设置目标时间
                // In the callback, type 1 is a distance in km parsed as float and type 2 is
                // minutes parsed as int. Text that does not parse throws NumberFormatException.
                // For example, type 2 with "30" sets goalTime to 30 and shows the formatted
                // 1,800,000 ms. A non-positive value clears all three goal fields and writes
                // nothing to preferences.
                new GoalSetPopupView.GoalSetPopupViewBuilder().setTitle(R.string.choose_time_or_dis).setGoalType(2).
                        positiveLinstner(new GoalSetPopupView.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, String text, int type) {
                                if (type == 1) {
                                    float goal = Float.parseFloat(text);
                                    if (goal > 0) {
                                        // Zeroing both fields before setting the chosen one keeps
                                        // goalDis and goalTime mutually exclusive for the run
                                        // start code.
                                        goalType = type;
                                        goalDis = 0;
                                        goalTime = 0;
                                        onceGoalText.setText(text);
                                        onceGoalTipsText.setText(R.string.once_goal_tips_dis);
                                        goalDis = goal;
                                        PreferencesUtils.saveFloat(goalDis, "goalDis");
                                        PreferencesUtils.saveInt(goalType, "goalType");
                                    } else {
                                        goalType = 0;
                                        goalDis = 0;
                                        goalTime = 0;
                                        onceGoalText.setText(R.string.no_week_goal);
                                        onceGoalTipsText.setText(R.string.once_goal_tips_dis);
                                    }
                                } else if (type == 2) {
                                    int goal = Integer.parseInt(text);
                                    if (goal > 0) {
                                        goalType = type;
                                        goalDis = 0;
                                        goalTime = 0;
                                        onceGoalText.setText(DateUtils.getFormatedDataHMS(goal * 60 * 1000));
                                        onceGoalTipsText.setText(R.string.once_goal_tips_time);
                                        goalTime = goal;
                                        PreferencesUtils.saveInt(goalTime, "goalTime");
                                        PreferencesUtils.saveInt(goalType, "goalType");
                                    } else {
                                        goalType = 0;
                                        goalDis = 0;
                                        goalTime = 0;
                                        onceGoalText.setText(R.string.no_week_goal);
                                        onceGoalTipsText.setText(R.string.once_goal_tips_time);
                                    }
                                }


                            }
                        }).build().show(getFragmentManager(), "setOnceGoal");
                break;

            case R.id.weekgoal_rl: //设置周跑量
            // The chosen weekly goal is saved through the service first. The text "0" clears the
            // arc text and animates the arc to 0. Any other value gets " km" for type 1 or the
            // hours string for type 2, and is shown in both goal labels.
            new GoalSetPopupView.GoalSetPopupViewBuilder().
                    setTitle(R.string.choose_week_time_or_dis)
                    .setGoalType(1)
                    .positiveLinstner(new GoalSetPopupView.OnPostiveListener() {
                        @Override
                        public void onPostiveClick(View view, String text, int type) {
                            runFragmentService.saveGoal(text,type);

                            if(text.equals("0")){
                                mAimsTV.setText(R.string.no_week_goal);
                                setAnim(0);
                            }else{
                                StringBuffer buffer = new StringBuffer(text);
                                if(type == 1){
                                    buffer.append(" km");
                                }else if(type == 2){
                                    buffer.append(getString(R.string.hours));
                                }
                                mAimsTV.setText(buffer);
                                mWeekGoal.setText(buffer);
                            }
                        }
                    }).build()
                    .show(getFragmentManager(), "setWeekGoal");
                break;
        }
    }

    /**
     * The success callback ignores its JSON argument and reads the entry AdManager keeps. A null
     * entry hides the banner, and a missing image URL falls back to share_default. Failures are
     * ignored, so the banner keeps its layout visibility.
     */
    private void getAdInfo() {
        AdManager.getInstance().getMainUiInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                entry = AdManager.getInstance().mainUiAdEntry;
                if (entry != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    if (entry.images != null) {
                        ImageLoader.getInstance().displayImage(entry.images,
                                adImage,
                                BitMapUtils.getOptions());
                    } else {
                        adImage.setImageResource(R.drawable.share_default);
                    }
                    adText.setText(entry.text);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
            }
        });
    }

    /**
     * 打开GPS授权
     */
    private void showOpenGPSDialog() {
        // The positive button opens the system location settings. Any exception from starting that
        // activity is swallowed, so the dialog just closes. This uses the activity's platform
        // fragment manager, unlike the goal popups, which use getFragmentManager().
        new CommonDialogFragment.CommonDialogFragmentBuilder().
                title("GPS提示")
                .text("打开GPS，约跑才能准确记录你的运动轨迹，是否打开")
                .negativeText(R.string.no)
                .positiveText(R.string.open_gps)
                .positiveLinstner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(GpsUtil.getLocationSetingIntent());
                        } catch (Exception e) {
                        }

                    }
                })
                .build()
                .show(getActivity().getFragmentManager(), "opengps");
    }

    /**
     * 天气
     */
    public void onEventMainThread(EventWeather event) {
        final WeatherEbtry weatherEbtry = event.getWeatherEbtry();
        setWeatherView(weatherEbtry);
    }

    /**
     * A null entry leaves the current weather display as it is. The AQI sets the quality colour in
     * six bands (up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, above 300), so an AQI of
     * 120 takes the third colour.
     */
    private void setWeatherView(WeatherEbtry weatherEbtry) {
        if (weatherEbtry != null) {
            weatherLayout.setVisibility(View.VISIBLE);
            weatherView.setText(weatherEbtry.weather);
            curTemp.setText(weatherEbtry.temperature + "℃");
            pm25View.setText("PM2.5 " + weatherEbtry.getPm25());
            if (weatherEbtry.aqiDetail != null && weatherEbtry.aqiDetail.quality != null) {
                qualityView.setText(weatherEbtry.aqiDetail.quality);
            } else {
                qualityView.setText("无");

            }
            if (weatherEbtry.aqi <= 50) {
                qualityView.setTextColor(0xFF79E617);
            } else if (weatherEbtry.aqi >= 51 && weatherEbtry.aqi <= 100) {
                qualityView.setTextColor(0xFFFFC71F);
            } else if (weatherEbtry.aqi >= 101 && weatherEbtry.aqi <= 150) {
                qualityView.setTextColor(0xFFFF8A22);
            } else if (weatherEbtry.aqi >= 151 && weatherEbtry.aqi <= 200) {
                qualityView.setTextColor(0xFFFF652A);
            } else if (weatherEbtry.aqi >= 201 && weatherEbtry.aqi <= 300) {
                qualityView.setTextColor(0xFFC72576);
            } else if (weatherEbtry.aqi > 300) {
                qualityView.setTextColor(0xFF5A021F);
            }

        }

    }

    /**
     * Takes the city from AMap's last location, builds the cache key, then checks the saved fetch
     * time on a worker thread and posts one of two handler messages. Fetched 20 minutes ago with a
     * cached entry: the cached weather is shown. Fetched 90 minutes ago, or no cached entry: the
     * weather is fetched online. With no location, city keeps its old value (null at first), and
     * getWeather ignores a null or empty city.
     */
    public void initWeatherCache() {
        AMapLocation mLocation = AMapHelper.getInstance().getLocation();
        if (mLocation != null) {
            city = mLocation.getCity();
            if (city != null && !city.equals("")) {
                // Whenever 市 appears anywhere in the name, the final character is dropped, so a
                // name ending in 市 loses that suffix.
                if (city.contains("市")) {
                    city = city.substring(0, city.length() - 1);
                }
            }
            weatherCache = "weatherJson_" + city;
        }
        if (mCache == null) {
            mCache = SeltavelCache.get(MainApplication.getInstance());
        }
        new Thread() {

            @Override
            public void run() {
                long getWeatherTime = PreferencesUtils.getLong("getWeatherTime");
                if (System.currentTimeMillis() - getWeatherTime < GET_WEATHER_SPACE_TIME) {

                    JSONObject jsonObject = mCache.getAsJSONObject(weatherCache);
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // putSerializable accepts only Serializable, so WeatherEbtry must
                        // implement it for the parsed entry to travel to the handler inside the
                        // Bundle.
                        WeatherEbtry weatherEbtry = gson.fromJson(jsonObject.toString(), WeatherEbtry.class);
                        Message msg = handler.obtainMessage();
                        msg.what = GET_WEATHER_CACHE;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cacheWeather", weatherEbtry);
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    } else {// 本地没有缓存则联网获取数据

                        Message msg = handler.obtainMessage();
                        msg.what = GET_WEATHER_ONLINE;
                        Bundle bundle = new Bundle();
                        bundle.putString("city", city);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } else {// 本地缓存已到再次联网获取时间则联网获取数据

                    Message msg = handler.obtainMessage();
                    msg.what = GET_WEATHER_ONLINE;
                    Bundle bundle = new Bundle();
                    bundle.putString("city", city);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * Looper of the thread that constructs the fragment. The weather thread and updateGpsDate post
     * here so that view updates run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_WEATHER_CACHE:
                    WeatherEbtry weatherEbtry = (WeatherEbtry) msg.getData().getSerializable("cacheWeather");
                    setWeatherView(weatherEbtry);
                    break;
                case GET_WEATHER_ONLINE:
                    String city = msg.getData().getString("city");
                    getWeather(city);
                    break;

                case MSG_WHAT_REFRESH_GPSSTATE:
                    // Other subscribers get the GPS state through EventBus before the label here
                    // changes. "On" recomputes the label from the last location rather than
                    // trusting the flag alone.
                    boolean isTurnOn = msg.getData().getBoolean("isTurnOn");
                    EventBus.getDefault().post(new EventGpsState(isTurnOn));
                    if(!isTurnOn){
                        gpsStatus.setText("GPS "+"关");
                    }else{
                        gpsStatus.setText(getGpsStatusText());
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * On success it stamps the fetch time, swaps the cached JSON under the current key and shows
     * WeatherManager's parsed entry. No fail listener is passed, so a failed request leaves the
     * display and timestamp untouched, and the next onResume tries again.
     */
    private void getWeather(String city) {
        if (city != null && !city.equals("")) {
            if (city.contains("市")) {
                city = city.substring(0, city.length() - 1);
            }
            WeatherManager.getInstance().getWeatherEntry(city, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    PreferencesUtils.saveLong(System.currentTimeMillis(), "getWeatherTime");
                    // The old entry is removed before the new JSON is stored under the same key.
                    mCache.remove(weatherCache);
                    mCache.put(weatherCache, jsonObject);
                    WeatherEbtry weatherEbtry = WeatherManager.getInstance().weatherEbtry;
                    setWeatherView(weatherEbtry);

                }
            });
        }
    }

    /**IrunnerFragmentService*/
    @Override
    public void updateGpsDate(boolean isTurnOn) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_WHAT_REFRESH_GPSSTATE;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTurnOn",isTurnOn);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void updateGoalInfo(GoalCompleteEntry entry) {
        //实时更新目标量
        if (getActivity() != null) {

                if (entry.type != null && entry.type.equals("distance")) {
                    weekDisPre.setText(R.string.this_week_complete);
                    weekDis.setText(String.valueOf(entry.total));
                    mAimsTV.setText(String.valueOf(entry.total + "Km"));
                    weekDisUnit.setText(R.string.km2);
                    if (entry.targetKm == 0) {
                        weekGoalText.setText(R.string.no_week_goal);
                    } else {
                        weekGoalText.setText(entry.targetKm + " km");
                    }
                    mWeekGoal.setText(String.valueOf(entry.targetKm + "Km"));
                } else if (entry.type != null && entry.type.equals("hour")) {
                    weekDisPre.setText(R.string.this_week_complete);
                    BigDecimal b = new BigDecimal(entry.total * 1.0 / 3600);
                    double timeStr = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    weekDis.setText(String.valueOf(timeStr));
                    weekDisUnit.setText(R.string.hours);
                    if (entry.targetHour == 0) {
                        weekGoalText.setText(R.string.no_week_goal);
                    } else {
                        weekGoalText.setText(entry.targetHour / 3600 + getString(R.string.hours));
                    }
                    mWeekGoal.setText(String.valueOf(entry.targetHour / 3600 + getString(R.string.hours)));
                }
        }
    }

    @Override
    public void updateTotalProgress(int progress) {
        setAnim(progress);
    }

    @Override
    public void updateDayProgress(GoalCompleteEntry entry, float maxValue) {
        if (getActivity() == null) {
            return ;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Created in onCreateView and cleared in onDestroy.
     */
    private RunFragmentService runFragmentService;

    // 获取跑班数量
    private void getRunClassNo()

    {
        // The count shown is futureCount + nowCount from the data object, so 2 and 3 give "5个跑班".
        // A missing key throws JSONException, which is logged, and the label keeps its previous
        // text. Failures are ignored.
        RunClassManager.getInstance().getNewRunclassCount(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject object = jsonObject.getJSONObject("data");
                    int futureCount = object.getInt("futureCount");
                    int nowCount = object.getInt("nowCount");
                    mRunClassNo.setText((futureCount + nowCount) + "个跑班");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, UserManager.getInstance().getUser().getUserUUID());


    }

    /**
     * 判断该跑友是否达到领取奖励条件
     */
    private void promptUser() {
        // The prompt is considered only when data contains addrArea. monthDistance picks one
        // reward key: from 3 up to 50 is "waterpro", from 50 up to 100 is "medalpro", and 100 or
        // more is "shirtpro". Below 3, nothing is shown, and 72.5 selects "medalpro".
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("water_gift", Context.MODE_PRIVATE);
        RunClassManager.getInstance().getUserAddr(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    jsonObject = jsonObject.getJSONObject("data");
                    if(jsonObject.has("addrArea")){
                    double monthDistance = jsonObject.getDouble("monthDistance");
                    if (monthDistance >= 3 && monthDistance < 50) { // 领取一瓶水
                        ShowDialog(1, sharedPreferences, "waterpro");
                    } else if (monthDistance >= 50 && monthDistance < 100) {  // 领取一个奖牌
                        ShowDialog(2, sharedPreferences, "medalpro");
                    } else if (monthDistance >= 100) { // 领取一件衣服
                        ShowDialog(3, sharedPreferences, "shirtpro");
                    }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, UserManager.getInstance().getUser().getUserUUID());

    }

    /**
     * The flag for prizeType is set and committed synchronously before the dialog shows, so each
     * reward key prompts at most once per stored preferences, however the dialog is closed. Both
     * dialog buttons only dismiss it.
     */
    private void ShowDialog( int type, SharedPreferences sharedPreferences,String prizeType){
            boolean hasprompt = sharedPreferences.getBoolean(prizeType, false);
        if (!hasprompt) { //如果没有领取
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(prizeType, true);
            editor.commit();
           final ReLoginDialog mDg = new ReLoginDialog(getActivity(), "温馨提示", "跑团奖励已到位，请到蓝湾会员中心公众号回复约跑兑奖兑换");
            mDg.show();
            mDg.setClicklistener(new ReLoginDialog.clickInferface() {
                @Override
                public void commit() {
                    mDg.dismiss();
                }
                @Override
                public void close() {
                    mDg.dismiss();
                }
            });
        }
    }
}
