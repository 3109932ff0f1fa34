/*
 * Shared helper that configures an AMap map and serves as its location source. When the map calls
 * activate, a high-accuracy AMapLocationClient starts and reports every 2 seconds to
 * onLocationChanged. That method stores each fix, fills FinishRunManager's place name once, and
 * passes the fix to the map only when the location button is enabled. aMap must be set, through
 * initMap or setMap, before setupMap or any drawing method, because they dereference it. The
 * helper also draws PathConfig polylines: updatePaths reuses them through an index-matched cache,
 * and drawFinishPath adds uncached lines with start and end markers.
 */
package com.telmetia.seltavel.map.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.FinishRunManager;
import com.telmetia.seltavel.map.models.PathConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图帮助类
 *
 */
public class AMapHelper implements LocationSource, AMapLocationListener {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AMapHelper aMapHelper;

    /**
     * Every caller gets the same helper, so the map reference, location listener and polyline
     * cache are shared by all screens using it.
     */
    public static AMapHelper getInstance() {
        if (aMapHelper == null) {
            aMapHelper = new AMapHelper();
        }
        return aMapHelper;
    }

    /**
     * 高德地图AMap类的引用
     */
    private AMap aMap;


    private Context mContext;
    // 定位监听
    private OnLocationChangedListener mListener;
    // aMap定位监听
    private OnLocationChangedListener mLocation;
    /**
     * Built in activate and destroyed in deactivate; null whenever the location source is
     * inactive.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Latest fix stored by onLocationChanged or setLoaction; null until the first one arrives.
     */
    private AMapLocation aLocation;

    /**
     * Copied in setupMap; when false, fixes are still stored but not handed to the map's listener.
     */
    private boolean mIsDisplayLocationIcon;

    public void setLoaction(AMapLocation aMapLocation) {
        this.aLocation = aMapLocation;

    }

    public AMapLocation getLocation() {
        return this.aLocation;
    }

    /**
     * 初始化单例AMapHelper
     */
    private AMapHelper() {

    }

