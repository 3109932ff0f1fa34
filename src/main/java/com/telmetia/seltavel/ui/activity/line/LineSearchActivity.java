/*
 * Shows a map and marks the line search results that fall inside the visible area. When the camera
 * stops moving, the callback set in initMap converts the four screen corners to coordinates, and
 * searchLineList sends them after asking LineManager to cancel the previous request under the same
 * tag. A non-empty result replaces searchInfoList and redraws numbered markers. Each marker
 * carries an index into that list, which the info-window click uses to open LineDetailActivity
 * with the user extras taken from the starting intent. The map starts at a cached location from
 * AMapHelper or at a fixed default. A one-shot location request, started through activate while
 * isLocationSuccess is false, recenters the map and hands the fix back to AMapHelper.
 */
package com.telmetia.seltavel.ui.activity.line;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.line.LineSearchInfo;
import com.telmetia.seltavel.bean.querybean.line.LineSearchPostInfo;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LineManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.Util;

import java.util.List;

import org.json.JSONObject;

public class LineSearchActivity extends BaseActionBarActivity implements View.OnClickListener,LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter{
    private EditText editText;
    private View searchBtn;
    private TextView cancelBtn;
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation mLocation;
    /**
     * searchLineList passes this tag both to cancel and to each new request, so a pending search
     * for an older viewport can be cancelled by tag before the next one goes out.
     */
    private final String SEARCH_REQUEST_TAG = "search_request_tg";
    /**
     * Last non-empty search result; a marker's attached object is its index in this list, so the
     * list and the markers must change together.
     */
    private List<LineSearchInfo> searchInfoList;
    private String userId, userName, userUrl;
    /**
     * Set when the cached location has nonzero coordinates; activate does not start a location
     * client while it is true.
     */
    private boolean isLocationSuccess = false;
    /**
     * Pixel size used for the corner points; the height comes from getMapHeight arithmetic, not
     * from measuring mapView.
     */
    private int mapWidth, mapHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.line_search_title);
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.activity_line_search);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        userUrl = getIntent().getStringExtra("userUrl");
        mapWidth = Util.getDisplayWidth(MainApplication.getInstance());
        mapHeight = getMapHeight();
        initView();
        // mapView gets onCreate with the saved state before initMap asks it for the AMap.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initView(){
        mapView = (MapView) findViewById(R.id.map);
        editText = (EditText) findViewById(R.id.editText);
        searchBtn = findViewById(R.id.searchBtn);
        cancelBtn = (TextView) findViewById(R.id.cancel);
        searchBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void initMap(){
        // A non-null aMap marks setup as done, so the listeners are attached at most once.
        if (aMap == null) {
            aMap = mapView.getMap();
            mLocation = AMapHelper.getInstance().getLocation();
            setUpMap();
            //地图监听
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // (0,0) is the top-left pixel and (mapWidth, mapHeight) the bottom-right;
                    // projecting all four gives the geographic area shown on screen, which becomes
                    // the search area.
                    LatLng northWest = aMap.getProjection().fromScreenLocation(new Point(0, 0));
                    LatLng northEast = aMap.getProjection().fromScreenLocation(new Point(mapWidth, 0));
                    LatLng southWest = aMap.getProjection().fromScreenLocation(new Point(0, mapHeight));
                    LatLng southEast = aMap.getProjection().fromScreenLocation(new Point(mapWidth, mapHeight));
                    searchLineList(northWest, northEast, southWest, southEast);
                }
            });
        }
    }

    /**
     * Approximates the map's height as display height minus status bar height minus
     * Util.dip2px(48); for example, 1920 − 72 − 144 = 1704 when those calls return 1920, 72 and
     * 144.
     */
    private int getMapHeight(){
        int height = Util.getDisplayHeight(MainApplication.getInstance());
        int statusHeight = Util.getStatusBarHeight();
        int actionBarHeight = Util.dip2px(48);
        return height - statusHeight -actionBarHeight;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setMapType(1);
        aMap.setMapTextZIndex(0);
        aMap.setMyLocationStyle(null);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

        aMap.setMyLocationType(2);
// 设置定位、跟随、地图根据面向方向旋转几种
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Zoom is set first and the center after, so the first view is zoom 10 around either the
        // cached fix or the default point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
        // A fix with longitude or latitude exactly 0 counts as no fix, and the default center is
        // used.
        if (mLocation != null && mLocation.getLongitude() != 0 && mLocation.getLatitude() != 0) {
            isLocationSuccess = true;
            LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
        } else {
            //默认位置
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.5520841386, 104.0597443255)));
        }
    }

    private void searchLineList(LatLng northWest, LatLng northEast, LatLng southWest, LatLng southEast) {
        // Cancellation is requested before the post body is built, under the same tag the new
        // request is sent with.
        LineManager.getInstance().cancel(SEARCH_REQUEST_TAG);
        // Each corner fills its own latitude and longitude pair in the post body.
        LineSearchPostInfo postInfo = new LineSearchPostInfo();
        postInfo.nwLatitude = northWest.latitude;
        postInfo.nwLongtitude = northWest.longitude;
        postInfo.neLatitude = northEast.latitude;
        postInfo.neLongtitude = northEast.longitude;
        postInfo.swLatitude = southWest.latitude;
        postInfo.swLongtitude = southWest.longitude;
        postInfo.seLatitude = southEast.latitude;
        postInfo.seLongtitude = southEast.longitude;
        LineManager.getInstance().searchLineList(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The result is read from LineManager's lineSerachResponse field rather
                        // than from the JSON argument.
                        List<LineSearchInfo> result = LineManager.getInstance().lineSerachResponse.getContent();
                        // 结果为空时保留旧的标记，列表需与之保持一致
                        if (result != null && result.size() != 0) {
                            searchInfoList = result;
                        }
                        addMarker(result);
                    }
                },
                new SeltaVelJsonRequest.FailListener() {

                    // Failure leaves the markers and searchInfoList as they were.
                    @Override
                    public void onFail(int failCode, JSONObject response) {
                    }
                }, postInfo, SEARCH_REQUEST_TAG);
    }

    private void addMarker(List<LineSearchInfo> list){
        // Returning early on an empty result keeps the old markers on screen, matching
        // searchInfoList, which is not replaced in that case.
        if(list == null || list.size() == 0)return;
        if(aMap != null){
            // clear removes every overlay on the map before the new set is drawn.
            aMap.clear();
        }
        int markerIndex = 1;
        for (LineSearchInfo searchInfo : list) {
            LatLng latLng = new LatLng(searchInfo.centerLatitude, searchInfo.centerLongtitude);
            // The anchor centers the icon on the line's center point; with minDistance 2.5 and
            // altitude 800 the snippet reads "2.5km, 海拔:800".
            MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitMapUtils.getMapMarker(String.valueOf(markerIndex))))
                    .title(searchInfo.name)
                    .snippet(searchInfo.minDistance+"km, 海拔:"+searchInfo.altitude)
                    .draggable(false)
                    .period(1);
            mo.zIndex(2.0f);
            Marker marker = aMap.addMarker(mo);
            // The icon shows the 1-based markerIndex, but the stored object is zero-based: the
            // third result is labeled "3" and stores 2, which getInfoPopuView turns into
            // searchInfoList.get(2).
            marker.setObject(markerIndex -1);
            // Only the first result opens its info window without a tap.
            if(markerIndex == 1){
                marker.showInfoWindow();
            }
            markerIndex++;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button has a case, and it hides the keyboard for editText.
        switch (view.getId()) {
            case R.id.cancel:
                Util.hideIM(editText);
                break;
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Each lifecycle override forwards the same event to mapView, keeping the map's own
        // lifecycle in step with the activity.
        super.onResume();
        if(mapView != null){
            mapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mapView != null){
            mapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null){
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // At most one client exists at a time, and one is created only while isLocationSuccess is
        // false; a client left from an earlier activate makes this block skip.
        if (mLocationClient == null && !isLocationSuccess) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //单次定位
            mLocationOption.setOnceLocation(true);
            //主动扫描WiFi
            mLocationOption.setWifiActiveScan(true);
            //禁止模拟定位
            mLocationOption.setMockEnable(false);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Unregisters and destroys the client, then nulls the field so a later activate can build
        // a new one.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Error code 0 marks a successful fix; any other result is ignored, and the map stays
        // where setUpMap put it.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            LatLng ll = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
            // initMap takes its start position from AMapHelper.getLocation, and this hands the new
            // fix to AMapHelper.setLoaction.
            AMapHelper.getInstance().setLoaction(amapLocation);
        }
    }

    /**
     * 点击标记时显示信息窗口
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the SDK's default marker handling is skipped and
        // the window is shown here instead.
        marker.showInfoWindow();
        return true;
    }

    /**
     * 自定义信息窗口
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // getInfoWindow and getInfoContents return the same inflated layout, so the popup looks
        // the same whichever one the SDK uses.
        return getInfoPopuView(marker);
    }

    /**
     * 自定义信息窗口的内容
     */
    @Override
    public View getInfoContents(Marker marker) {
        return getInfoPopuView(marker);
    }

    private View getInfoPopuView(final Marker marker){
        // A new view is inflated on each call and filled from the title and snippet that addMarker
        // set on the marker.
        View view = View.inflate(this, R.layout.seach_marker_info_popu, null);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView descView = (TextView)view.findViewById(R.id.desc);
        titleView.setText(marker.getTitle());
        descView.setText(marker.getSnippet());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marker.hideInfoWindow();
                // The Integer object is the zero-based index stored in addMarker; searchInfoList
                // is replaced only when the markers are redrawn, so the index points at this
                // marker's result.
                LineSearchInfo info = searchInfoList.get((Integer)marker.getObject());
                Intent intent = new Intent(LineSearchActivity.this, LineDetailActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", userName);
                intent.putExtra("userUrl", userUrl);
                // A null entry still opens the detail screen, with only the user extras.
                if(info != null){
                    intent.putExtra("lineId", info.guid);
                    intent.putExtra("centerLongtitude", info.centerLongtitude);
                    intent.putExtra("centerLatitude", info.centerLatitude);
                }
                startActivity(intent);
            }
        });
        return view;
    }
}
