/*
 * Runs the splash screen: it plays an enlarging image, starts a one-shot location fix, asks for
 * storage and phone permissions, and after a fixed delay sends the user to the next screen.
 * onCreate prepares the database, offline-map manager and service, starts location, then loads any
 * cached ad, which schedules the delayed START message. Each location fix feeds the shared map and
 * run managers, refreshes the weather cache and may start an offline map download. The handler
 * then chooses the next activity from the intent extras read in init, the ad, the stored app
 * version and the login state.
 */
package com.telmetia.seltavel.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.AdEntry;
import com.telmetia.seltavel.daemon.service.GTPushService;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.FinishRunManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;
import com.telmetia.seltavel.ui.service.main.IMainSeltavelService;
import com.telmetia.seltavel.ui.service.main.MainSeltavelService;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.MyHandler;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.util.ArrayList;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 欢迎进入
 *
 */
@EActivity(R.layout.welcome_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WelcomeActivity extends Activity implements IMainSeltavelService, AMapLocationListener, OfflineMapManager.OfflineMapDownloadListener {

    private AMapLocationClient mLocationClient;
    private MainSeltavelService mainSeltavelService;
    private OfflineMapManager offlineMapManager;
    private SeltavelCache mCache;
    private AdEntry adEntry;
    /**
     * Never reset, so once a downloaded map matches the current city code it stays true and later
     * fixes in this activity skip the download.
     */
    private boolean isDowloadOfflineMapCity;
    private ArrayList<OfflineMapCity> offlineMapCity;
    /**
     * Filled in init from the launching intent's "key", "uid" and "name" extras; a non-null key
     * decides the first routing branch in the handler.
     */
    private String lanKaKey, lanKaUid, lanKaName;

    @ViewById(R.id.start_image)
    ImageView startImage;
    Animation animation;

    /**
     * 权限请求码
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A database init failure is only logged, so the splash flow still continues.
        try {
            // 初始化数据库资源
            DbManager.getInstance().init();
        } catch (Exception exception) {
            Log.e("", exception.toString());
        }

        // 初始化离线地图
        offlineMapManager = new OfflineMapManager(this, this);
        // Must exist before location() runs, because onLocationChanged calls into it for the
        // weather cache.
        mainSeltavelService = new MainSeltavelService(this, this);
        // 常规定位
        location();
        // 获取广告信息
        initAdInfo();

        //检测6.0权限是否允许
        PackageManager packageManager = getPackageManager();
        boolean hasStoragePermission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , getPackageName()) == PackageManager.PERMISSION_GRANTED;


        boolean hasStorageReadPermission = packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE
                , getPackageName()) == PackageManager.PERMISSION_GRANTED;
        //6.0以下，默认是打开权限的,在安装APK的时候就获取权限
        boolean hasPhonePermission = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE
                , getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Write storage counts only on API 23 and up, but missing phone or read-storage permission
        // triggers the request on any version; otherwise push starts at once.
        if ((Build.VERSION.SDK_INT >= 23 && (!hasStoragePermission)) || !hasPhonePermission || !hasStorageReadPermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(getApplicationContext(), GTPushService.class);
        }


    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        //请求存储卡读写权限和电话权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // Both branches initialize the push SDK, so push starts whether or not the
                // permissions were granted.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //初始化个推SDK
                    PushManager.getInstance().initialize(getApplicationContext(), GTPushService.class);
                } else {
                    PushManager.getInstance().initialize(this.getApplicationContext(), GTPushService.class);
                }
            }
            break;
            default:
                // Codes other than REQUEST_PERMISSION go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The one-shot location client is torn down as soon as the screen is left. A fix arriving
     * later is dropped, and a new client is started on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already made a client, so the first onResume does not start a second one;
        // only a return after onPause does.
        if (null == mLocationClient) {
            location();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    protected void onDestroy() {
        // onPause normally already nulled the client; this covers any path where it is still set.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

        // Later calls through this field, such as a delayed handler message or a late location
        // callback, would hit null.
        mainSeltavelService = null;
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            String city = aLocation.getCity();
            // The shared map helper gets every fix, unlike FinishRunManager below.
            AMapHelper.getInstance().setLoaction(aLocation);
            if (FinishRunManager.getInstance().getLocation() == null) {
                // The stored location is only set while FinishRunManager has none, so only the
                // first fix counts. A null city or district is left out of the text.
                if (city != null || aLocation.getDistrict() != null) {
                    // Concatenates city and district with no separator, so a city "A" and district
                    // "B" are stored as "AB".
                    FinishRunManager.getInstance().setLocation((city != null ? city : "")
                            + (aLocation.getDistrict() != null ? aLocation.getDistrict() : ""));
                }
            }

            // 更新天气缓存
            if (city != null && !city.equals("")) {
                // A trailing "市" is stripped before the weather lookup.
                if (city.endsWith("市")) {
                    // For example "杭州市" becomes "杭州"; the shortened name is both the cache key and
                    // the lookup argument.
                    city = city
                            .substring(0, city.length() - 1);
                }
                mainSeltavelService.setWeatherCacheKey(city);
                mainSeltavelService.initWeatherCache(city);
            }
            // Sets the static LocationUtil.isOutOfChina flag that the check below reads.
            LocationUtil.AnalysisoutOfChina(aLocation.getLatitude(),
                    aLocation.getLongitude());
            try {
                // Offline maps are only considered inside China and when the network state check
                // returns 1.
                if (!LocationUtil.isOutOfChina && SystemUtils.getNetworkState(MainApplication.getInstance().getApplicationContext()) == 1) {
                    // 离线地图清单
                    offlineMapCity = offlineMapManager
                            .getDownloadOfflineMapCityList();
                    if (offlineMapCity != null && offlineMapCity.size() > 0) {
                        for (OfflineMapCity offline : offlineMapCity) {
                            // Compares the downloaded city's code with the fix's city code; the
                            // first match stops the scan.
                            if (offline.getCode().equals(
                                    aLocation.getCityCode())) {
                                isDowloadOfflineMapCity = true;
                                break;
                            }
                        }
                    }

                    if (!isDowloadOfflineMapCity) {
                        // Starts a download for the current city when none of the
                        // already-downloaded cities matched.
                        offlineMapManager.downloadByCityCode(aLocation
                                .getCityCode());
                    }
                }

            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    public void onCheckUpdate(boolean haveNew, String updateInfo) {
    }

    @Override
    public void updateGpsDate(boolean isFirst) {

    }

    @Override
    public void showSetGoalDialog(boolean isFirst) {

    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        switch (status) {
            // Status 101 pauses the whole offline map manager; every other status is ignored.
            case 101:
                offlineMapManager.pause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemove(boolean success, String statu, String describe) {

    }

    @AfterViews
    void init() {
        // Translucent status needs API 19; older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        animation = AnimationUtils.loadAnimation(this, R.anim.img_enlarge_animation);
        // Keeps the image at the animation's final, enlarged frame instead of snapping back.
        animation.setFillAfter(true);
        startImage.startAnimation(animation);
        Intent intent = getIntent();

        lanKaKey = intent.getStringExtra("key");
        lanKaUid = intent.getStringExtra("uid");
        lanKaName = intent.getStringExtra("name");
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR-ing sets the translucent bit without touching other window flags; AND with its
        // complement clears only that bit.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void location() {
        // The listener is this activity, and the client is stored in the field so onPause and
        // onDestroy can unregister and destroy it.
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address data is needed so the fix carries the city, district and city code used in
        // onLocationChanged.
        mLocationOption.setNeedAddress(true);
        // One fix per client; onResume builds a fresh client for another fix.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are disabled for this client.
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private final int START = 1;

    private void sendStartMsg() {
        Message msg = new Message();
        msg.what = START;
        // Posts START 3000 ms later, which sets how long the splash screen stays up.
        mHandler.sendMessageDelayed(msg, 3000);
    }

    /**
     * The handler runs on the main thread, so its message can be delivered after onDestroy has
     * nulled mainSeltavelService.
     */
    private MyHandler mHandler = new MyHandler(this) {

        @Override
        protected void myHandleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    String currentVersionNo = Util.getAppVersion(MainApplication.getInstance());
                    String lastVersion = PreferencesUtils.getStr("lastVersion", "version");

                    // An intent with a "key" extra always wins: the three values are passed on
                    // under the names lanKaKey, lanKaUid and lanKaName.
                    if (lanKaKey != null) {
                        Log.d("key", lanKaKey + "-" + lanKaUid + "-" + lanKaName);
                        Intent intentLanKa = new Intent(
                                WelcomeActivity.this, StartActivity_.class);
                        intentLanKa.putExtra("lanKaKey", lanKaKey);
                        intentLanKa.putExtra("lanKaUid", lanKaUid);
                        intentLanKa.putExtra("lanKaName", lanKaName);

                        startActivity(intentLanKa);
                        finish();
                    } else if (SystemUtils.isNetworkAvailable(WelcomeActivity.this)
                            && adEntry != null
                            && adEntry.isShow
                            && UserManager.getInstance().hasUser()
                            && currentVersionNo.equals(lastVersion)) {
                        Intent intent = new Intent(WelcomeActivity.this, LaunchAdActivity_.class);
                        intent.putExtra("adEntry", adEntry);
                        startActivity(intent);
                        finish();
                    } else {
                        // A changed version is saved here before opening FirstLaunchActivity_, so
                        // the next launch sees them as equal and takes the other branches.
                        if (!currentVersionNo.equals(lastVersion)) {
                            PreferencesUtils.saveStr("lastVersion",
                                    currentVersionNo, "version");
                            startActivity(new Intent(WelcomeActivity.this, FirstLaunchActivity_.class));
                            finish();
                        } else {
                            if (UserManager.getInstance().hasUser()) {
                                // An ongoing outdoor run is resumed first, then a treadmill run;
                                // only without either does the main screen open.
                                if (RunningActivity.isRunning) {
                                    startActivity(new Intent(WelcomeActivity.this, RunningActivity.class));
                                } else if (RunningMachineActivity.isRunning) {
                                    startActivity(new Intent(WelcomeActivity.this, RunningMachineActivity_.class));
                                } else {
                                    Intent intent = new Intent(WelcomeActivity.this, MainSeltavelActivity_.class);
                                    // The main screen receives the user's group count as the
                                    // "count" extra.
                                    intent.putExtra("count", UserManager.getInstance().getUser().getGroupCount());
                                    startActivity(intent);
                                    // Build.VERSION.SDK is a string, so it is parsed before
                                    // comparing it with 5 to enable the zoom transition.
                                    if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                }
                                finish();
                            } else {
                                startActivity(new Intent(WelcomeActivity.this, StartActivity_.class));
                                finish();
                            }
                        }
                    }
                    break;
            }
        }

    };

    public static class First {
        public boolean hasLaunch;
    }

    private void initAdInfo() {
        mCache = SeltavelCache.get(MainApplication.getInstance());
        // A missing cache entry leaves adEntry null, which rules out the ad branch in the handler.
        JSONObject json = mCache.getAsJSONObject("adInfo");
        if (json != null) {
            Gson gson = new Gson();
            adEntry = gson.fromJson(json.toString(),
                    AdEntry.class);
        }
        // Called on every path, including when no ad is cached, so the splash always moves on.
        sendStartMsg();
    }
}
