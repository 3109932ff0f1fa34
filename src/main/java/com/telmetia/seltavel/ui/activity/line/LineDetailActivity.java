/*
 * Shows a single running line. The screen has a map with the route of a chosen run, summary
 * figures for the user on that line, the line's description, a paged ranking list and a save
 * toggle. onCreate reads the intent extras, builds the views and map, then requests the landlord
 * list and the user's fast-line entry. When the entry arrives, it requests the run's track points
 * and paces. Each of those two success callbacks increments a shared counter, and whichever
 * finishes second triggers trackLoaded. That call builds path configs and bounds, draws the
 * overlay, polylines and start/end markers, then the pace markers, and finally fits the camera.
 */
package com.telmetia.seltavel.ui.activity.line;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.LineUserRank;
import com.telmetia.seltavel.bean.querybean.run.MyFastLineEntry;
import com.telmetia.seltavel.bean.querybean.run.TrackPoints;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.db.TrackPointUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.events.EventRefreshLineSaveList;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.models.TrackPaceCluster;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LineManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.run.LineDetailAdpater;
import com.telmetia.seltavel.ui.popupwindow.SelectMapPopupView;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.MapUtil;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.model.LineLandlordList;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the map's LocationSource and location listener, and as the click handler for the save,
 * navigation and dizhu views.
 */
public class LineDetailActivity extends BaseActionBarActivity implements LocationSource, AMapLocationListener, View.OnClickListener {

    /**
     * Root view that the navigation popup is anchored to at the bottom centre.
     */
    View	mainView;
    
    MapView mapView;
    TextView nameView;
    TextView totalDis;
    TextView totalTimes;
    TextView fastView;
    TextView rankView;
    ImageView 	lineHead;
    LoadMoreListView mListView;
    TextView disUnit;
    TextView paceUnit;

    View lineDescLayout;
    TextView detailLineName;
    TextView detailLineDis;
    TextView detailLineAltitude;
    View saveLayout;
    TextView saveCountView;
    ImageView saveIconView;

    ImageView navigationBtn;

    /**
     * userId, userName, userUrl and lineId come from intent extras in onCreate and may be null if
     * the caller omits them.
     */
    String 	userId;
    
    String 	userName;

    String 	userUrl;

    String  lineId;

    private LineDetailAdpater adapter;

    /**
     * Map centre and navigation target, read from extras with fixed fallbacks when absent.
     */
    double centerLongtitude;
    double centerLatitude;

    private int smallMapH;//地图的高

    /**
     * Pace markers already added to the map; drawTrackPace only creates new ones while this is
     * empty, and onDestroy sets it to null so later drawing stops.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Path segments built from trackPoints in the background task of trackLoaded and consumed by
     * pathLoaded.
     */
    private List<PathConfig> mPaths;
    private List<TrackPoint> trackPoints;//polt点集合

    /**
     * Camera bounds computed from the track points; the camera is animated to it only after the
     * pace markers are drawn.
     */
    private LatLngBounds bounds;

    private List<TrackPace> pacelist;

    protected int path_width;//轨迹线的宽度
    protected int crFinishedTrackLine;//轨迹的颜色

    /**
     * Created in init before any drawing; addMarker silently does nothing while this is null.
     */
    private MyHandler handler;

    /**
     * Counts successful point and pace responses; drawing starts only when it equals 2, so a
     * failed or skipped request leaves the map without a route.
     */
    private int requset;

    /**
     * Next ranking page to request, starting at 1 and advanced only after a successful page.
     */
    private int mPage = 1;