    /**
     * 初始化地图
     *
     * @param mapView
     */
    public void initMap(MapView mapView, Activity context, boolean isDisplayLocationIcon) {
        mContext = context;
        Log.d("tjy", "-------aMap=" + aMap);
        // Only a call made while no map is held fetches the map and runs setupMap; later calls
        // keep the existing map and ignore the new mapView and flag until clear resets aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap(isDisplayLocationIcon);
        }
    }

    public AMap getMap() {
        return aMap;
    }

    public void setMap(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * 初始化地图设置
     */
    public void setupMap(boolean isDisplayLocationIcon) {

        // Stored before the map is configured, because onLocationChanged reads it on every fix.
        mIsDisplayLocationIcon = isDisplayLocationIcon;
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        //设置自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(0xffffffff);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.3f);//设置圆形的边框粗细
        //设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        //设置定位监听
        aMap.setLocationSource(this);
        //是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(isDisplayLocationIcon);
        //是否显示定位数据(经纬度圈)
        aMap.setMyLocationEnabled(true);
        //是否显示缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Zoom 15 is applied on every setupMap call, so calling it again resets the zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
    }

    /**
     * Drops only the map reference; the location client keeps running and polylineCaches still
     * holds lines added to the previous map.
     */
    public void clear() {
        aMap = null;
    }

    //当定位变化时调用此方法
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored while mListener is null (before activate or after deactivate), so
        // aLocation stops changing then.
        if (mListener != null && aMapLocation != null) {
            // Sets the place name only once, while FinishRunManager has none, joining city and
            // district with a missing part treated as empty; for example, a city X with a null
            // district gives X.
            if (FinishRunManager.getInstance().getLocation() == null && (aMapLocation.getCity() != null || aMapLocation.getDistrict() != null))
                FinishRunManager.getInstance().setLocation((aMapLocation.getCity() != null ? aMapLocation.getCity() : "") + (aMapLocation.getDistrict() != null ? aMapLocation.getDistrict() : ""));
            setLoaction(aMapLocation);
            if (mIsDisplayLocationIcon) {
                mListener.onLocationChanged(aMapLocation);
            }

        }
    }

    // 定位类型变化监听
    public interface MyLocationTypeListener {
        void myLocationTypeChanged(int type);
    }

    private MyLocationTypeListener mLocationTypeListener;
    /**
     * Starts at 0 and changes only through the private setMyLocationType.
     */
    private int mLocationType = 0;
    private boolean canChangeMyLocationType = false;

    public void setMyLocationTypeListener(MyLocationTypeListener listener) {
        mLocationTypeListener = listener;
    }

    public void setCanChangeMyLocationType(boolean canChange) {
        canChangeMyLocationType = canChange;
    }

    /**
     * Notifies the registered listener synchronously with the new type; nothing is called when no
     * listener is set.
     */
    private void setMyLocationType(int type) {
        mLocationType = type;
        if (mLocationTypeListener != null) {
            mLocationTypeListener.myLocationTypeChanged(mLocationType);
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built once per activation; calling activate again without deactivate only
        // replaces the listener.
        if (mLocationClient == null) {
            // Uses the application context, so the client does not hold the activity passed to
            // initMap.
            mLocationClient = new AMapLocationClient(MainApplication.getInstance().getApplicationContext());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //启动定位
            mLocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {
        // Clearing mListener first makes onLocationChanged drop any late fix; nulling the client
        // lets the next activate build a fresh one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

    }

//-----------------------------PathConfig相关--------------------------------

    public List<Polyline> polylineCaches = new ArrayList<>();

    /**
     * 更新轨迹
     *
     * @param points
     */
    public void updatePaths(List<PathConfig> points) {
        // Matches paths to cached polylines by index. With 3 cached and 5 new, indexes 0 to 2 are
        // updated and 3 to 4 are added through addAPath. With 5 cached and 3 new, 0 to 2 are
        // updated and 3 to 4 are hidden but kept for reuse.
        int newNum = points.size();
        int oldNum = polylineCaches.size();
        int num = Math.max(newNum, oldNum);

        for (int i = 0; i < num; i++) {
            if (i < oldNum && i < newNum) {//缓存中存在，更新
                PathConfig pc = points.get(i);
                Polyline pl = polylineCaches.get(i);
                pl.setPoints(pc.points);
                pl.setColor(pc.lineColor);
                pl.setWidth(pc.lineWidth);
                pl.setVisible(true);
            } else if (newNum > oldNum) {//新的数量大于缓存数量，新增
                PathConfig pc = points.get(i);
                addAPath(pc);
            } else {//缓存多余的轨迹，隐藏
                // Surplus lines are hidden, not removed, so a later call with more paths can show
                // them again.
                polylineCaches.get(i).setVisible(false);
            }
        }
    }

    /**
     * Draws each path as a new polyline with start and end markers, then empties the cache without
     * hiding its lines, so the next updatePaths adds fresh polylines.
     */
    public void drawFinishPath(List<PathConfig> points) {
        int num = points.size();
        for (int i = 0; i < num; i++) {
            PathConfig pc = points.get(i);
            addFinishAPath(pc);
        }
        polylineCaches.clear();
    }

    /**
     * Not added to polylineCaches, so updatePaths never reuses or hides these lines.
     */
    public Polyline addFinishAPath(PathConfig path) {
        Polyline l = aMap.addPolyline(new PolylineOptions().width(path.lineWidth).color(path.lineColor).visible(true).geodesic(true).addAll(path.points));
        addMarker(path.getLatLng());
        return l;
    }

    /**
     * Marks the first point with the start icon and the last with the end icon; the list must not
     * be empty, and a single-point list gets both markers on the same spot.
     */
    private void addMarker(List<LatLng> list) {

        aMap.addMarker(new MarkerOptions().anchor(
                0.5f, 0.5f).position(list.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)).draggable(false).period(10));

        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(list.get(list.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).draggable(false).period(10));

    }

    /**
     * 添加一条线路到地图上
     */
    public Polyline addAPath(PathConfig path) {
        // Appended to the cache so the next updatePaths can restyle or hide it at this index.
        Polyline l = aMap.addPolyline(new PolylineOptions().width(path.lineWidth).color(path.lineColor).visible(true).geodesic(true).addAll(path.points));
        polylineCaches.add(l);
        return l;
    }

    /**
     * 移除一条轨迹
     */
    public void removeAPath(Polyline path) {
        // Empties the list that getPoints returns and hides the line; the polyline is neither
        // removed from the map nor dropped from polylineCaches.
        path.getPoints().clear();
        path.setVisible(false);
    }

}
