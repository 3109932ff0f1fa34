/*
 * Presenter-side helper for the main screen; it reports results either through the
 * IMainSeltavelService callback or as EventWeather posts on the default EventBus. Background
 * threads hand work to the single handler field with message codes: a delayed welcome sound, a
 * cached weather entry, or an online weather fetch. Welcome sounds play once per holiday, and the
 * weather cache expires after a timestamp saved in preferences. A GPS ContentObserver is
 * registered and unregistered in pairs under a flag. The monthly-goal check decides from
 * preferences or a SignManager request whether to show the goal dialog.
 */
package com.telmetia.seltavel.ui.service.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.google.gson.Gson;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.WeatherEbtry;
import com.telmetia.seltavel.manager.SoundManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.querymanager.WeatherManager;
import com.telmetia.seltavel.ui.event.EventWeather;
import com.telmetia.seltavel.util.CalendarUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MainSeltavelService {
    /**
     * Used for the GPS observer's system services and content resolver; the weather cache instead
     * uses the application instance.
     */
    private Context context;

    private IMainSeltavelService iMainSeltavelService;

    private SeltavelCache mCache;

    public MainSeltavelService(Context context,IMainSeltavelService iMainSeltavelService) {
        this.context = context;
        this.iMainSeltavelService = iMainSeltavelService;
        mCache = SeltavelCache.get(MainApplication.getInstance());
    }

    /**
     * 欢迎语
     */
    private final int PLAY_WELCOME = 1;
    /**
     * The worker thread polls SoundManager.isPlay once a second until no sound is playing. It then
     * claims the player by setting isPlay, reloads sound slot 1 and schedules PLAY_WELCOME 500 ms
     * later; the handler clears isPlay after playback.
     */
    public void playWelcome() {
        new Thread() {
            @Override
            public void run() {
                while (SoundManager.getInstance().isPlay) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //新年特别欢迎
                if (isNewYear()){
                    SoundManager.getInstance().isPlay = true;
                    SoundManager.getInstance().cleanup();
                    SoundManager.getInstance().initSounds(MainApplication.getInstance());
                    SoundManager.getInstance().addSound(1,R.raw.happy_new_year);
                    Message msg = handler.obtainMessage();
                    msg.what = PLAY_WELCOME;
                    // Dropping any pending PLAY_WELCOME first leaves at most one welcome queued,
                    // even if both holiday checks pass.
                    handler.removeMessages(PLAY_WELCOME);
                    handler.sendMessageDelayed(msg, 500);
                }
                if (isChineseNewYear()){
                    SoundManager.getInstance().isPlay = true;
                    SoundManager.getInstance().cleanup();
                    SoundManager.getInstance().initSounds(MainApplication.getInstance());
                    SoundManager.getInstance().addSound(1,R.raw.happy_chinese_new_year);
                    Message msg = handler.obtainMessage();
                    msg.what = PLAY_WELCOME;
                    handler.removeMessages(PLAY_WELCOME);
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        }.start();
    }

    /**
     * 判断是否是新年
     * @return
     */
    private boolean isNewYear() {
        boolean isNewYear = false;
        int day = Util.getSysDay();
        int month = Util.getSysMonth();
        // The stored year marks the greeting as already played; once it equals the current year,
        // later checks that year return false even on 1 January.
        int newYearTime = PreferencesUtils.getInt("newYear");
        if (newYearTime!=Util.getSysYear()){
            if (month == 1 && day == 1){
                // Saving before returning true means only the first check on 1 January of a given
                // year plays the greeting.
                PreferencesUtils.saveInt(Util.getSysYear(),"newYear");
                isNewYear = true;
            }
        }
        return isNewYear;
    }

    /**
     * 是否是农历新年
     * @return
     */
    private boolean isChineseNewYear() {
        boolean isChineseNewYear = false;
        CalendarUtil calendarUtil =new CalendarUtil();
        String month=calendarUtil.getChineseMonth(Util.getSysYear(),Util.getSysMonth(),Util.getSysDay());
        String day = calendarUtil.getChineseDay(Util.getSysYear(),Util.getSysMonth(),Util.getSysDay());
        // The year stored for the once-per-year rule comes from the calendar helper after the
        // lunar lookups, not from Util.getSysYear().
        int year = calendarUtil.getGregorianYear();
        int chineseNewYearTime = PreferencesUtils.getInt("chineseNewYear");
        if (chineseNewYearTime!=year){
            // Both lunar strings must match, first month and first day, and null results from the
            // helper count as no match.
            if (month!=null&&month.equals("正月")&&day!=null&&day.equals("初一")){
                PreferencesUtils.saveInt(year,"chineseNewYear");
                isChineseNewYear = true;
            }
        }
        return isChineseNewYear;
    }

    private String weatherCache = "weatherJson_";// 天气缓存的 key
    /**
     * Appends addr to the key's current value rather than replacing it, so each call lengthens the
     * key read and written by the cache methods below.
     */
    public void setWeatherCacheKey(String addr){
        weatherCache = weatherCache+addr;
    }

    /**
     初始化天气信息
     */
    public void initWeatherCache(String addr){
        new Thread(){
            @Override
            public void run() {
                long getWeatherTime = PreferencesUtils.getLong("getWeatherTime");
                // Worked case: a fetch 5 hours ago gives 18,000,000 ms elapsed, under the
                // 21,600,000 ms limit, so the cache is tried; after 7 hours the entry goes online.
                if (System.currentTimeMillis()-getWeatherTime<GET_WEATHER_SPACE_TIME){
                    JSONObject weatherJson = mCache.getAsJSONObject(weatherCache);
                    Gson gson = new Gson();
                    WeatherEbtry weatherEbtry;
                    // A missing cache entry falls back to the online fetch, just like an expired
                    // timestamp does.
                    if (weatherJson!=null){
                        weatherEbtry = gson.fromJson(weatherJson.toString(),
                                WeatherEbtry.class);
                        Message msg = handler.obtainMessage();
                        msg.what = GET_WEATHER_CACHE;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cacheWeather", weatherEbtry);
                        msg.setData(bundle);
                        // The handler, not this worker thread, posts the event or calls
                        // getWeather.
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage();
                        msg.what = GET_WEATHER_ONLINE;
                        Bundle bundle = new Bundle();
                        bundle.putString("city", addr);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_WEATHER_ONLINE;
                    Bundle bundle = new Bundle();
                    bundle.putString("city", addr);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private final int GET_WEATHER_CACHE = 2;
    private final int GET_WEATHER_ONLINE = 3;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, well inside int range.
     */
    private final int GET_WEATHER_SPACE_TIME =6*60*60*1000;//天气的缓存时间，6个小时
    /**
     * Created by the no-argument Handler constructor during object construction, so it binds to
     * that thread's Looper; MainSeltavelService must be built on a thread that has one, and every
     * case below runs there.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PLAY_WELCOME:
                    // Playback runs on its own thread so the handler's thread is not held while
                    // the sound plays.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playSound(1);
                            SoundManager.getInstance().isPlay = false;
                        }
                    }).start();
                    break;
                case GET_WEATHER_CACHE:
                    WeatherEbtry weatherEbtry = (WeatherEbtry) msg.getData().getSerializable("cacheWeather");
                    EventWeather eventWeather = new EventWeather(weatherEbtry);
                    EventBus.getDefault().post(eventWeather);
                    break;
                case GET_WEATHER_ONLINE:
                    String city = msg.getData().getString("city");
                    getWeather(city);
                    break;
            }
        }
    };

    /**
     * 网络获取天气
     * @param addr 地址
     */
    private void getWeather(String addr) {
        // A null or empty address makes no request and posts no event.
        if (addr!=null&&!addr.equals("")){
            // If the address contains "市", it is cut before the first "市", e.g. "北京市" becomes "北京";
            // anything after "市", such as a district, is dropped as well.
            if (addr.contains("市")){
                addr =  addr.substring(0, addr.indexOf("市"));
            }
            WeatherManager.getInstance().getWeatherEntry(addr, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The timestamp is saved only on success, so a failed request leaves the next
                    // initWeatherCache call free to fetch again.
                    PreferencesUtils.saveLong(System.currentTimeMillis(),"getWeatherTime");
                    // Removing before putting replaces the old entry under the same key.
                    mCache.remove(weatherCache);
                    mCache.put(weatherCache,response);
                    // The event carries WeatherManager's shared weatherEbtry field instead of
                    // parsing this response here.
                    EventWeather eventWeather = new EventWeather(WeatherManager.getInstance().weatherEbtry);
                    EventBus.getDefault().post(eventWeather);
                }
            });
        }

    }

    //***************************************检测GPS******************************************

    private LocationManager mLocationManager;
    /**
     * 该变量主要判断GPS位置服务是否监听
     */
    private boolean isRegistGpsListen = false;
    /**
     * 监控GPS状态变化
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // mLocationManager is assigned only in registeGpsObserver, which also registers this
            // observer, so it is set before any change arrives.
            boolean enabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Reports the GPS provider's current state on any change to the allowed-providers
            // setting, even if the GPS state itself did not change.
            iMainSeltavelService.updateGpsDate(enabled);
        }
    };

    /**
     * 注册GPS监听
     */
    public void registeGpsObserver() {
        // The flag prevents registering the same observer twice; unregisterGpsObserver clears it
        // so a later call can register again.
        if (!isRegistGpsListen) {
            isRegistGpsListen = true;
            mLocationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            ContentResolver resolver = context.getContentResolver();
            // The observer watches LOCATION_PROVIDERS_ALLOWED without descendant URIs; the second
            // argument is false.
            resolver.registerContentObserver(
                    Settings.Secure.getUriFor(Settings.System.LOCATION_PROVIDERS_ALLOWED),
                    false, mGpsMonitor);
        }
    }

    /**
     * 取消Gps观察
     */
    public void unregisterGpsObserver() {
        // Calls without a prior registration do nothing.
        if (isRegistGpsListen) {
            isRegistGpsListen = false;
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(mGpsMonitor);
        }
    }
    /**判断是否是忽略本月目标**/
    public void getCurrentGaol() {
        boolean isIgnore = PreferencesUtils.getBool("preferences_tag_is_ignore", false);
        // When the user has chosen to ignore this month's goal, no dialog callback is made at all.
        if (!isIgnore) {
            // The stored value is compared with the year, an underscore and the month from Util,
            // so a mismatch or missing value triggers the request below.
            if (PreferencesUtils.getStr("preferences_tag_my_month_goal_time") != null
                    && PreferencesUtils.getStr("preferences_tag_my_month_goal_time").equals(Util.getSysYear() + "_" + Util.getSysMonth())) {
                setGetGoalResult();
            } else {
                SignManager.getInstance()
                        .getCurrentExisted(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The dialog decision is still read from the isexisted preference
                                // rather than from the response object.
                                setGetGoalResult();
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            // A failed request is ignored, so no dialog callback happens on
                            // failure.
                            @Override
                            public void onFail(int statusCode, JSONObject errorResponse) {

                            }
                        }, UserManager.getInstance().getUser().getUserUUID());
            }
        }
    }
    /**设置是否弹出"本月已签约目标"**/
    private void setGetGoalResult() {
        // Passes the stored isexisted flag to the screen, which decides what showSetGoalDialog
        // displays.
        boolean isExisted = PreferencesUtils.getBool("preferences_tag_my_month_goal_isexisted");
        iMainSeltavelService.showSetGoalDialog(isExisted);
    }
}
