/*
 * Shows one run on a map and a sliding panel whose content depends on the mode: the route with
 * gradient polylines, start and end markers, kilometre pace markers and a dark frame overlay. A
 * just-finished run (isFinishRun) reads local track points and shows an end panel with an upload
 * button. A stored run reads network points and shows a detail panel with grade and fastest-line
 * ranking, from which a line ranking list can be opened. Track data is read in background tasks,
 * and markers and dialogs come back through MyHandler on the thread that created it. Upload
 * results arrive through the UploadRecordCallback methods, which switch the fragment from end mode
 * to detail mode, and the host activity receives share screenshots on its own Handler.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.LineUserRank;
import com.telmetia.seltavel.bean.querybean.run.MyFastLineEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.db.TrackPointUtil;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.models.TrackPaceCluster;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LineManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.WebViewActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity;
import com.telmetia.seltavel.ui.activity.run.WatermarkActivity;
import com.telmetia.seltavel.ui.adapter.run.LineDetailAdpater;
import com.telmetia.seltavel.ui.dialog.CommonDialog;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.interfaces.UploadRecordCallback;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.ui.view.MultiDirectionSlidingDrawer;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.MapUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.RunUtil;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.UploadRecordUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PathFragment extends Fragment implements LocationSource, AMap.OnMapScreenShotListener, AMapLocationListener, UploadRecordCallback, OnClickListener {

	// AMap是地图对象
	private AMap aMap;
	MapView mapView;

	private OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient;
	private AMapLocation mLocation;
	Button upload;
	ViewStub endStub;
	ViewStub lineStub;
	ViewStub detailStub;
	ImageView km_btn;
	ImageView eye_btn;
	ImageView position_btn;
	ImageView mapType_btn;
	View lineDescLayout;
	View mapLayout;
	View timeLayout;
	TextView mTimed;
	/**
	 * Camera bounds around the whole route, set in trackLoaded and used by the position button and
	 * the first camera animation; null until the route has loaded.
	 */
	private LatLngBounds bounds;
	/**
	 * Pace entries, drawable path segments and raw points below are filled by the background step
	 * of trackLoaded and read afterwards by pathLoaded.
	 */
	private List<TrackPace> trackPaces;
	private List<PathConfig> mPaths;
	private List<TrackPoint> tps;
	protected int crFinishedTrackLine;
	protected int path_width;
	/**
	 * Kilometre markers, created on the first km button press and reused on later presses;
	 * onDestroy sets it to null, which drawTrackPace checks before touching it.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * True while the kilometre markers are hidden, so the next km button press draws or shows
	 * them; pathLoaded sets it back to true.
	 */
	boolean isShowKM = true;
	/**
	 * True while the base map is visible, false while the frame ground overlay covers it; the
	 * value is also passed to the upload.
	 */
	boolean isShowMap = true;
	private MyHandler handler;
	EditText inputEdt;
	RelativeLayout loadRelat;
	View shareLayout;
	MultiDirectionSlidingDrawer endSlideLayout;
	MultiDirectionSlidingDrawer detailSlideLayout;
	ImageView shareToGroupBtn;
	ImageView emoji1;
	ImageView emoji2;
	ImageView emoji3;
	ImageView emoji4;
	ImageView emoji5;
	ImageView emoji6;
	ImageView selectedEmoji;
	/**
	 * Frame image laid over a wide area around the first track point by hideMap; after it is
	 * created it is only toggled between visible and hidden.
	 */
	GroundOverlay groundoverlay;
	ImageView mapViewShot;
	/**
	 * activityHandler, picId and position are set by getShareImgUrl for one screenshot request and
	 * cleared in onMapScreenShot once the result has been sent.
	 */
	private Handler activityHandler;
	private int picId;
	private int position;
	/**
	 * Set to true in success once the record has been uploaded.
	 */
	public boolean isUploaded = false;
	List<TrackPaceCluster> tpcslist;
	/**是否为室外跑*/
	boolean isOutDoor;
	/**是否刚跑完*/
	boolean isFinishRun;

	String userName;
	String userUrl;
	String userUUID;
	
	TextView detailLineName,detailLineDis,detailLineAltitude;
	
	String description;

	Track track;
	/**来自运动还是跑步记录(历史轨迹)*/
	String comeFrom;



	/**排行战绩*/
	View rankingLayout;
	TextView rankingText;
	ImageView rankingIcon;
	TextView rankingUname;
	TextView lineName;

	/**战绩占位符、周流水占位线*/
	View noLineLayout,weekDivid1;
	TextView lineSpaceName;

	/**
	 * Code of the chosen mood emoji, "01" to "06", sent with the upload; it starts at "01" to
	 * match the first emoji being preselected.
	 */
	String emojiStr = "01";

	/*
	 * 1 结束了
	 * 2 跑步详情 
	 * 3 路线详情
	 * */
	private int showType;


	private ImageView iv_share_grade;
	private TextView tv_share_info;

	private TextView tv_share_next;

	private int runnerGrade;

	private LoadMoreListView mListView;
	private LineDetailAdpater adapter;
	/**
	 * Next ranking page to request; it moves forward only after a successful load, so a failed
	 * load asks for the same page again.
	 */
	private int mPage = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mapLayout =  inflater.inflate(R.layout.run_path_fragment, null);
		mapView = (MapView) mapLayout.findViewById(R.id.run_map);
		// Read here ahead of init because setMapHeight, called next, picks the panel height from
		// this flag.
		isFinishRun = getActivity().getIntent().getBooleanExtra("isFinishRun", false);
		setMapHeight(true,false);
		// The MapView must receive onCreate before initMap, inside init, asks it for its map.
		mapView.onCreate(savedInstanceState);

		km_btn = (ImageView) mapLayout.findViewById(R.id.km_btn);
		eye_btn = (ImageView) mapLayout.findViewById(R.id.eye_btn);
		position_btn = (ImageView) mapLayout.findViewById(R.id.position_btn);
		mapType_btn = (ImageView) mapLayout.findViewById(R.id.maptype_btn);
		mTimed = (TextView) mapLayout.findViewById(R.id.runner_time);
		timeLayout = mapLayout.findViewById(R.id.timeLayout);
		loadRelat = (RelativeLayout) mapLayout.findViewById(R.id.load_relat);
		loadRelat.setVisibility(View.GONE);

		mapViewShot = (ImageView) mapLayout.findViewById(R.id.mapViewShot);


		lineDescLayout = mapLayout.findViewById(R.id.lineDescLayout);
		detailLineName = (TextView) mapLayout.findViewById(R.id.detailLineName);
		detailLineDis = (TextView) mapLayout.findViewById(R.id.detailLineDis);
		detailLineAltitude = (TextView) mapLayout.findViewById(R.id.detailLineAltitude);

		init();
		return mapLayout;
	}

	void init(){
		// The handler must exist before drawFinishPath runs, because start and end markers and the
		// tips dialog are posted through it.
		handler = new MyHandler(this);
		// Colour and width used for every drawn route segment, passed to TrackPointUtil and to
		// each polyline.
		crFinishedTrackLine =  MainApplication.getInstance().getResources().getColor(R.color.crFinishedTrackLine);
		path_width = MainApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.path_width);
		// initMap runs before the track is read; its setUpMap sets the icon of mapType_btn, which
		// onCreateView has already looked up.
		initMap();
		Intent intent = getActivity().getIntent();
		isOutDoor = intent.getBooleanExtra("isOutDoor", true);
		// The track comes from the fragment arguments, while the mode flags and user fields come
		// from the activity intent.
		track = (Track) this.getArguments().getSerializable("track");
		isFinishRun = intent.getBooleanExtra("isFinishRun", false);
		comeFrom = intent.getStringExtra("comeFrom");
		userName = intent.getStringExtra("userName");
		userUrl = intent.getStringExtra("userUrl");
		userUUID = intent.getStringExtra("userUUID");

		// Finished run: the route is drawn straight away from local data. Stored run: the activity
		// prepares its cache and the fastest-line entry is requested; getMyFastLineInfo reads
		// track.getUserID, so the track must be set here.
		if(isFinishRun){
			if(track!=null){
			track.resetTrackPoints();
			track.resetTrackPace();
			}
			runTrack();
		}else{
			((RunOutdoorDetailActivity) getActivity()).initCache();
			//查询特定id的排行榜数据
			getMyFastLineInfo();

		}

		// Runs after the mode branch; it builds the end or detail panel and wires the map buttons
		// only when the track and its simulated time are set.
		initData();// 初始化地图标记控件
	}




	/***初始化完成*/
	private void initEndView(View view){
		// With showType 1, a map click opens or closes endSlideLayout.
		showType = 1;
		// ViewStub.inflate can be called only once; initData reaches this method only while
		// isFinishRun is true, and success clears that flag before calling initData again.
		endStub = (ViewStub) view.findViewById(R.id.endStub);
		endStub.inflate();
		upload = (Button) view.findViewById(R.id.upload);
		upload.setOnClickListener(this);
		// A record coming from "running" gets the save-and-upload label; other sources get the
		// plain upload label.
		if (comeFrom != null && comeFrom.equals("running")) {
			upload.setText(R.string.save_upload);
		}else {
			upload.setText(R.string.upload);
		}
		TextView kmView = (TextView) view.findViewById(R.id.Km_e);
		TextView timeView = (TextView) view.findViewById(R.id.time_e);
		TextView paceView = (TextView) view.findViewById(R.id.pace_e);
		TextView caloriseView = (TextView) view.findViewById(R.id.calorise_e);
		shareLayout = view.findViewById(R.id.shareLayout);
		shareLayout.setOnClickListener(this);
		shareToGroupBtn = (ImageView)view.findViewById(R.id.shareToGroupBtn);
		// The share-to-group box starts from the saved preference, default true; upload reads its
		// selected state, not the preference.
		if (PreferencesUtils.getBool("preferences_tag_share_to_group", true)) {
			shareToGroupBtn.setImageResource(R.drawable.selected);
			shareToGroupBtn.setSelected(true);
		}else {
			shareToGroupBtn.setImageResource(R.drawable.frame);
			shareToGroupBtn.setSelected(false);
		}
		inputEdt = (EditText) view.findViewById(R.id.inputEdt);
		selectedEmoji = (ImageView) view.findViewById(R.id.selectedEmoji);
		endSlideLayout = (MultiDirectionSlidingDrawer) view.findViewById(R.id.endSlideLayout);
		emoji1 = (ImageView) view.findViewById(R.id.emoji1);
		emoji2 = (ImageView) view.findViewById(R.id.emoji2);
		emoji3 = (ImageView) view.findViewById(R.id.emoji3);
		emoji4 = (ImageView) view.findViewById(R.id.emoji4);
		emoji5 = (ImageView) view.findViewById(R.id.emoji5);
		emoji6 = (ImageView) view.findViewById(R.id.emoji6);
		emoji1.setOnClickListener(this);
		emoji2.setOnClickListener(this);
		emoji3.setOnClickListener(this);
		emoji4.setOnClickListener(this);
		emoji5.setOnClickListener(this);
		emoji6.setOnClickListener(this);
		shareToGroupBtn.setOnClickListener(this);

		// Distance is held in metres in this mode: 5126 m gives 5.126, rounded half-up to 5.13 and
		// shown as "5.13km".
		double dis = track.getMovingDistance()/1000.0;
		double distance = new BigDecimal(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		kmView.setText(distance+"km");
		timeView.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
		// Pace comes from kilometres and whole seconds, since the simulated time is in
		// milliseconds.
		paceView.setText(TimeUtil.getFormatedPaceTime(dis, track.getSimulateTime() / 1000)+"/km");	
		double consumption = track.getConsumeCalorie();
		caloriseView.setText(String.valueOf(consumption) + " kcal" );		
		// When a drag starts from the open state, the map grows to full height; when the drawer
		// opens again, the map shrinks back to the cached small height.
		endSlideLayout.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
				if (endSlideLayout.isOpened()) {
					setMapHeight(!endSlideLayout.isOpened(),false);
				}
			}

			@Override
			public void onScrollEnded() {

			}
		});
		endSlideLayout.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				setMapHeight(true,false);
			}
		});
		endSlideLayout.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {

			}
		});
		// Opened at once so the panel matches the small map height set in onCreateView.
		endSlideLayout.open();
	}

	/***初始化跑步数据*/
	public void initDetailView(View view){
		// With showType 2, a map click opens or closes detailSlideLayout.
		showType = 2;
		if (endStub!=null) {
			endStub.setVisibility(View.GONE);
		}
		if (lineStub!=null) {
			lineStub.setVisibility(View.GONE);
		}
		lineDescLayout.setVisibility(View.GONE);
		// Later calls only show the stub again, because a ViewStub inflates once; the stats and
		// grade written on the first call stay as they are.
		if(detailStub!=null){
			detailStub.setVisibility(View.VISIBLE);
		} else {
			detailStub = (ViewStub) view.findViewById(R.id.detailStub);
			detailStub.inflate();
			rankingLayout = view.findViewById(R.id.rankingLayout);
			rankingText = (TextView) view.findViewById(R.id.rankingText);
			rankingIcon = (ImageView)view.findViewById(R.id.head);
			rankingUname = (TextView) view.findViewById(R.id.uName);

			lineSpaceName = (TextView) view.findViewById(R.id.lineSpaceName);
			noLineLayout = view.findViewById(R.id.noLineLayout);
			noLineLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					WebViewActivity.startThisActivity(getActivity(),getString(R.string.line_introduce),"http://static.service.example/static/line-path/index.html");
				}
			});
			weekDivid1 = view.findViewById(R.id.dividLine1);
			lineName = (TextView) view.findViewById(R.id.lineName);
			detailSlideLayout = (MultiDirectionSlidingDrawer) view.findViewById(R.id.detailSlideLayout);
			TextView kmView = (TextView) view.findViewById(R.id.Km_d);
			TextView timeView = (TextView) view.findViewById(R.id.time_d);
			TextView paceView = (TextView) view.findViewById(R.id.pace_d);
			TextView caloriseView = (TextView) view.findViewById(R.id.calorise_d);
			TextView stepNumberView = (TextView) view.findViewById(R.id.stepNumber_s);
			TextView stepPaceView = (TextView) view.findViewById(R.id.stepPace_d);

			iv_share_grade = (ImageView) view.findViewById(R.id.iv_share_grade);
			tv_share_info = (TextView) view.findViewById(R.id.tv_share_info);
			tv_share_next = (TextView) view.findViewById(R.id.tv_share_next);


			// A positive grade cached in preferences is shown directly; otherwise the grade is
			// fetched for userUUID.
			if (PreferencesUtils.getInt("run_grade")>0) {

				setGradeUi(PreferencesUtils.getInt("run_grade"));
			}else {

				getRunnerGrade(userUUID);
			}

			// This mode reads movingDistance as kilometres with no division; success divides the
			// metre value by 1000 before it calls initData.
			double dis = track.getMovingDistance();
			BigDecimal b   =   new   BigDecimal(dis);  
			// Rounded half-up to two places, so 5.126 is shown as 5.13.
			kmView.setText(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));  //保留2位小数 
			timeView.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
			paceView.setText(TimeUtil.getFormatedPaceTime(dis, track.getSimulateTime() / 1000)+"/");	
			double consumption = track.getConsumeCalorie();
			caloriseView.setText(String.valueOf(consumption ));

			// Steps per minute = stepNumber * 60 / whole seconds, e.g. 3000 steps over 1800 s
			// gives 100. A run shorter than one second counts as 0.
			int sps = track.getSimulateTime() < 1000 ? 0 : track.getStepNumber() * 60 / (int) (track.getSimulateTime() / 1000); //每分钟步数
			// Steps are estimated from distance and step length: if getStepLength returns 0.8, 5
			// km gives 1000 / 0.8 * 5 = 6250 steps.
			int steps = (int)(1000.0 / RunUtil.getStepLength() * dis);
			// Estimated steps per minute: 6250 steps over 1800 s gives 6250 * 60 / 1800 = 208.
			int stepPaceInt = track.getSimulateTime() < 1000 ? 0 : (int) ((steps * 60) / (track.getSimulateTime() / 1000));           //每分钟步频
			// The estimated figures are shown only when the measured cadence is above 50 steps per
			// minute; otherwise both fields show dashes.
			if(sps > 50){
				stepPaceView.setText(stepPaceInt+"");
				stepNumberView.setText(steps+"");
			}else{
				stepPaceView.setText("--");
				stepNumberView.setText("--");
			}
			// Same drawer-to-map-height behaviour as the end panel.
			detailSlideLayout.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {

				@Override
				public void onScrollStarted() {
					if (detailSlideLayout.isOpened()) {
						setMapHeight(!detailSlideLayout.isOpened(),false);
					}
				}

				@Override
				public void onScrollEnded() {

				}
			});
			detailSlideLayout.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					setMapHeight(true,false);
				}
			});
			detailSlideLayout.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {

				}
			});
			detailSlideLayout.open();
		}
	}


	private void initLineView(View view,final MyFastLineEntry myFastLineEntry){
		// With showType 3, map clicks leave the panel alone.
		showType = 3;
		lineDescLayout.setVisibility(View.VISIBLE);
		// When the line view was built before, it is shown again and the detail stub is hidden;
		// the header and list keep the data of the first entry shown.
		if(lineStub!=null){
			lineStub.setVisibility(View.VISIBLE);
			detailStub.setVisibility(View.GONE);
		} else {
			lineStub = (ViewStub) view.findViewById(R.id.lineStub);
			lineStub.inflate();

			TextView nameView = (TextView) view.findViewById(R.id.nameView);
			TextView totalDis = (TextView) view.findViewById(R.id.totalDis);
			TextView totalTimes= (TextView) view.findViewById(R.id.totalTimes);
			TextView fastView = (TextView) view.findViewById(R.id.fastView);
			TextView rankView = (TextView) view.findViewById(R.id.rank);
			ImageView lineHead = (ImageView) view.findViewById(R.id.lineHead);
			// The header shows the current user's name and avatar with the line totals, pace and
			// rank taken from the entry.
			nameView.setText(userName);
			totalDis.setText(String.valueOf(myFastLineEntry.totalDistance));
			totalTimes.setText(String.valueOf(myFastLineEntry.lineRunCount));
			fastView.setText(TimeUtil.getFormatedPace(myFastLineEntry.linePace));
			rankView.setText(String.valueOf(myFastLineEntry.lineRank));
			ImageLoader.getInstance().displayImage(userUrl, lineHead, BitMapUtils.getOptionsCircle());
			mListView = (LoadMoreListView) view.findViewById(R.id.listview);

			adapter = new LineDetailAdpater(getActivity());
			mListView.setAdapter(adapter);
			// Each load-more request fetches page mPage of the same line.
			mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

				@Override
				public void loadMore() {
					getLineRankList(myFastLineEntry);
				}
			});
			// Tapping a ranked user opens their detail page, marked as not in the same group.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					LineUserRank itemBean = (LineUserRank)adapterView.getAdapter().getItem(i);
					if(itemBean!=null){
						Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
						intent.putExtra("sameGroup", false);
						intent.putExtra("userName", itemBean.userName);
						intent.putExtra("userUUID", itemBean.userId);
						intent.putExtra("userUrl", itemBean.avatar);
						startActivity(intent);
					}
				}
			});

			getLineRankList(myFastLineEntry);
		}

	}

	public void setDetailViewVisiable(int visiable){
		// Returns from line mode to detail mode and shows again the time label and map buttons
		// that gotoLineDetail hid.
		showType = 2;
		if(lineStub!=null){
			lineStub.setVisibility(View.GONE);
		}
		if(detailStub!=null){
			detailStub.setVisibility(View.VISIBLE);

		}
		lineDescLayout.setVisibility(View.GONE);

		timeLayout.setVisibility(View.VISIBLE);
		km_btn.setVisibility(View.VISIBLE);
		eye_btn.setVisibility(View.VISIBLE);
		position_btn.setVisibility(View.VISIBLE);
	}

	private void getLineRankList(final MyFastLineEntry myFastLineEntry) {
		// Requests page mPage of the line's ranking. On success the page is read from
		// LineManager's shared rankListResponse, not from the JSON argument, appended to the
		// adapter, and the page counter advances; a null response changes nothing.
		LineManager.getInstance().getRankList(null, new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {

				if (response != null) {

					List<LineUserRank> list = LineManager.getInstance().rankListResponse.getContent();
					adapter.addList(list);
					mListView.onLoadComplete();
					mPage = mPage + 1;

				}
			}
		}, new SeltaVelJsonRequest.FailListener() {
			@Override
			public void onFail(int errorCode, JSONObject json) {
				// 超时或没有网络
				mListView.onLoadComplete();
			}
		},myFastLineEntry.lineId, mPage);
	}




	/**
	 * Cached map height while a panel is open; 0 means it has not been computed yet.
	 */
	private int smallMapH;
	private void setMapHeight(boolean isOpen,boolean isNeedChange) {
		// Computed on the first call with isOpen true, or again when isNeedChange asks for it.
		// Example: display 1920, status bar 60, dip2px(230) = 690 gives 1920 - 60 - 48 - 690 =
		// 1122 px; a finished run subtracts 330 dp instead, for its taller panel.
		if ((smallMapH == 0 && isOpen ) || (isNeedChange)) {

			if(isFinishRun){
				smallMapH = Util.getDisplayHeight(getActivity()) - Util.getStatusBarHeight() - 48 - Util.dip2px(330);
			}else{
			smallMapH = Util.getDisplayHeight(getActivity())-Util.getStatusBarHeight()-48-Util.dip2px(230);
			}
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		// Open panel: the map takes the small height; closed panel: the map fills its parent.
		if (isOpen) {
			params.height = smallMapH;
		} else {
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		mapView.setLayoutParams(params);
	}

	public void upTrack(Track track) {
		// Replaces the track and redraws it; the call is ignored while the fragment is detached.
		if (getActivity()!=null) {
			
			this.track = track;
			runTrack();
		}
	}
	
	private void runTrack(){
		// drawOverlay darkens the area around the start and hideMap creates the frame overlay,
		// which is then hidden straight away so the map starts visible, matching isShowMap.
		drawOverlay();
		hideMap();
		if (groundoverlay!=null){
			groundoverlay.setVisible(false);
		}
		if (track!=null) {
			// onRun returns the current track as it is; onResult hands it to trackLoaded, which
			// reads points and paces.
			new SeltavelBackgroundTask<Track>(this) {

				@Override
				protected Track onRun() {
					return track;
				}

				@Override
				protected void onResult(Track result) {
					trackLoaded(result);
				}
			}.start();
		}
	}



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}



	/**
	 * 初始化地图标记控件
	 */
	private void initData() {
		// Without a track or its simulated time, no panel is built and the map buttons get no
		// listeners.
		if (track != null && track.getSimulateTime() != null){
			// The time label shows the run's begin time, not its duration.
			mTimed.setText(DateUtils.getFormatedDateYMDHM(track.getBeginTime()));
			if (isFinishRun) {
				initEndView(mapLayout);
			}else {
				initDetailView(mapLayout);
			}
			// 显示KM数公里,控制KM数的显示隐藏
			km_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Showing draws the clusters that pathLoaded collected; hiding only makes the
					// markers invisible, so they are kept for reuse.
					if (isShowKM) {
						drawTrackPace(tpcslist);
						km_btn.setImageResource(R.drawable.btn_km);
						isShowKM = false;
					} else {
						for (int i = 0; i < markers.size(); i++) {
							markers.get(i).setVisible(false);
						}
						km_btn.setImageResource(R.drawable.btn_km_off);
						isShowKM = true;

					}
				}
			});
			// 显示地图,控制透明底层地图的显示隐藏，默认显示
			eye_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// hideMap shows the frame overlay, which covers the base map; the next press
					// hides that overlay again.
					if (isShowMap) {
						hideMap();
						eye_btn.setImageResource(R.drawable.btn_eyes_off);
						isShowMap = false;
					} else {
						if (groundoverlay != null) {
							groundoverlay.setVisible(false);
							eye_btn.setImageResource(R.drawable.btn_eyes_on);
						}
						isShowMap = true;

					}
				}
			});

			// 定位,恢复整个跑步轨迹
			position_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fits the camera to the whole route with 5 px padding; nothing happens before
					// the route has loaded.
					if (bounds != null) {
						aMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(bounds, 5));
					}
				}
			});

			//地图类型切换
			mapType_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles between normal and satellite; the button icon shows the type that
					// the next press switches to.
					if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
						mapType_btn.setImageResource(R.drawable.btn_maptype_normal);
					} else {
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);
						mapType_btn.setImageResource(R.drawable.btn_maptype_satellite);
					}
				}
			});
		}
	}


	/***获取等级*/
	private void getRunnerGrade(String userUUID){
		// On success the grade is read from UserQManager's shared runnerGradeEntry and shown; a
		// failure changes nothing.
		UserQManager.getInstance().getRunnerGrade(null, new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {

				runnerGrade = UserQManager.getInstance().runnerGradeEntry.getGrade();
				setGradeUi(runnerGrade);
			}
		}, new SeltaVelJsonRequest.FailListener() {
			@Override
			public void onFail(int errorCode, JSONObject json) {
				
			}
		}, userUUID);
	}



	public void setGradeUi(int runnerGrade){
		// Grades 2 to 5 each get their own medal and prompt; any other value, including 0 and 1,
		// gets the primary medal. iv_share_grade and tv_share_next come from initDetailView.
		if(runnerGrade==2){
			iv_share_grade.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medal_medium));
			tv_share_next.setText("继续加油，点亮金级跑者！");
		}else if(runnerGrade==3){
			iv_share_grade.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medal_high));
			tv_share_next.setText("继续加油，点亮精英跑者！");
		}else if(runnerGrade==4){
			iv_share_grade.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medal_top));
			tv_share_next.setText("继续加油，点亮顶级跑者！");
		}else if(runnerGrade==5){
			iv_share_grade.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medal_elite));
			tv_share_next.setText("您已经是顶级跑者了~好厉害！");
		}else{
			iv_share_grade.setImageDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.medal_primary));
			tv_share_next.setText("继续加油，点亮银级跑者！");
		}
	}


	public void gotoWaterActivity(){
		if(getActivity()!=null&&track != null){
			track.setMovingDistance(track.getMovingDistance());
			// The watermark screen gets a slim Track with only id, distance, time and begin time;
			// the RUNID extra carries the track's user id field, which success fills with the run
			// id.
			Track temp=new Track();
			temp.setUserId(track.getUserID());
			temp.setMovingDistance(track.getMovingDistance());
			temp.setSimulateTime(track.getSimulateTime());
			temp.setBeginTime(track.getBeginTime());
			Intent intent = new Intent(getActivity(),
					WatermarkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TRACK",temp);
			intent.putExtra("RUNID",temp.getUserID());
			intent.putExtra("isFinishRun", isFinishRun);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	} 


	private void gotoLineDetail(MyFastLineEntry myFastLineEntry){
		// Switches to the line ranking view and hides the activity tabs, time label and map
		// buttons; setDetailViewVisiable shows them again.
		initLineView(mapLayout,myFastLineEntry);
		((RunOutdoorDetailActivity)getActivity()).setTabVisiable(View.GONE);
		timeLayout.setVisibility(View.GONE);
		km_btn.setVisibility(View.GONE);
		eye_btn.setVisibility(View.GONE);
		position_btn.setVisibility(View.GONE);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mapView!=null){
			mapView.onResume();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
	}



	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			// The map is destroyed and the location client released before the shared track
			// singletons are reset and the lists cleared.
			mapView.onDestroy();
			deactivate();

		}
		TrackPointDb.getInstance().trackStoped();
		TrackManager.getInstance().ResetCurTrack();
		track = null;
		if (markers != null && markers.size() > 0) {
			markers.clear();
		}
		// With markers set to null, a late drawTrackPace call does nothing.
		markers = null;

		if (tpcslist != null) {
			tpcslist.clear();
			tpcslist = null;
}         
		if (track != null) {
			track = null;
		}
		if (trackPaces != null) {

			trackPaces.clear();
			trackPaces = null;

		}
		if (mPaths != null) {
			mPaths.clear();
			mPaths = null;
		}
		if (tps!=null) {
			tps.clear();
			tps = null;
		}

	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Runs once per map; the last known location from AMapHelper is used to centre the camera.
		if (aMap == null) {
			aMap = mapView.getMap();
			mLocation = AMapHelper.getInstance().getLocation();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Network state 1 picks the satellite map; any other value picks the normal map, and the
		// button icon is set to match.
		if (SystemUtils.getNetworkState(MainApplication.getInstance().getApplicationContext()) == 1) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			mapType_btn.setImageResource(R.drawable.btn_maptype_normal);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			mapType_btn.setImageResource(R.drawable.btn_maptype_satellite);
		}
		aMap.setMapTextZIndex(0);
		aMap.setMyLocationStyle(null);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示,
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示
		aMap.getUiSettings().setScrollGesturesEnabled(true);
		aMap.getUiSettings().setZoomGesturesEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(true);// 控制比例尺控件是否显示
		// Zoom is set first, then the camera is moved to the last location or to a fixed fallback
		// coordinate.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 控制放大地图的级别,地图显示的大小

		if (mLocation != null) {
			LatLng ll = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
		} else {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.907629, 116.393280)));
		}
		// A map click opens or closes the drawer of the current mode, setting the map height
		// first; in line mode it does nothing.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				if (showType==1) {
					if (endSlideLayout.isOpened()) {
						setMapHeight(false,false);
						endSlideLayout.close();
					}else {
						setMapHeight(true,false);
						endSlideLayout.open();
					}
				}else if(showType==2) {
					if (detailSlideLayout.isOpened()) {
						setMapHeight(false,false);
						detailSlideLayout.close();
					}else {
						setMapHeight(true,false);
						detailSlideLayout.open();
					}
				}


			}
		});

	}

	/**
	 * 聚焦之后要画的4个点
	 */

	private void drawOverlay() {
		if (loadRelat != null) {
			loadRelat.setVisibility(View.GONE);
		}
		// Adds a semi-transparent dark rectangle of 50 degrees half-width around the first point,
		// at zIndex 2. Example: a first point at latitude 30, longitude 120 covers latitudes -20
		// to 80 and longitudes 70 to 170.
		if (track != null &&aMap!=null) {// 点击跑步记录加载地图
			List<TrackPoint> trackPoints = null;
			// Points come from the local track for a finished run and from the network data
			// otherwise, the same choice made in hideMap and trackLoaded.
			if (isFinishRun) {
				trackPoints = track.getTrackPoints();
			}else {
				trackPoints = track.getTPointsFromNetwork();
			}
			
			if (trackPoints != null && trackPoints.size() > 0) {
				TrackPoint trackPoint = trackPoints.get(0);
				try {
					aMap.addPolygon(new PolygonOptions()
					.addAll(createRectangle(new LatLng(trackPoint.getLatitude(),trackPoint.getLongitude()),50,50))
					.fillColor(Color.argb(100, 0, 0, 0))
					.strokeColor(Color.GRAY)
					.strokeWidth(0)
					.zIndex(2));
				} catch (Exception e) {
					e.printStackTrace();
					// If building or adding the large rectangle throws, a 10-degree one is tried;
					// if that throws too, no rectangle is drawn.
					try {
						aMap.addPolygon(new PolygonOptions()
						.addAll(createRectangle(new LatLng(trackPoint.getLatitude(),trackPoint.getLongitude()),10,10))
						.fillColor(Color.argb(100, 0, 0, 0))
						.strokeColor(Color.GRAY)
						.strokeWidth(0)
						.zIndex(2));
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}
			}

		}
	}

	private List<LatLng> createRectangle(LatLng center, double halfWidth,
			double halfHeight) throws Exception {
		// Corners are returned in the order south-west, south-east, north-east, north-west, offset
		// from the centre in degrees.
		return Arrays.asList(new LatLng(center.latitude - halfHeight,
				center.longitude - halfWidth), new LatLng(center.latitude
						- halfHeight, center.longitude + halfWidth),
						new LatLng(center.latitude + halfHeight, center.longitude
								+ halfWidth), new LatLng(center.latitude + halfHeight,
										center.longitude - halfWidth));
	}

	/**
	 * 隐藏地图
	 */
	private void hideMap() {
		// An existing overlay is only made visible; otherwise one is built over a box 10 degrees
		// each way from the first point.
		if (groundoverlay != null) {
			groundoverlay.setVisible(true);
		} else {
			if (track != null&&aMap!=null) {// 点击跑步记录加载地图
				List<TrackPoint> trackPoints = null;
				if (isFinishRun) {
					trackPoints = track.getTrackPoints();
				}else {
					trackPoints = track.getTPointsFromNetwork();
				}
				if (trackPoints != null && trackPoints.size() > 0) {
					TrackPoint trackPoint = trackPoints.get(0);
					double latMax = trackPoint.getLatitude() + 10;
					double latMin = trackPoint.getLatitude() - 10;
					double lngMax = trackPoint.getLongitude() + 10;
					double lngMin = trackPoint.getLongitude() - 10;

					// Latitude is capped at plus or minus 90, while longitude wraps: 175 + 10 =
					// 185 becomes -175, and -175 - 10 = -185 becomes 180 - (185 - 180) = 175.
					if(latMax>90)
						latMax = 90;
					if(lngMax>=180)
						lngMax = lngMax-180-180;
					if(latMin<-90)
						latMin = -90;
					if(lngMin<-180)
						lngMin = 180-(-lngMin-180);
					
					// This local bounds shadows the field, so the route bounds used by the
					// position button stay untouched.
					LatLngBounds bounds = new LatLngBounds.Builder()
					.include(new LatLng(latMax, lngMax))
					.include(new LatLng(latMin, lngMin)).build();

					// 设置overly参数
					groundoverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
					.anchor(0.5f, 0.5f).transparency(0f)
					.image(BitmapDescriptorFactory
							.fromResource(R.drawable.bg_frame_map))
							.positionFromBounds(bounds).zIndex(2));
				}

			}
		}

	}

	/**
	 * 加载轨迹点、配速和路径数据
	 */

	public void trackLoaded(Track track) {
		
		// Reads points and paces off the UI thread, then computes the route bounds and the
		// coloured path segments; pathLoaded draws them afterwards. The parameter shadows the
		// field inside this task.
		new SeltavelBackgroundTask<Void>(this) {
			@Override
			protected Void onRun() {
				if(isFinishRun){
					tps = track.getTrackPoints();
					trackPaces = track.getTrackPaces();
				}else {
					tps = track.getTPointsFromNetwork();
					trackPaces = track.getTPacesFromNetwork();
				}
					if (aMap!=null) {
						// Without a map the bounds stay null and the position button and first
						// camera fit do nothing.
						bounds = MapUtil.centerTrackPoints(aMap, tps,true);
					}
					// Splits the points into PathConfig segments in the route colour and width
					// used by addFinishAPath.
					mPaths = TrackPointUtil.getTrackPointsLatLng(tps,crFinishedTrackLine,path_width);
			
				return null;
			}

								@Override
								protected void onResult(Void result) {
									pathLoaded(result);
								}
							}.start();
		}

		public void pathLoaded(Void result) {
			// Draws the route first, then builds the kilometre clusters in a second background
			// task.
			if (mPaths != null) {
				
				drawFinishPath(mPaths);
			}
			if (trackPaces != null && trackPaces.size() > 0) {
				new SeltavelBackgroundTask<Void>() {
					List<TrackPaceCluster> tpcs = new ArrayList<TrackPaceCluster>();
					@Override
					protected Void onRun() {
						// The point count comes from track.getTrackPoints() in both modes; when
						// that list is null the count stays 0.
						int trackPointsSize = 0;
						List<TrackPoint> pointsList = null;
						if (track != null) {
							pointsList = track.getTrackPoints();
							if (pointsList != null) {
								trackPointsSize = pointsList.size();
							}
						}
						
						for (TrackPace t : trackPaces) {
							// Entries with kilometre number -1 or -2 produce no cluster.
							if (t.getKilometerNum() == -1) {
								
							}else if (t.getKilometerNum() == -2) {
								
							}else {
								TrackPaceCluster sc ;
								if (t.getTrackIndex() >= 1 && t.getTrackIndex() <= trackPointsSize) {
									// Pace entries point at track points by one-based index: index
									// k reads pointsList[k-1], so k must be at least 1. An index
									// below 1 or past the point count gets a cluster at 0,0
									// instead of a map position.
									TrackPoint trackPoint = pointsList.get(t.getTrackIndex()-1);
									sc = new TrackPaceCluster(t, trackPoint.getLongitude(), trackPoint.getLatitude());
								}else {
									sc = new TrackPaceCluster(t, 0, 0);
								}
								tpcs.add(sc);
							} 

						}
						return null;
					}
					@Override
					protected void onPostExecute(Void t) {
						// Publishes the clusters so the next km press draws them, and fits the
						// camera to the route with 85 px padding.
						isShowKM = true;
						tpcslist = tpcs;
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
			// A plain thread walks the segments; polylines are added directly, while start and end
			// markers and the tips dialog go through the handler.
			new Thread() {
				public void run() {
					int num = points.size();
					for (int i = 0; i < num; i++) {
						PathConfig pc = points.get(i);
						addFinishAPath(pc,i,num);

					}
					// Message 4 makes the handler show the invalid-record dialog, which appears
					// only when the track is marked invalid.
					sendShowTipsMsg();
				}

			}.start();

		}

		public void addFinishAPath(PathConfig path,int i,int num) {
			// Start and end markers are posted for the first and last segment; the polyline uses
			// per-point colours as a gradient at zIndex 10, above the zIndex 2 overlays.
			addMarker(path.getLatLng(), i, num);
			PolylineOptions polt = new PolylineOptions();
			polt.width(path_width);
			polt.addAll(path.points);
			polt.colorValues(path.pointColor);
			polt.useGradient(true);
			polt.zIndex(10);
			aMap.addPolyline(polt);
		}



		private void addMarker(List<LatLng> points,int i,int num) {
			// Nothing is posted once the handler is gone.
			if (handler == null) {
				return;
			}
			// The first segment posts a start marker (message 2) at its first point, and the last
			// segment posts an end marker (message 3) at its last point; a single segment posts
			// both.
			if (i == 0) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("latLng", points.get(0));
				Message message = handler.obtainMessage(2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			if (i == num-1) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("latLng", points.get(points.size()-1));
				Message message = handler.obtainMessage(3);
				message.setData(bundle);
				handler.sendMessage(message);
			}

		}

		private void drawTrackPace(List<TrackPaceCluster> tpcs) {
			if (aMap != null && markers != null) {
				// The first call builds one marker per cluster; later calls reset each marker to
				// its first icon and show it again.
				if (markers.size() == 0) {
					if(tpcs != null && tpcs.size() > 0) {
						for (TrackPaceCluster tp : tpcs) {
							MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f)
									.position(tp.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(tp.getPicture()))
									.draggable(false).period(1);
							mo.zIndex(2);
							markers.add(aMap.addMarker(mo));
						}
					}
				} else {
					for (Marker marker : markers) {
						marker.setIcon(marker.getIcons().get(0));
						marker.setVisible(true);
					}
				}

			}
		}

		private void getMyFastLineInfo(){
			// On success the entry is read from RunQManager's shared myFastLineEntry; failures are
			// ignored. The request uses userUUID and the track's user id field.
			RunQManager.getInstance().getMyFastLineEntry( null, new SeltaVelJsonRequest.SuccessListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					MyFastLineEntry myFastLineEntryResponse = RunQManager.getInstance().myFastLineEntry;
					setMyLineView(myFastLineEntryResponse);
				}
			}, new SeltaVelJsonRequest.FailListener() {
				@Override
				public void onFail(int i, JSONObject jsonObject) {

				}
			},userUUID,track.getUserID());

		}

		private void setMyLineView(final MyFastLineEntry myFastLineEntry){
			// Filled only when the user has run this line at least once; otherwise the placeholder
			// linking to the line introduction stays. It writes to views built in initDetailView,
			// so the detail panel must exist by the time a response arrives.
			if (myFastLineEntry!=null&&myFastLineEntry.lineRunCount > 0){
				detailLineName.setText(myFastLineEntry.lineName);
				detailLineDis.setText("距离:"+myFastLineEntry.lineDistance+"km");
				detailLineAltitude.setText("海拔:"+myFastLineEntry.lineAtitude+"m");

				noLineLayout.setVisibility(View.GONE);
				weekDivid1.setVisibility(View.GONE);
				lineName.setVisibility(View.VISIBLE);
				rankingLayout.setVisibility(View.VISIBLE);
				// Tapping the ranking row opens the line ranking view for this entry.
				rankingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						gotoLineDetail(myFastLineEntry);
					}
				});
				lineName.setText(myFastLineEntry.lineName);
				rankingText.setText(String.valueOf(myFastLineEntry.lineRank));
				ImageLoader.getInstance().displayImage(userUrl ,rankingIcon,BitMapUtils.getOptionsCircle());
				rankingUname.setText(userName);
				lineSpaceName.setText("最快配速:"+TimeUtil.getFormatedPace(myFastLineEntry.linePace));
			}
		}


		@Override
		public void onMapScreenShot(Bitmap bitmap) {
			// The screenshot is laid over the map, so the capture of path_main_layout includes the
			// map image.
			mapViewShot.setImageBitmap(bitmap);
			mapViewShot.setVisibility(View.VISIBLE);
			// The capture steps run only when km_btn and eye_btn have been found.
			if (km_btn!=null && eye_btn!=null) {
				km_btn.setVisibility(View.GONE);
				eye_btn.setVisibility(View.GONE);
				position_btn.setVisibility(View.GONE);
				// The layout is captured while the map buttons are hidden, so they do not appear
				// in the shared image.
				String shareImgUrl = Util.getCurrentImg(mapLayout.findViewById(R.id.path_main_layout),picId,false);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("shareImgUrl", shareImgUrl);
				// Message 3 hands the caller its list position and the captured image path.
				Message message = activityHandler.obtainMessage(3);
				message.setData(bundle);
				activityHandler.sendMessage(message);
				km_btn.setVisibility(View.VISIBLE);
				eye_btn.setVisibility(View.VISIBLE);
				position_btn.setVisibility(View.VISIBLE);
				// Request fields are reset, so each share needs a new getShareImgUrl call.
				picId = 0;
				position = 0;
				activityHandler = null;
				mapViewShot.setImageBitmap(null);
				mapViewShot.setVisibility(View.GONE);
			}

		}

		@Override
		public void onMapScreenShot(Bitmap arg0, int arg1) {

		}

		/**
		 * 方法必须重写
		 */
		@Override
		public void activate(OnLocationChangedListener listener) {
			// The map calls this when it needs location; the client is built once and asks for a
			// single high-accuracy fix with active Wi-Fi scanning, mock locations turned off and a
			// 2000 ms interval.
			mListener = listener;
			if (mLocationClient == null) {
				mLocationClient = new AMapLocationClient(getActivity());
				AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
				mLocationClient.setLocationListener(this);
				// 设置高精度定位模式
				mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				mLocationOption.setOnceLocation(true);
				mLocationOption.setWifiActiveScan(true);
				mLocationOption.setMockEnable(false);
				mLocationOption.setInterval(2000);
				mLocationClient.setLocationOption(mLocationOption);
				mLocationClient.startLocation();
			}
		}

		/**
		 * 方法必须重写
		 */
		@Override
		public void deactivate() {
			// Also called from onDestroy; it stops and releases the client so a later activate
			// builds a new one.
			mListener = null;
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.onDestroy();
			}
			mLocationClient = null;
		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 0 carries edited text back; an empty result leaves the current
			// description unchanged.
			if (resultCode == Activity.RESULT_OK && requestCode == 0) {
				String editText = data.getStringExtra("editText");
				if (!TextUtils.isEmpty(editText)) {
					description = editText;
				}
			}
		}


		/**
		 * Holds the fragment through a weak reference so pending messages do not keep a destroyed
		 * fragment alive; messages are dropped once it is collected. Created in init, it handles
		 * messages on the main thread: 1 adds a polyline from the bundle, 2 and 3 add start and
		 * end markers, and 4 shows the tips dialog.
		 */
		static class MyHandler extends Handler {

			private WeakReference<PathFragment> reference;
			public MyHandler(PathFragment activity) {
				reference = new WeakReference<PathFragment>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				PathFragment activity = reference.get();
				if (activity != null) {
					Bundle bundle = msg.getData();
					LatLng latLng;
					PolylineOptions polt;
					int msgWhat = msg.what;
					switch (msgWhat) {
					case 1:
						polt = bundle.getParcelable("polt");
						if (polt != null) {
							if (activity.aMap!=null) {
								activity.aMap.addPolyline(polt).setZIndex(2);	
							}	
						}
						break;
					case 2:
						latLng = bundle.getParcelable("latLng");
						activity.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.start))
								.draggable(false).period(10));
						break;
					case 3:
						latLng = bundle.getParcelable("latLng");
						activity.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
								.draggable(false).period(10));
						break;
					case 4:
						activity.showTipsDialog();
						break;

					default:
						break;
					}
				}

			}
		}


		@Override
		public void success(String runId,int stepNum,boolean invalid) {
			if (getActivity()!=null) {
				track.setUserId(runId);
				track.setMovingDistance(track.getMovingDistance()/1000.0);
				track.setStepNumber(stepNum);
				track.setInvalid(invalid);
				isFinishRun = false;

				isUploaded = true;
				// Empty message 4 goes to the handler set through getShareInfoHandler, so that
				// handler must be set before an upload finishes.
				activityHandler.sendEmptyMessage(4);
				initData();
				setMapHeight(true, true);
				((RunOutdoorDetailActivity)getActivity()).showShare(runId);
				showTipsDialog();
				getMyFastLineInfo();
			}
		}



		@Override
		public void fail() {
			if (getActivity()!=null) {
				// The upload button is enabled again; a record coming from "running" closes the
				// activity instead of staying on this screen.
				upload.setClickable(true);
				if (comeFrom != null && comeFrom.equals("running")) {
					getActivity().finish();
				}
			}

		}


		@Override
		public void noNetWork() {
			// Same recovery as fail, with different messages for the "running" source and for
			// other sources.
			if (getActivity()!=null) {
				upload.setClickable(true);
				if (comeFrom != null && comeFrom.equals("running")) {
					ToastUtils.showToast(getString(R.string.upload_record_error_tips4),Toast.LENGTH_SHORT);
					getActivity().finish();
				}else {
					ToastUtils.showToast(getString(R.string.upload_record_error_tips5),Toast.LENGTH_SHORT);
				}
			}
		}


		private void showProgressDialog() {
			// The tag "submitImage" lets dismissProgress find this dialog again in the child
			// fragment manager.
			ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
			progressDialogFragment.show(getChildFragmentManager(), "submitImage");
		}

		/**
		* 删除ProgressDialog
		*/
		private void dismissProgress() {
			ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag("submitImage");
			if (progressDialogFragment != null) {
			
				// Dismissing with state loss allowed avoids an exception when this runs after the
				// state has been saved.
				progressDialogFragment.dismissAllowingStateLoss();
			}
		}
		public void getShareImgUrl(int picId,Handler activityHandler,int position) {
			// Stores the request and asks for a screenshot; the answer comes back in
			// onMapScreenShot.
			this.picId = picId;
			this.position = position;
			this.activityHandler = activityHandler;
			getMapScreenShot();
		}
		
		public void getShareInfoHandler(Handler activityHandler) {
			// Sets the activity handler that success notifies.
			this.activityHandler = activityHandler;
		}

		/**
		 * Posts a polyline as message 1 so the handler adds it on the main thread.
		 */
		private void sendDrawPathMsg(PolylineOptions polt) {
			if (handler == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("polt", polt);
			Message message = handler.obtainMessage(1);
			message.setData(bundle);
			handler.sendMessage(message);
		}

		private void sendShowTipsMsg(){
			if (handler == null){
				return;
			}
			handler.sendEmptyMessage(4);
		}
				
		public void setShareinfo(String shareInfo) {
			// Ignored until initDetailView has found the info text view.
			if (tv_share_info!=null) {
				tv_share_info.setText(shareInfo);
			}
		}
		
		private void showTipsDialog() {
			// Shown only for tracks marked invalid, after drawing finishes and after a successful
			// upload.
			if (track!=null && track.isInvalid() && getActivity()!=null) {
				final CommonDialog dialog = new CommonDialog(getActivity());
				dialog.setText(R.string.record_invalid_tips);
				dialog.setTitleIconLayout(R.drawable.record_invalid_warn);
				dialog.setBottomTxtBtnLayout(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, R.string.i_konw);
				dialog.show();
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The MapView keeps its own state in the same bundle.
			mapView.onSaveInstanceState(outState);
		}
			

		private void getMapScreenShot(){
			// With no map there is no screenshot, so onMapScreenShot is not called and the stored
			// request stays.
			if (aMap!=null) {     
				aMap.getMapScreenShot(this);	
			}

		}


		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Each emoji sets its code, shows its full image as the selection and dims the other
			// five.
			case R.id.emoji1:
				emojiStr = "01";
				selectedEmoji.setImageResource(R.drawable.emoji_1);
				emoji1.setImageResource(R.drawable.emoji_1);
				emoji2.setImageResource(R.drawable.emoji_2_s);
				emoji3.setImageResource(R.drawable.emoji_3_s);
				emoji4.setImageResource(R.drawable.emoji_4_s);
				emoji5.setImageResource(R.drawable.emoji_5_s);
				emoji6.setImageResource(R.drawable.emoji_6_s);
				break;
			case R.id.emoji2:
				emojiStr = "02";
				selectedEmoji.setImageResource(R.drawable.emoji_2);
				emoji1.setImageResource(R.drawable.emoji_1_s);
				emoji2.setImageResource(R.drawable.emoji_2);
				emoji3.setImageResource(R.drawable.emoji_3_s);
				emoji4.setImageResource(R.drawable.emoji_4_s);
				emoji5.setImageResource(R.drawable.emoji_5_s);
				emoji6.setImageResource(R.drawable.emoji_6_s);
				break;
			case R.id.emoji3:
				emojiStr = "03";
				selectedEmoji.setImageResource(R.drawable.emoji_3);
				emoji1.setImageResource(R.drawable.emoji_1_s);
				emoji2.setImageResource(R.drawable.emoji_2_s);
				emoji3.setImageResource(R.drawable.emoji_3);
				emoji4.setImageResource(R.drawable.emoji_4_s);
				emoji5.setImageResource(R.drawable.emoji_5_s);
				emoji6.setImageResource(R.drawable.emoji_6_s);
				break;
			case R.id.emoji4:
				emojiStr = "04";
				selectedEmoji.setImageResource(R.drawable.emoji_4);
				emoji1.setImageResource(R.drawable.emoji_1_s);
				emoji2.setImageResource(R.drawable.emoji_2_s);
				emoji3.setImageResource(R.drawable.emoji_3_s);
				emoji4.setImageResource(R.drawable.emoji_4);
				emoji5.setImageResource(R.drawable.emoji_5_s);
				emoji6.setImageResource(R.drawable.emoji_6_s);
				break;
			case R.id.emoji5:
				emojiStr = "05";
				selectedEmoji.setImageResource(R.drawable.emoji_5);
				emoji1.setImageResource(R.drawable.emoji_1_s);
				emoji2.setImageResource(R.drawable.emoji_2_s);
				emoji3.setImageResource(R.drawable.emoji_3_s);
				emoji4.setImageResource(R.drawable.emoji_4_s);
				emoji5.setImageResource(R.drawable.emoji_5);
				emoji6.setImageResource(R.drawable.emoji_6_s);
				break;
			case R.id.emoji6:
				emojiStr = "06";
				selectedEmoji.setImageResource(R.drawable.emoji_6);
				emoji1.setImageResource(R.drawable.emoji_1_s);
				emoji2.setImageResource(R.drawable.emoji_2_s);
				emoji3.setImageResource(R.drawable.emoji_3_s);
				emoji4.setImageResource(R.drawable.emoji_4_s);
				emoji5.setImageResource(R.drawable.emoji_5_s);
				emoji6.setImageResource(R.drawable.emoji_6);
				break;
			// Flips the share-to-group box and saves the new state as the preference default.
			case R.id.shareLayout:
				if (shareToGroupBtn.isSelected()) {
					shareToGroupBtn.setImageResource(R.drawable.frame);
					shareToGroupBtn.setSelected(false);
					PreferencesUtils.saveBoolean(false, "preferences_tag_share_to_group");
				}else {
					shareToGroupBtn.setImageResource(R.drawable.selected);
					shareToGroupBtn.setSelected(true);
					PreferencesUtils.saveBoolean(true, "preferences_tag_share_to_group");
				}
				break;
			case R.id.upload:
				// The button stays disabled until fail or noNetWork enables it again; success
				// moves the view to detail mode.
				upload.setClickable(false);
				MobclickAgent.onEvent(MainApplication.getInstance(), "18");
				// The description sent is the text of the input box at the moment of the press.
				track.setDescription(inputEdt.getText().toString());
				// This fragment is the callback, so the result arrives in success, fail or
				// noNetWork; the emoji code, group-share choice and map visibility go with the
				// record.
				UploadRecordUtils.getInstance().uploadOneRecord(track, getActivity(), isOutDoor, comeFrom, this, emojiStr, shareToGroupBtn.isSelected(), isShowMap);
				break;
			default:
				break;
			}
		}
	}