    private SelectMapPopupView selectMapPopupView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.line_detail);
        setContentView(R.layout.activity_line_detail);
        // All extras must be read before initView, which shows userName and userUrl, and before
        // init, which centres the map on the centre extras.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        userUrl = getIntent().getStringExtra("userUrl");
        lineId = getIntent().getStringExtra("lineId");
        centerLongtitude = getIntent().getDoubleExtra("centerLongtitude", 104.0597443255);
        centerLatitude = getIntent().getDoubleExtra("centerLatitude", 30.5520841386);
        initView();
        // mapView only exists after initView, and the map lifecycle must start here before init
        // calls mapView.getMap().
        mapView.onCreate(savedInstanceState);
        init();
        // Network loading starts last, so every view the callbacks touch is already bound.
        getMyFastLineInfo();
    }

    private void initView() {
        mainView = findViewById(R.id.mainView);
        mapView = (MapView) findViewById(R.id.map);
        nameView = (TextView) findViewById(R.id.nameView);
        totalDis = (TextView) findViewById(R.id.totalDis);
        totalTimes = (TextView) findViewById(R.id.totalTimes);
        fastView = (TextView) findViewById(R.id.fastView);
        rankView = (TextView) findViewById(R.id.rank);
        lineHead = (ImageView) findViewById(R.id.lineHead);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        disUnit = (TextView) findViewById(R.id.disUnit);
        paceUnit = (TextView) findViewById(R.id.paceUnit);
        lineDescLayout = findViewById(R.id.lineDescLayout);
        detailLineName = (TextView) findViewById(R.id.detailLineName);
        detailLineDis = (TextView) findViewById(R.id.detailLineDis);
        detailLineAltitude = (TextView) findViewById(R.id.detailLineAltitude);
        saveLayout = findViewById(R.id.saveLayout);
        saveLayout.setOnClickListener(this);
        saveCountView = (TextView) findViewById(R.id.saveCount);
        saveIconView = (ImageView) findViewById(R.id.saveIcon);
        navigationBtn = (ImageView) findViewById(R.id.navigationBtn);
        navigationBtn.setOnClickListener(this);
        // dizhu stays disabled until the landlord request returns at least one entry, so tapping
        // it cannot open an empty detail screen.
        dizhu = (ImageView) findViewById(R.id.line_dizhu);
        dizhu.setOnClickListener(this);
        dizhu.setEnabled(false);
        dizhuHead = (ImageView) findViewById(R.id.line_dizhu_head_image);
        dizhuName = (TextView) findViewById(R.id.line_dizhu_name);

        // Passing null shows "--" placeholders and hides the units until setView fills in real
        // values.
        setBaseInfoView(null);
        
        nameView.setText(userName);
        
        ImageLoader.getInstance().displayImage(userUrl, lineHead, BitMapUtils.getOptionsCircle());
    }

    /**
     * Acts only for an empty or null runId, where it resets the stats to placeholders; any
     * non-empty runId leaves the views unchanged.
     */
    private void setBaseInfoView(String runId) {
        if (TextUtils.isEmpty(runId)) {
            totalDis.setText("--");
            totalTimes.setText("--");
            fastView.setText("--");
            rankView.setText("--");

            disUnit.setVisibility(View.GONE);
            paceUnit.setVisibility(View.GONE);
        }
    }

    /**
     * The selected state of saveCountView also serves as the saved flag that saveLine reads to
     * decide between saving and unsaving.
     */
    private void setSaveView(boolean favByMe, int count) {
        if (favByMe) {
            saveIconView.setImageResource(R.drawable.line_saved_star);
            saveCountView.setSelected(true);
        } else {
            saveIconView.setImageResource(R.drawable.line_unsave_star);
            saveCountView.setSelected(false);
        }
        saveCountView.setText(String.valueOf(count));
    }

    /**
     * A null entry changes nothing; the line description is shown whenever an entry exists, even
     * if the user never ran the line.
     */
    private void setView(MyFastLineEntry myFastLineEntry) {

        if (myFastLineEntry != null) {

            // Personal stats and units appear only when the user has their own run on this line.
            if (!TextUtils.isEmpty(myFastLineEntry.runId)) {
                totalDis.setText(String.valueOf(myFastLineEntry.totalDistance));
                totalTimes.setText(String.valueOf(myFastLineEntry.lineRunCount));
                fastView.setText(TimeUtil.getFormatedPace(myFastLineEntry.linePace));
                rankView.setText(String.valueOf(myFastLineEntry.lineRank));

                disUnit.setVisibility(View.VISIBLE);
                paceUnit.setVisibility(View.VISIBLE);
            }

            detailLineName.setText(myFastLineEntry.lineName);
            detailLineDis.setText("距离:" + myFastLineEntry.lineDistance + "km");
            detailLineAltitude.setText("海拔:" + myFastLineEntry.lineAtitude + "m");

            lineDescLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colour and width must be read before any path is built, and the handler must exist before
     * the map can receive markers.
     */
    protected void init() {
        crFinishedTrackLine = MainApplication.getInstance().getResources().getColor(R.color.crFinishedTrackLine);
        path_width = MainApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.path_width);
        setMapHeight();
        handler = new MyHandler(this);
        initMap();
    }

    /**
     * Nothing happens when lineId is empty; the adapter is created here, so getLineRankList must
     * not run before this method.
     */
    private void initRankView() {

        if (!TextUtils.isEmpty(lineId)) {
            adapter = new LineDetailAdpater(this);
            mListView.setAdapter(adapter);

            // Each load-more event fetches the page held in mPage.
            mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
                @Override
                public void loadMore() {
                    getLineRankList(lineId);
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's user is passed to the friend detail screen by name, id and
                    // avatar.
                    LineUserRank lineUserRank = (LineUserRank)parent.getAdapter().getItem(position);
                    if (lineUserRank != null) {
                        Intent intent = new Intent(LineDetailActivity.this, FriendsDetailActivity_.class);
                        intent.putExtra("userName", lineUserRank.userName);
                        intent.putExtra("userUUID", lineUserRank.userId);
                        intent.putExtra("userUrl", lineUserRank.avatar);
                        startActivity(intent);
                    }
                }
            });

            // Loads the first page immediately after the listeners are set.
            getLineRankList(lineId);
        }
    }

    private LineLandlordList myLandlordList;

    private ImageView dizhu;
    private ImageView dizhuHead;
    private TextView dizhuName;

    /**
     * Sends two independent requests whose callbacks may arrive in either order; only the
     * fast-line callback drives the map and ranking list.
     */
    private void getMyFastLineInfo() {

        LineManager.getInstance().getLandlordRankList(
                null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // The whole response is parsed into the landlord list; only the first
                            // entry's name and avatar are shown.
                            myLandlordList = gson.fromJson(jsonObject.toString(), LineLandlordList.class);

                            if (myLandlordList.getContent().size() > 0) {
                                dizhu.setEnabled(true);
                                dizhuName.setText(myLandlordList.getContent().get(0).getUserName());
                                ImageLoader.getInstance().displayImage(
                                        myLandlordList.getContent().get(0).getAvatar(),
                                        dizhuHead,
                                        BitMapUtils.getOptionsCircle()
                                );
                            }
                        }
                    }
                },
                new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject JobjError) {
                        Toast.makeText(LineDetailActivity.this, "地主信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                },
                lineId,
                1
        );

        // The success callback ignores its argument and reads the entry that LineManager stores,
        // so it depends on the manager filling that field before calling back.
        LineManager.getInstance().getFastLineEntry(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MyFastLineEntry myFastLineEntry = LineManager.getInstance().myFastLineEntry;
                if (myFastLineEntry != null) {
                    setView(myFastLineEntry);
                    setSaveView(myFastLineEntry.favByMe, myFastLineEntry.favCount);
                    // Uses the user's own runId if present, otherwise the line's bestRunId; for
                    // example runId "" and bestRunId "r9" loads the route and paces of "r9".
                    getPoint(TextUtils.isEmpty(myFastLineEntry.runId) ? myFastLineEntry.bestRunId : myFastLineEntry.runId);
                    getPace(TextUtils.isEmpty(myFastLineEntry.runId) ? myFastLineEntry.bestRunId : myFastLineEntry.runId);
                }
                // The ranking list is set up on every success, even when the entry is null.
                initRankView();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject jsonObject) {
            }
        }, UserManager.getInstance().getUser().getUserUUID(), lineId);
    }

    /**
     * Sends the current selected state so the server can toggle the save; the view is flipped only
     * after the request succeeds.
     */
    private void saveLine() {
        showWaitingDialog("", true);
        LineManager.getInstance().saveLine(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismisWaitingDialog();
                // The count is re-derived from the visible text; for example "12" while unsaved
                // becomes "13" and selected, and "12" while saved becomes "11" and unselected.
                if (!saveCountView.isSelected()) {
                    ToastUtils.showToast(R.string.save_success, Toast.LENGTH_SHORT);
                    saveIconView.setImageResource(R.drawable.line_saved_star);
                    saveCountView.setText(String.valueOf(Integer.parseInt(saveCountView.getText().toString())+1));
                    saveCountView.setSelected(true);
                } else {
                    ToastUtils.showToast(R.string.unsave_success, Toast.LENGTH_SHORT);
                    saveIconView.setImageResource(R.drawable.line_unsave_star);
                    saveCountView.setText(String.valueOf(Integer.parseInt(saveCountView.getText().toString())-1));
                    saveCountView.setSelected(false);
                }

                // Other screens listening on the default EventBus can reload their saved-line
                // lists.
                EventBus.getDefault().post(new EventRefreshLineSaveList());

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject jsonObject) {
                dismisWaitingDialog();
                ToastUtils.showToast(R.string.save_fail, Toast.LENGTH_SHORT);
            }
        }, userId, lineId, saveCountView.isSelected());
    }

    private void initMap() {
        // The null check makes map setup run once, even if initMap is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            // 取最近一次的定位
            mLocation = AMapHelper.getInstance().getLocation();
            setUpMap();
        }
    }

    private AMap aMap;
    /**
     * The default location style is cleared, and this activity is set as the location source;
     * enabling the location layer makes the map call activate.
     */
    private void setUpMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置普通地图模式
        aMap.setMapTextZIndex(0);
        aMap.setMyLocationStyle(null);

        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);// 隐藏默认的定位按钮
        settings.setZoomControlsEnabled(false);
        settings.setScrollGesturesEnabled(true);// 手势滑动
        settings.setZoomGesturesEnabled(true);

        settings.setScaleControlsEnabled(true);//设置比例尺控件
        // Zoom is set first and then the camera is moved to the centre extras, giving a level-15
        // view of the line before any route exists.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(centerLatitude, centerLongtitude)));
    }

    private void setMapHeight() {
        // The map fills the space left by the status bar, a fixed 48 pixels and 352 dp for the
        // panels; for example 1920 - 72 - 48 - 1056 (352 dp at density 3) gives 744 pixels.
        smallMapH = Util.getDisplayHeight(this) - Util.getStatusBarHeight() - 48 - Util.dip2px(352);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        params.height = smallMapH;
        mapView.setLayoutParams(params);
    }

    /**
     * An empty runId skips the request entirely; without a network only a toast is shown, so in
     * both cases requset never reaches 2 and nothing is drawn.
     */
    public void getPoint(String runId) {
        if (TextUtils.isEmpty(runId)) {
            return;
        }

        if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            ToastUtils.showToast("网络连接失败，请打开网络再连接！",Toast.LENGTH_LONG );
        } else {
            RunQManager.getInstance().getTrackPoint(
                    null,
                    new SeltaVelJsonRequest.SuccessListener() {
                        public void onSuccess(JSONObject response) {
                            // Counted before parsing, so the paces callback may call trackLoaded
                            // at 2 while this one is still assigning trackPoints.
                            requset++;

                            Gson gson = new Gson();
                            // The track list is taken from the parsed response and replaces any
                            // previous points.
                            TrackPoints tp = gson.fromJson(response.toString(), new TypeToken<TrackPoints>() {}.getType());
                            trackPoints = tp.getTracks();
                            trackLoaded();
                        }
                    },
                    new SeltaVelJsonRequest.FailListener() {
                        public void onFail(int errorCode, JSONObject JobjError) {
                        }
                    },
                    runId,
                    "");
        }
    }

    /**
     * Mirrors getPoint: same empty-id and offline handling, with the paces read from RunQManager's
     * stored response after success.
     */
    public void getPace(String runId) {
        if (TextUtils.isEmpty(runId)) {
            return;
        }

        if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            ToastUtils.showToast("网络连接失败，请打开网络再连接！",Toast.LENGTH_LONG );
        } else {
            RunQManager.getInstance().getPaces(
                    null,
                    new SeltaVelJsonRequest.SuccessListener() {
                        public void onSuccess(JSONObject response) {
                            // Assigned before the counter increments, so pacelist is set whenever
                            // this callback's trackLoaded sees 2.
                            pacelist = RunQManager.getInstance().mRunPaceResponse.getContent();
                            requset++;
                            trackLoaded();
                        }
                    },
                    new SeltaVelJsonRequest.FailListener() {
                        public void onFail(int errorCode, JSONObject jobje) {

                        }
                    }, 0,
                    runId,
                    userId,
                    10000);
        }
    }

    /**
     * The page number is only advanced on a non-null success; after a failure the next load-more
     * asks for the same page again.
     */
    private void getLineRankList(String lineId) {
        LineManager.getInstance().getRankList(
                null,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            List<LineUserRank> list = LineManager.getInstance().rankListResponse.getContent();

                            // Each page is handed to the adapter and the list's loading footer is
                            // reset before moving to the next page.
                            adapter.addList(list);
                            mListView.onLoadComplete();
                            mPage++;
                        }
                    }
                },
                new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject JobjError) {
                    }
                },
                lineId,
                mPage
        );
    }

    /**
     * Both success callbacks call this, and only the call that finds the counter at 2 starts the
     * background work.
     */
    public void trackLoaded() {
        // 轨迹点和配速都返回后才开始绘制
        if(requset == 2){
            new SeltavelBackgroundTask<Void>(this) {
                @Override
                protected Void onRun() {
                    if (aMap != null) {
                        // Bounds are computed only when the map exists; otherwise they stay null
                        // and the final camera animation is skipped.
                        bounds = MapUtil.centerTrackPoints(aMap, trackPoints, true);
                    }
                    // Colour and width set in init are applied to every generated path segment.
                    mPaths = TrackPointUtil.getTrackPointsLatLng(trackPoints, crFinishedTrackLine, path_width);
                    return null;
                }

                @Override
                protected void onResult(Void result) {
                    pathLoaded(result);
                }}.start();
        }
    }

    /**
     * Receives no data through result; it reads mPaths, pacelist and trackPoints from the fields
     * filled earlier.
     */
    public void pathLoaded(Void result) {
        if (mPaths != null) {
            drawFinishPath(mPaths);
        }

        // Pace markers and the camera fit happen only when at least one pace exists, so a route
        // with no paces keeps the initial camera.
        if(pacelist != null && pacelist.size()>0){
            new SeltavelBackgroundTask<Void>() {
                List<TrackPaceCluster> tpcs = new ArrayList<>();

                @Override
                protected Void onRun() {
                    TrackPace t;
                    TrackPaceCluster sc;
                    TrackPoint trackPoint;
                    int trackPointsSize = 0;
                    // With no points the size stays 0, so every pace falls into the 0,0 branch
                    // instead of indexing the list.
                    if (trackPoints != null) {
                        trackPointsSize = trackPoints.size();
                    }
                    for (Iterator<TrackPace> iterator = pacelist.iterator(); iterator.hasNext(); ) {
                        t = iterator.next();
                        // Entries whose kilometer number is -1 or -2 are left out of the markers.
                        if (t.getKilometerNum() != -1 && t.getKilometerNum() != -2) {
                            // A pace is placed at the point just before its track index when that
                            // index is inside the list; otherwise it is created at 0.0, 0.0.
                            if (t.getTrackIndex() < trackPointsSize) {
                                trackPoint = trackPoints.get(t.getTrackIndex() - 1);
                                sc = new TrackPaceCluster(t, trackPoint.getLongitude(), trackPoint.getLatitude());
                            } else {
                                sc = new TrackPaceCluster(t, 0.0, 0.0);
                            }
                            tpcs.add(sc);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void t) {
                    drawTrackPace(tpcs);
                    if (bounds != null) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 85));
                    }
                }

                @Override
                protected void onResult(Void result) {

                }
            }.start();
        }
    }

    public void drawFinishPath(final List<PathConfig> points) {
        // The overlay and the polylines are added on the UI thread, where onDestroy clears the lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawOverlay();
                // Index and count are passed so that only the first and last segments produce
                // start and end markers.
                int num = points.size();
                PathConfig pc;
                for (int i = 0; i < num; i++) {
                    pc = points.get(i);
                    addFinishAPath(pc, i, num);
                }
            }
        });
    }

    /**
     * Each segment first queues its start/end markers and then adds a gradient polyline coloured
     * per point.
     */
    public void addFinishAPath(PathConfig path, int i, int num) {
        addMarker(path.getLatLng(), i, num);

        PolylineOptions polt = new PolylineOptions();
        polt.width(path_width);
        polt.addAll(path.points);
        polt.colorValues(path.pointColor);
        polt.useGradient(true);
        // The polyline's z-index of 10 is above the overlay polygon and pace markers, which use 2.
        polt.zIndex(10f);//画在最上层

        aMap.addPolyline(polt);
    }


    /**
     * Markers are posted through the handler, so they are added after the drawing pass that posts
     * them.
     */
    private void addMarker(List<LatLng> points, int i, int num) {
        if (handler != null) {
            Bundle bundle;
            Message message;

            // Message code 2 carries the first point of the first segment and becomes the start
            // marker.
            if (i == 0) {
                bundle = new Bundle();
                bundle.putParcelable("latLng", points.get(0));
                message = handler.obtainMessage(2);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            // Message code 3 carries the last point of the last segment and becomes the end
            // marker; with a single segment both messages are sent.
            if (i == num - 1) {
                bundle = new Bundle();
                bundle.putParcelable("latLng", points.get(points.size() - 1));
                message = handler.obtainMessage(3);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns early when the map is missing or onDestroy has already nulled the marker list.
     */
    private void drawTrackPace(final List<TrackPaceCluster> tpcs) {
        if (aMap == null || markers == null) {
            return;
        }
        // New markers are added only on the first call; later calls reuse the stored markers
        // instead of adding duplicates.
        if (markers.size() == 0) {
            if (tpcs != null && tpcs.size() > 0) {
                for (Iterator<TrackPaceCluster> iterator = tpcs.iterator(); iterator.hasNext(); ) {
                    TrackPaceCluster tp = iterator.next();
                    MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(tp.getPosition())
                            .icon(BitmapDescriptorFactory.fromBitmap(tp.getPicture()))
                            .draggable(false)
                            .period(1);
                    mo.zIndex(2);
                    markers.add(aMap.addMarker(mo));
                }
            }
        } else {
            for (Marker marker : markers) {
                // Restores each existing marker to the first of its icons and makes it visible
                // again.
                marker.setIcon(marker.getIcons().get(0));
                marker.setVisible(true);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is built once per activation; deactivate destroys it and resets the field so
        // the next activate builds a fresh one.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            // Once-location mode is on, so a single fix is requested.
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);

            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Unregisters before destroying so no callback reaches this activity afterwards; the field
        // is cleared even if the client was already null.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    private AMapLocationClient mLocationClient;
    private AMapLocation mLocation;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 replace mLocation; failed fixes keep the last good
        // location.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mLocation = aMapLocation;
            }
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory; messages arriving after it is collected are dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<LineDetailActivity> reference;

        public MyHandler(LineDetailActivity activity) {
            reference = new WeakReference<LineDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LineDetailActivity activity = reference.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                PolylineOptions polt;
                // Code 1 adds a polyline from the "polt" bundle entry at z-index 2, code 2 adds
                // the start icon and code 3 adds the end icon, each at the bundled "latLng".
                switch (msg.what) {
                    case 1:
                        polt = bundle.getParcelable("polt");
                        if (polt != null && activity.aMap != null) {
                            activity.aMap.addPolyline(polt).setZIndex(2f);
                        }
                        break;
                    case 2:
                        LatLng latLng = bundle.getParcelable("latLng");
                        activity.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.start))
                                .draggable(false)
                                .period(10));
                        break;
                    case 3:
                        latLng = bundle.getParcelable("latLng");
                        activity.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .position(latLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.end))
                                .draggable(false)
                                .period(10));
                        break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Routes the three clickable views to their actions by view id.
        switch (v.getId()) {
            case R.id.line_dizhu:
                // Opens LandlordDetailActivity for the current line; reachable only after dizhu
                // was enabled by a non-empty landlord list.
                Intent toIntent = new Intent(this, LandlordDetailActivity.class);
                toIntent.putExtra("lineId", lineId);
                startActivity(toIntent);
                break;
            case R.id.navigationBtn:
                // A new popup is built on each tap with the line's centre coordinates.
                selectMapPopupView = new SelectMapPopupView(this, centerLongtitude, centerLatitude);
                selectMapPopupView.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.saveLayout:
                saveLine();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the map view, which needs them to manage its own
        // resources.
        if(mapView!=null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView!=null)
            mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView!=null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView!=null)
            mapView.onDestroy();
        // Clearing the cached markers and setting the list to null makes any later drawTrackPace
        // return early.
        if (markers != null && markers.size() > 0) {
            markers.clear();
        }
        markers = null;
        // Track, pace and path lists are emptied and released, so background results arriving
        // after destruction find null fields.
        if (trackPoints != null) {
            trackPoints.clear();
            trackPoints = null;
        }
        if (pacelist != null) {
            pacelist.clear();
            pacelist = null;
        }
        if (mPaths != null) {
            mPaths.clear();
            mPaths = null;
        }
    }

    /**
     * 以轨迹起点为中心绘制一个半透明的覆盖层矩形
     */
    private void drawOverlay() {
        // Does nothing without a map or track points; only the first point is used.
        if(aMap==null)
            return;
        if(trackPoints!=null && trackPoints.size()>0) {
            TrackPoint trackPoint = trackPoints.get(0);
            if(trackPoint!=null) {
                try {
                    // 以起点为中心构造矩形
                    PolygonOptions rectOptions = new PolygonOptions();
                    // The rectangle reaches 50 degrees on each side of the start point; for a
                    // start at latitude 30 and longitude 104 it spans latitudes -20 to 80 and
                    // longitudes 54 to 154.
                    rectOptions.addAll(createRectangle(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude()),
                            50,
                            50));

                    //设置此区域的属性
                    rectOptions.fillColor(Color.argb(100, 0, 0, 0))
                               .strokeColor(Color.GRAY)
                               .strokeWidth(0)
                               .zIndex(2f);

                    aMap.addPolygon(rectOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                    //异常时画个小一点的
                    try {
                        // The fallback uses 10 degrees per side with the same styling; a second
                        // failure is only logged.
                        PolygonOptions rectOptions = new PolygonOptions();
                        rectOptions.addAll(createRectangle(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude()),
                                10,
                                10));
                        rectOptions.fillColor(Color.argb(100, 0, 0, 0))
                                   .strokeColor(Color.GRAY)
                                   .strokeWidth(0)
                                   .zIndex(2f);
     
                        aMap.addPolygon(rectOptions);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 计算画矩形的经纬度
     *
     * Create a Rectangle centered on the specified Lat. Lng point.
     *
     * @param center
     * @param halfWidth  The longitude offset from the centre to the side, in degrees.
     * @param halfHeight The latitude offset from the centre to the side, in degrees.
     * @return A list of the rectangles four corners in latitude and longitude.
     * @throws Exception
     */
    private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) throws Exception {
        // Corners go from the south-west corner through south-east and north-east to north-west;
        // for centre (30, 104) and half sizes 10 they are (20, 94), (20, 114), (40, 114) and (40,
        // 94).
        return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth),
                             new LatLng(center.latitude - halfHeight, center.longitude + halfWidth),
                             new LatLng(center.latitude + halfHeight, center.longitude + halfWidth),
                             new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
    }

}
