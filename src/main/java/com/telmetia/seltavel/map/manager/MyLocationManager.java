/*
 * Process-wide singleton that runs an AMapLocationClient and sends filtered fixes to registered
 * ILocationCallback objects. While GPS is on, the listener posts an EventGpsStatus for every
 * non-null fix. It then keeps a fix only if it is the first one or LastLocationValidate judges it
 * better, and its accuracy is not zero. Each kept fix goes to the Handler as a new-point message.
 * While TrackManager reports recording, it also goes as a location-changed message, and only that
 * path updates mCurrentLocation. startListenLocation and stopListenLocation are synchronized, and
 * stopping takes effect only once every callback has been unregistered.
 */
package com.telmetia.seltavel.map.manager;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.map.events.EventGpsStatus;
import com.telmetia.seltavel.map.location.LastLocationValidate;
import com.telmetia.seltavel.util.LocationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 获取地理位置工具类
 */
public class MyLocationManager {

    private MyLocationManager() {
        locationCallbacks = new ArrayList<ILocationCallback>();
        // A Handler built without a Looper binds to the thread running this constructor, so the
        // first getInstance call must come from a thread with a Looper, or construction throws;
        // callbacks then run on that thread.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_LOCATION_CHANGED) {

                    Location loc = (Location) msg.obj;
                    // The only place mCurrentLocation changes apart from setCurrentLoaction, so it
                    // updates only while a track is recording.
                    mCurrentLocation = loc;
                    for (ILocationCallback lc : locationCallbacks) {
                        lc.locationChanged(loc);
                    }
                } else if (msg.what == WHAT_RECEICE_NEWPOINT) {

                    Location loc = (Location) msg.obj;
                    for (ILocationCallback lc : locationCallbacks) {
                        // For a fix sent both ways, the new-point message is queued first, so
                        // receiveNewPoint gets the previous current location rather than the fix
                        // itself.
                        lc.receiveNewPoint(loc, mCurrentLocation);
                    }
                }
                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing because it is not overridden.
                return false;
            }
        });
        isListenLocation = false;
        // Created once per manager and reused across every start and stop cycle.
        mLocationClient = new AMapLocationClient(MainApplication.getInstance().getApplicationContext());
        mLocationValider = new LastLocationValidate();
    }

    private boolean isGpsTurnOn;
    private boolean isGpsFix;

    private volatile boolean isListenLocation;

    private final int WHAT_LOCATION_CHANGED = 6;

    private final int WHAT_RECEICE_NEWPOINT = 7;

    private ArrayList<ILocationCallback> locationCallbacks;

    private Handler handler;


    private Location mCurrentLocation;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocation mLastLocation;

    private long mLastLocationMillis;


    private LastLocationValidate mLocationValider = null;

    // 定位时间间隔
    private long locateMinTimeSeconds = 2000;
    // 定位距离间隔
    private float locateMinDistanceMeters = 10;

    public static MyLocationManager getInstance() {
        // Double-checked locking; the volatile instance field makes a fully built manager visible
        // to other threads.
        if (instance == null) {
            synchronized (MyLocationManager.class) {
                if (instance == null) {
                    instance = new MyLocationManager();
                }
            }
        }
        return instance;
    }

    private static volatile MyLocationManager instance;

    protected GpsStatus mGpsStatus;

    /**
     * Repeated calls while already listening do nothing; each real start builds a fresh option
     * with the 2000 ms interval, which setInterval reads as milliseconds.
     */
    public synchronized void startListenLocation() {
        if (!isListenLocation) {
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(locateMinTimeSeconds);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(locationListener);
            //启动定位
            mLocationClient.startLocation();

            isListenLocation = true;
        }
    }

    public synchronized void stopListenLocation() {
        if (isListenLocation) {
            // Stops only when no callback is registered; otherwise the call does nothing and
            // listening goes on, so callbacks must be unregistered before stopping.
            if (locationCallbacks.isEmpty()) {
                mLocationClient.unRegisterLocationListener(locationListener);
                mLocationClient.stopLocation();
                isListenLocation = false;
                isGpsFix = false;
            }
        }
    }

    /**
     * 定位监听器
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation loc) {
            if (loc != null) {
                // With GPS off, fixes are dropped entirely: no status event and no callbacks.
                if (LocationUtil.getGpsTurnOn()) {
                    // isGpsPoint is true only when the provider string is exactly gps.
                    EventBus.getDefault().post(new EventGpsStatus(loc.getSatellites(), loc.getAccuracy(), loc.getProvider() != null && loc.getProvider().equals("gps")));

                    // A zero timestamp is replaced with the current wall-clock time before the fix
                    // is compared and delivered.
                    if (loc.getTime() == 0) {
                        loc.setTime(System.currentTimeMillis());
                    }
                    // The null check lets every fix through until mCurrentLocation is set, and
                    // that happens only on the recording path, so outside recording every fix with
                    // non-zero accuracy is delivered.
                    if (mCurrentLocation == null || mLocationValider.isBetterLocation(loc, mCurrentLocation)) {
                        if (loc.getAccuracy() != 0) {//校准值为０的点不要
                            // Any queued, undelivered new-point message is dropped first, so
                            // callbacks see only the latest fix when fixes arrive faster than the
                            // Handler thread handles them.
                            handler.removeMessages(WHAT_RECEICE_NEWPOINT);
                            Message newPintMsg = handler.obtainMessage();
                            newPintMsg.what = WHAT_RECEICE_NEWPOINT;
                            newPintMsg.obj = loc;
                            handler.sendMessage(newPintMsg);

                            // The location-changed message is sent only while TrackManager reports
                            // a recording in progress.
                            if (TrackManager.getInstance().isTrackRecording()) {//跑步时才记录轨迹
                                handler.removeMessages(WHAT_LOCATION_CHANGED);
                                Message msg = handler.obtainMessage();
                                msg.what = WHAT_LOCATION_CHANGED;
                                msg.obj = loc;
                                handler.sendMessage(msg);

                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * No duplicate check, so a callback registered twice is called twice per message; the Handler
     * iterates this list, so callbacks must not register or unregister from inside a callback.
     */
    public void registLocationCallback(ILocationCallback listener) {
        locationCallbacks.add(listener);
    }

    /**
     * Removes the first registered occurrence only.
     */
    public void unRegistLocationCallback(ILocationCallback listener) {
        locationCallbacks.remove(listener);
    }

    public boolean getIsGpsFix() {
        return isGpsFix;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Sets the reference location that the better-location check and receiveNewPoint use.
     */
    public void setCurrentLoaction(Location location) {
        this.mCurrentLocation = location;
    }

}
