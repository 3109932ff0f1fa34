/*
 * Shows the summary of a finished or stored run and saves it locally or uploads it. Outdoor runs
 * get a square map with the route drawn as speed-coloured polyline pieces, start and end markers,
 * pace markers and a frame overlay that can hide the surroundings; indoor pedometer runs hide the
 * map and show the step count and a distance calibration button instead. The track comes from the
 * intent, or from the current track of TrackManager or PedometerManager. Drawing is chained
 * through background tasks: onCreate, then trackLoaded, then pathLoaded, then the drawing methods.
 * An outdoor upload first takes a map screenshot, and onMapScreenShot saves it as a PNG before
 * calling submitRecord; isclicked and mOnlySavePicture coordinate that asynchronous step.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Paces;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.bean.querybean.run.Tracks;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.db.TrackPointUtil;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.models.TrackPaceCluster;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.RunningRecordActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.run.SpeedAdapter;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.dialog.CalibrationDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventRefreshRecord;
import com.telmetia.seltavel.ui.view.PromptBoxPopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.MapUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FinishRunActivity extends BaseActionBarActivity implements AMap.OnMapScreenShotListener, LocationSource,
		AMapLocationListener {

	/**
	 * Run being shown; set in onCreate, replaced by trackLoaded and cleared in onDestroy.
	 */
	private Track track;
	private TextView mFinishDistance;
	private TextView mFinishTime;
	private TextView mAverageSpeed;
	private TextView mConsumption;
	private TextView mFinishEdit;
	private ListView mPaceslist;

	/**
	 * Filled on a background thread by trackLoaded and read by pathLoaded once that task returns.
	 */
	private List<TrackPoint> tps;
	private List<PathConfig> mPaths;
	private List<TrackPace> trackPaces;
	private Polyline polyline;
	private MapView mapView;
	private AMap aMap;

	/**
	 * Resolved once in onCreate from resources and passed to TrackPointUtil and drawPath.
	 */
	protected int crFinishedTrackLine;
	protected int path_width;

	/**
	 * From the "isFinishRun" extra: true means the run has just ended, so the track comes from a
	 * manager and pressing back saves it.
	 */
	private boolean isFinishRun;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Set when a screenshot is requested only to store the image on exit; onMapScreenShot then
	 * finishes instead of uploading.
	 */
	private boolean mOnlySavePicture;
	private ImageView km_btn;
	private ImageView eye_btn;
	/**
	 * Defaults to true when the extra is absent, and selects the map layout over the pedometer
	 * layout.
	 */
	private boolean isOutDoor;
	/**
	 * Created lazily by hideMap and afterwards only toggled visible or invisible.
	 */
	GroundOverlay groundoverlay;
	LinearLayout mRunDetailLayout;
	LinearLayout upBtn;
	TextView upload;
	List<TrackPace> mPaceList;
	SpeedAdapter mAdapter;
	private RelativeLayout mapLayout;
	private RelativeLayout stepLayout;

	boolean isExpansion = false;
	boolean isFromRunRecord;
	/**
	 * Upload gate: true allows a new screenshot request; cleared while one is pending and set back
	 * on every failure path.
	 */
	boolean isclicked;
	/**
	 * Path of the last PNG written by onMapScreenShot.
	 */
	private String mImagePath;
	private ArrayList<LatLng> runPoints = new ArrayList<LatLng>();
	/**
	 * True after the km button has removed the pace markers, so the next press redraws them from
	 * tpcslist.
	 */
	boolean isClearKM = false;
	/**
	 * Eye toggle state; its negation is sent to the server as setIsHideMap.
	 */
	boolean isShow = true;
	RelativeLayout mPacesLayout;
	private RelativeLayout lineLayout;
	private TextView mStep;
	/**
	 * Pace marker clusters kept so the km button can redraw them after removal.
	 */
	List<TrackPaceCluster> tpcslist;
	PromptBoxPopupView popupWindow;
	TextView calibration;
	RelativeLayout calibrationRL;
	LinearLayout calibrationBtn;
	ImageView hint;
	private double calibrationDistance = 0L;

	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 1) {
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (isFromRunRecord) {
			inflater.inflate(R.menu.delete_track, menu);

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_track:
			showConfirmDialog();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * On confirmation, removes the database row and the screenshot file, then posts
	 * EventRefreshRecord so record lists reload before this screen closes.
	 */
	private void showConfirmDialog() {
		new CommonDialogFragment.CommonDialogFragmentBuilder().title("您确定要删除本条运动记录吗?").negativeText(R.string.no)
				.positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (track != null) {
							TrackDb.getInstance().delete(track.getId());
							deletePicture(track);
							EventBus.getDefault().post(new EventRefreshRecord());
							finish();
						}

					}
				}).build().show(getFragmentManager(), "deletetrack");
	}

	/**
	 * The result of File.delete is ignored, so a missing image file causes no error.
	 */
	protected void deletePicture(Track track) {
		if (track.getRunTrackImage() != null) {
			File f = new File(track.getRunTrackImage());
			f.delete();
		}
	}

	@Override
	public void onBackPressed() {
		if (!isFromRunRecord) {
			saveRunRecord();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The text view shows a placeholder resource string when there is no description, so only text
	 * that differs from it is copied into the track.
	 */
	private void saveRunRecord() {
		if (!mFinishEdit.getText().toString().equals(getResources().getString(R.string.edit_finish_text))) {
			track.setDescription(mFinishEdit.getText().toString().trim());
		}
		TrackDb.getInstance().update(track);
		// Outdoor runs also request a screenshot; mOnlySavePicture makes onMapScreenShot store the
		// image and finish instead of uploading.
		if (isOutDoor) {
			if (aMap != null) {
				mOnlySavePicture = true;
				aMap.getMapScreenShot(this);
				return;
			}
			mOnlySavePicture = true;
		}
		finish();
	}

	/**
	 * The negative button deletes the track only when it already has a database id; the positive
	 * button repeats the steps of saveRunRecord.
	 */
	private void showCancelSubmitDialog() {
		new CommonDialogFragment.CommonDialogFragmentBuilder().title("您确定要取消保存本次运动吗?")
				.negativeText(R.string.abandon_save)
				.negativeLisnter(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (track.getId() != null) {
							TrackDb.getInstance().delete(track.getId());
						}
						finish();
					}
				}).positiveText(R.string.save_record).positiveLinstner(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mFinishEdit.getText().toString()
								.equals(getResources().getString(R.string.edit_finish_text))) {
							track.setDescription(mFinishEdit.getText().toString().trim());
						}
						TrackDb.getInstance().update(track);
						if (isOutDoor) {
							if (aMap != null) {
								aMap.getMapScreenShot(FinishRunActivity.this);
							}
							mOnlySavePicture = true;
						}
						finish();
					}
				}).build().show(getFragmentManager(), "cancelFinish");
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_finish_track_detail);
		isFinishRun = getIntent().getBooleanExtra("isFinishRun", false);
		isOutDoor = getIntent().getBooleanExtra("isOutDoor", true);
		if (isOutDoor) {
			isclicked = true;
			stepLayout = (RelativeLayout) findViewById(R.id.step_layout);
			stepLayout.setVisibility(View.GONE);

			// The map is sized as a square whose side is the screen width, and MapView.onCreate
			// must run before init asks it for the map.
			mapView = (MapView) findViewById(R.id.finish_map);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			mapView.setLayoutParams(params);
			mapView.onCreate(savedInstanceState);// 此方法必须调用
			init();

			km_btn = (ImageView) findViewById(R.id.km_btn);
			km_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes every on-screen marker from index 2 onward, relying on the start and
					// end markers being added in drawFinishPath before the pace markers.
					if (isClearKM) {
						drawTrackPace(tpcslist);
						isClearKM = false;
					} else {
						List<Marker> markers = aMap.getMapScreenMarkers();
						for (int i = 2; i < markers.size(); i++) {
							markers.get(i).remove();
						}
						aMap.invalidate();
						isClearKM = true;
					}

				}
			});
			eye_btn = (ImageView) findViewById(R.id.eye_btn);
			eye_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the map is showing, hideMap covers it with the frame overlay; otherwise
					// the overlay, if any, is hidden again.
					if (isShow) {
						hideMap();
						eye_btn.setImageResource(R.drawable.btn_eyes_off);
						isShow = false;
					} else {
						if (groundoverlay != null) {
							groundoverlay.setVisible(false);
							eye_btn.setImageResource(R.drawable.btn_eyes_on);
						}
						isShow = true;
					}

				}
			});

		} else {
			isclicked = true;
			mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
			mapLayout.setVisibility(View.GONE);
			lineLayout = (RelativeLayout) findViewById(R.id.line_layout);
			mStep = (TextView) findViewById(R.id.step);
			calibrationRL = (RelativeLayout) findViewById(R.id.finish_run_calibration_rl);
			calibrationRL.setVisibility(View.VISIBLE);
			calibrationBtn = (LinearLayout) findViewById(R.id.finish_run_calibration_bt);
			hint = (ImageView) findViewById(R.id.hint);

			calibrationBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog shows and returns kilometres, while the track stores metres; the
					// calibrated distance is uploaded at once.
					new CalibrationDialogFragment.CalibrationDialogFragmentBuilder()
							.numerical(track.getMovingDistance() / 1000)
							.positiveLinstner(new CalibrationDialogFragment.OnPostiveListener() {
								@Override
								public void onPostiveClick(View view, double number) {
									Log.v("calibration", "number " + number);
									track.setMovingDistance(number * 1000);
									showProgressDialog();
									isclicked = true;
									isclicked = false;
									submitRecord();
								}
							}).build().show(getSupportFragmentManager(), "calibration");

				}
			});

			hint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						// The popup is placed above the tapped icon and shifted 20 dp to the left,
						// using the icon's on-screen position.
						popupWindow = new PromptBoxPopupView(FinishRunActivity.this, "为了您以后运动数据的精确性，\n请保证个人资料内的身高录入正确",
								72, 322);
						popupWindow.setBackground(R.drawable.promptbox_bg);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 起始位置

						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
								location[0] + -Util.dip2px(FinishRunActivity.this, 20), location[1]
										- popupWindow.getHeight());
						popupWindow.update();
					}
				}
			});
		}

		crFinishedTrackLine = MainApplication.getInstance().getResources().getColor(R.color.crFinishedTrackLine);
		path_width = MainApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.path_width);
		mFinishDistance = (TextView) findViewById(R.id.run_distance);
		mFinishTime = (TextView) findViewById(R.id.run_time);
		mAverageSpeed = (TextView) findViewById(R.id.average_speed);
		mConsumption = (TextView) findViewById(R.id.heat_consumption);
		mFinishEdit = (TextView) findViewById(R.id.finish_edit);
		mPaceslist = (ListView) findViewById(R.id.pacelist);
		upload = (TextView) findViewById(R.id.upload);
		upBtn = (LinearLayout) findViewById(R.id.finish_run_action_bt);
		mPacesLayout = (RelativeLayout) findViewById(R.id.run_pace);

		mRunDetailLayout = (LinearLayout) findViewById(R.id.feed_run_info);
		mRunDetailLayout.setVisibility(View.VISIBLE);
		// Without isFinishRun the track is a stored record taken from the intent, which enables
		// the delete menu and lets back leave normally.
		if (!isFinishRun) {
			track = (Track) getIntent().getSerializableExtra("track");
			setActionBarTitle("运动详情");
			isFromRunRecord = true;
		} else {
			setActionBarTitle(R.string.save_record);
			if (isOutDoor) {
				track = TrackManager.getInstance().getCurTrack();
			} else {
				track = PedometerManager.getInstance().getCurTrack();
				Log.v("step", "track " + track.getUserID() + " " + track.getStepNumber());
			}
		}
		// drawOverlay darkens a wide square around the first point. hideMap then creates the frame
		// overlay, which is hidden at once, so the eye button finds it already built.
		if (isOutDoor) {
			drawOverlay();
			hideMap();
			if (groundoverlay != null) {
				groundoverlay.setVisible(false);
			}
		}

		mFinishEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinishRunActivity.this, TextInputActivity_.class);
				intent.putExtra("edit", mFinishEdit.getText().toString()
						.equals(getResources().getString(R.string.edit_finish_text)) ? "" : mFinishEdit.getText()
						.toString().trim());
				startActivityForResult(intent, 0);
			}

		});

		// The pace list is filled right away, on the UI thread, whenever the track has paces.
		if (track != null) {
			List<TrackPace> tp = track.getTrackPaces();
			if (tp != null) {
				getDBPace(true);
			}
		}

		upBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outdoor uploads must go through a screenshot. When isclicked is false a
				// screenshot is already pending, so only the progress dialog is shown.
				if (isOutDoor) {
					if (isclicked) {
						showProgressDialog();
						getMapScreenShot(v);
					} else {
						showProgressDialog();
					}
				} else {
					showProgressDialog();
					isclicked = true;
					isclicked = false;
					submitRecord();
				}
			}
		});

		if (track != null) {
			// Reads the paces off the UI thread, then hands the track to trackLoaded, which starts
			// the map drawing chain.
			new SeltavelBackgroundTask<Track>(this) {

				@Override
				protected Track onRun() {
					mPaceList = track.getTrackPaces();

					return track;
				}

				@Override
				protected void onResult(Track result) {
					trackLoaded(result);

				}
			}.start();
		}

		// Registration is guarded because registering the same subscriber twice with EventBus
		// throws.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		setFinishInfo();
	}

	private void init() {
		// Gets the map only once; later calls keep the existing AMap and its settings.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Enabling the location layer makes the map call activate on this LocationSource. Zoom is
	 * fixed at 15 and zoom gestures are off, while scrolling stays enabled.
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		aMap.setMyLocationStyle(null);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScrollGesturesEnabled(true);
		aMap.getUiSettings().setZoomGesturesEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	/**
	 * Darkens a square around the first track point, trying half sizes of 10, 5 and then 1 degree
	 * when building the polygon throws. Nothing is drawn for a track without points.
	 */
	private void drawOverlay() {
		if (track != null) {
			List<TrackPoint> tps = track.getTrackPoints();
			if (tps != null && tps.size() > 0) {
				TrackPoint tp = tps.get(0);
				try {
					aMap.addPolygon(new PolygonOptions().addAll(createRectangle(new LatLng(tp.getLatitude(),
							tp.getLongitude()), 10, 10)).fillColor(Color.argb(150, 0, 0, 0)).strokeColor(0xff888888)
							.strokeWidth(0));
				} catch (Exception e) {
					e.printStackTrace();
					try {
						aMap.addPolygon(new PolygonOptions().addAll(createRectangle(
								new LatLng(tp.getLatitude(), tp.getLongitude()), 5, 5))
								.fillColor(Color.argb(150, 0, 0, 0)).strokeColor(0xff888888).strokeWidth(0));
					} catch (Exception e1) {
						e1.printStackTrace();
						try {
							aMap.addPolygon(new PolygonOptions().addAll(createRectangle(new LatLng(tp.getLatitude(),
									tp.getLongitude()), 1, 1)).fillColor(Color.argb(150, 0, 0, 0))
									.strokeColor(0xff888888).strokeWidth(0));
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the frame ground overlay over a square of about 20 degrees around the first point,
	 * clamping latitude and wrapping longitude. For a start at longitude -175, tp4 is -185 and
	 * becomes 175; for 175, tp3 is 185 and becomes -175. Latitude 85 gives tp1 95, clamped to 90.
	 */
	private void hideMap() {
		if (groundoverlay != null) {
			groundoverlay.setVisible(true);
		} else {
			if (track != null) {
				List<TrackPoint> tps = track.getTrackPoints();
				if (tps != null && tps.size() > 0) {
					TrackPoint tp = tps.get(0);
					double tp1 = tp.getLatitude() + 10;
					double tp2 = tp.getLatitude() - 10;
					double tp3 = tp.getLongitude() + 10;
					double tp4 = tp.getLongitude() - 10;
					if (tp1 > 90) {
						tp1 = 90;
					}
					if (tp3 >= 180) {
						tp3 = tp3 - 180 - 180;
					}
					if (tp2 < -90) {
						tp2 = -90;
					}
					if (tp4 < -180) {
						tp4 = 180 - (-tp4 - 180);
					}

					LatLngBounds bounds = new LatLngBounds.Builder()
							.include(new LatLng(tp1, tp3))
							.include(new LatLng(tp2, tp4)).build();
					groundoverlay = aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f).transparency(0.0f)
							.image(BitmapDescriptorFactory.fromResource(R.drawable.bg_frame_map))
							.positionFromBounds(bounds));
				}
				// Runs even when the track has no points, in which case only the map is
				// invalidated.
				aMap.invalidate();
			}
		}

	}

	/**
	 * Corners are listed south-west, south-east, north-east, north-west, without any clamping at
	 * the poles or the date line.
	 */
	private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) throws Exception {
		return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth), new LatLng(
				center.latitude - halfHeight, center.longitude + halfWidth), new LatLng(center.latitude + halfHeight,
				center.longitude + halfWidth),

		new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
	}

	/**
	 * MapView must receive lifecycle calls from the activity; deactivate also stops location
	 * updates while paused.
	 */
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
			deactivate();
		}

	};

	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * Distance goes from metres to kilometres, rounded half up to two decimals: 5234.5 m becomes
	 * 5.2345 and then 5.23. Pace uses that rounded value and the time in seconds; nothing is shown
	 * when the time is null.
	 */
	private void setFinishInfo() {
		if (track != null && track.getSimulateTime() != null) {
			double dis = track.getMovingDistance() / 1000;
			BigDecimal b = new BigDecimal(dis);
			double distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			mFinishDistance.setText(String.valueOf(distance));
			mFinishTime.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
			mAverageSpeed.setText(TimeUtil.getFormatedPaceTime(distance, track.getSimulateTime() / 1000));
			double consumption = track.getConsumeCalorie();
			mConsumption.setText(String.valueOf(consumption));
			if (!isOutDoor) {
				mStep.setText("" + track.getStepNumber());
			}
			if (!TextUtils.isEmpty(track.getDescription())) {
				mFinishEdit.setText(track.getDescription());
			}
		}
	}

	/**
	 * A null track closes the screen. Otherwise the task resets and reloads the points and paces,
	 * builds path configs off the UI thread and posts camera centring back to the UI thread.
	 */
	public void trackLoaded(Track track) {
		this.track = track;
		if (track == null) {
			finish();
			return;
		} else {
			new SeltavelBackgroundTask<Void>(this) {

				@Override
				protected Void onRun() {

					track.resetTrackPoints();
					tps = track.getTrackPoints();
					mPaths = TrackPointUtil.getTrackPointsLatLng(tps, crFinishedTrackLine, path_width);

					track.resetTrackPace();
					trackPaces = track.getTrackPaces();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (aMap != null) {
								MapUtil.centerTrackPoints(aMap, tps, true);
							}
						}
					});

					return null;
				}

				@Override
				protected void onResult(Void result) {
					pathLoaded(result);
				}
			}.start();
		}
	}

	/**
	 * Draws the route first, then builds one cluster per pace in the background and draws them in
	 * onPostExecute rather than onResult, storing them for the km toggle.
	 */
	public void pathLoaded(Void result) {
		if (mPaths != null) {
			drawFinishPath(mPaths);
		}
		if (trackPaces != null) {
			new SeltavelBackgroundTask<Void>() {
				List<TrackPaceCluster> tpcs = new ArrayList<TrackPaceCluster>();

				@Override
				protected Void onRun() {
					for (TrackPace t : trackPaces) {
						TrackPaceCluster sc = new TrackPaceCluster(t, 0, 0);
						tpcs.add(sc);
					}
					return null;
				}

				@Override
				protected void onResult(Void result) {
				}

				@Override
				protected void onPostExecute(Void t) {
					drawTrackPace(tpcs);
					tpcslist = tpcs;
				}
			}.start();
		}

	}

	/**
	 * Each path's index and the total are passed on so that only the first path gets a start
	 * marker and only the last gets an end marker.
	 */
	public void drawFinishPath(List<PathConfig> points) {
		int num = points.size();
		for (int i = 0; i < num; i++) {
			PathConfig pc = points.get(i);
			addFinishAPath(pc, i, num);
		}
	}

	public void addFinishAPath(PathConfig path, int i, int num) {
		LogUtil.writeLog("tjy", "----speed size" + path.pointSpeed.size() + "-----point size=" + path.points.size());
		drawPath(path);
		addMarker(path.getLatLng(), i, num);
	}

	/**
	 * Splits a path into pieces of 15 points, each coloured by the speed of its last point, and
	 * starts each new piece at the previous point so the pieces join. With 40 points: cut at i=15
	 * (points 0–14, speed[14]), then at i=30 (14–29, speed[29]), and the last piece runs from 29
	 * to 39 with speed[39]. Pause paths (type 1) end dashed. With 30 points only one cut happens,
	 * because 30 − 30 is not greater than 0.
	 */
	private void drawPath(PathConfig path) {
		if (path != null) {
			if (path.points.size() > 0) {
				int pointsSize = path.points.size();
				PolylineOptions polt = new PolylineOptions();
				int j = 1;
				LatLng tempLng = null;
				for (int i = 0; i < pointsSize; i++) {
					if (pointsSize - j * 15 > 0) {
						if (i == j * 15) {
							// 每15个点设置一种颜色
							LogUtil.writeLog("tjy", "--drawPath---i=" + i);
							polt.color(getColor(path.pointSpeed.get(i - 1).doubleValue()));
							aMap.addPolyline(polt);
							// 新线段从上一个点开始，为了线段首尾相连。
							j = j + 1;
							polt = new PolylineOptions();
							polt.width(path_width);
							polt.add(tempLng);
						}
					}

					polt.width(path_width);
					tempLng = path.points.get(i);
					polt.add(tempLng);
					if (i == pointsSize - 1) {
						// 类型1为暂停段，画虚线
						if (path.type == 1) {
							polt.setDottedLine(true);
							polt.color(MainApplication.getInstance().getResources().getColor(R.color.run_pause_line));
						} else {
							polt.color(getColor(path.pointSpeed.get(i).doubleValue()));
							polt.setDottedLine(false);
						}
						aMap.addPolyline(polt);
						polt = null;
					}
				}
			}
		}
	}

	/**
	 * Maps a speed to one of the speed colour resources (0 to 2, then one-wide ranges); any speed
	 * outside them, including negative values and values of 9 or more, gets fastspeed_color.
	 */
	protected int getColor(double speed) {
		int color;
		if (speed >= 0 && speed < 2) {
			LogUtil.writeLog("tjy", "--slowspeed_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.slowspeed_color);
		} else if (speed >= 2 && speed < 3) {
			LogUtil.writeLog("tjy", "--slowspeed_to_f_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.slowspeed_to_f_color);
		} else if (speed >= 3 && speed < 4) {
			LogUtil.writeLog("tjy", "--slowspeed_f_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.slowspeed_f_color);
		} else if (speed >= 4 && speed < 5) {
			LogUtil.writeLog("tjy", "--slow_to_normal_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.slow_to_normal_color);
		} else if (speed >= 5 && speed < 6) {
			LogUtil.writeLog("tjy", "--normalspeed_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.normalspeed_color);
		} else if (speed >= 6 && speed < 7) {
			LogUtil.writeLog("tjy", "--normalspeed_to_f_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.normalspeed_to_f_color);
		} else if (speed >= 7 && speed < 8) {
			LogUtil.writeLog("tjy", "--normalspeed_f_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.normalspeed_f_color);
		} else if (speed >= 8 && speed < 9) {
			LogUtil.writeLog("tjy", "--normal_to_fast_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.normal_to_fast_color);
		} else {
			LogUtil.writeLog("tjy", "--fastspeed_color---=");
			color = MainApplication.getInstance().getResources().getColor(R.color.fastspeed_color);
		}
		return color;
	}

	/**
	 * Draws the points as one geodesic polyline on the field aMap, then clears the list so the
	 * caller can reuse it. Lists with fewer than two points are left untouched.
	 */
	public void addPath(AMap amap, ArrayList<LatLng> points, int color) {
		if (points.size() >= 2) {
			LogUtil.writeLog(this, "------points=" + points.size());
			aMap.addPolyline(new PolylineOptions().width(path_width).color(color).visible(true).geodesic(true)
					.addAll(points));
			points.clear();
		}
	}

	/**
	 * A single path (num 1) gets both the start and end markers, at its first and last points.
	 */
	private void addMarker(List<LatLng> points, int i, int num) {
		if (i == 0) {
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(points.get(0))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)).draggable(false).period(10));
		}

		if (i == (num - 1)) {
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(points.get(points.size() - 1))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).draggable(false).period(10));
		}
	}

	/**
	 * Each cluster supplies its own bitmap, which is used as the marker icon at its position.
	 */
	private void drawTrackPace(List<TrackPaceCluster> tpcs) {
		if (aMap != null) {
			LogUtil.writeLog(this, "------------tpcs size=" + tpcs.size());
			for (TrackPaceCluster tp : tpcs) {
				LogUtil.writeLog(this, "------------tpcs");
				MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f).position(tp.getPosition())
						.icon(BitmapDescriptorFactory.fromBitmap(tp.getPicture())).draggable(false).period(10);
				aMap.addMarker(mo);
			}
		}
	}

	/**
	 * Resets the shared current track in both TrackManager and PedometerManager, so a later run
	 * never picks up this one.
	 */
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();

		TrackPointDb.getInstance().trackStoped();
		TrackManager.getInstance().ResetCurTrack();
		PedometerManager.getInstance().ResetCurTrack();

		track = null;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stamps the logo at the bottom-right, 8 px from the right edge and 5 px from the bottom, then
	 * returns the PNG as Base64. A 720×720 image with a 100×40 logo gets the logo at (612, 675).
	 * Any exception yields null.
	 */
	public String imgToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Bitmap seltavel_logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.seltavel_logo);
			int rw = seltavel_logo.getWidth();
			int rh = seltavel_logo.getHeight();

			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newb);

			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawBitmap(seltavel_logo, w - rw - 8, h - rh - 5, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			newb.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			result = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			result = null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Looks up the dialog by the "submitImage" tag used in showProgressDialog, and allows state
	 * loss because upload callbacks can arrive after state is saved.
	 */
	private void dismissProgress() {
		ProgressDialogFragment submitImageFragment = (ProgressDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("submitImage");
		if (submitImageFragment != null) {
			submitImageFragment.dismissAllowingStateLoss();
		}
	}

	/**
	 * Without a network connection the run stays in the local database and the user is sent to the
	 * record list. Otherwise the track is turned into a RunRecordForm and posted.
	 */
	private void submitRecord() {
		if (track == null) {
			ToastUtils.showToast("数据丢失，上传失败", Toast.LENGTH_SHORT);
			isclicked = true;
			dismissProgress();
		} else if (!SystemUtils.isNetworkAvailable(getApplicationContext())) {
			dismissProgress();
			Intent intent = new Intent(this, RunningRecordActivity_.class);
			startActivity(intent);
			isclicked = true;
			finish();
		} else if (track != null) {
			Log.v("this", "----submitRecord----");
			if (track.getSimulateTime() != null) {
				// Time is in seconds and distance in kilometres, so the speed is in km/h: 5 km in
				// 1800 s gives 5 × 3600 / 1800 = 10.
				long time = track.getSimulateTime() / 1000;
				Double dis = track.getMovingDistance() / 1000;

				BigDecimal b = new BigDecimal(dis);
				double alltotal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				Double speed = (dis * 3600) / time;
				RunRecordForm runForm = new RunRecordForm();
				runForm.setStartAt(track.getBeginTime());
				runForm.setEndAt(track.getEndTime());
				runForm.setFastedSpeed(0d);
				runForm.setTotalSeconds((int) time);
				runForm.setDistance(alltotal);
				runForm.setAvgSpeed(speed);
				runForm.setTotalCalories(track.getConsumeCalorie());
				if (mFinishEdit.getText().toString().trim() != null
						&& !mFinishEdit.getText().toString().equals(getResources().getString(R.string.edit_finish_text))) {
					runForm.setComment(mFinishEdit.getText().toString().trim());
				} else {
					runForm.setComment(track.getDescription());
				}
				runForm.setLocation(track.getLocation());
				if (isOutDoor) {
					// The image is read from the path saved by onMapScreenShot; an empty path
					// sends an empty string.
					if (track.getRunTrackImage() != null && !TextUtils.isEmpty(track.getRunTrackImage())) {
						if (track.getRunTrackImage() != null) {
							runForm.setImage(BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(track
									.getRunTrackImage())));
						} else {
							runForm.setImage(BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(mImagePath)));
						}
					} else {
						runForm.setImage("");
					}
					// Outdoor step count is estimated from stride length, height in cm ×
					// coefficient / 100 metres. For a male of 175 cm the stride is 0.875 m, so
					// 5000 m gives 5714 steps.
					double coefficient = 0;
					if (UserManager.getInstance().getUser().getGender().equals("MALE")) {
						coefficient = 0.500; // 步长约为身高的50%
					} else if (UserManager.getInstance().getUser().getGender().equals("FEMALE")) {
						coefficient = 0.480; // 步长约为身高的48%
					} else {
						coefficient = 0.505; // 步长约为身高的50.5%
					}
					double stepLength = (float) (UserManager.getInstance().getUser().getHeight() * coefficient / 100);
					int stepNumber = (int) ((double) track.getMovingDistance() / stepLength);
					runForm.setStepNumber(stepNumber);// 因移动距离及身高算出步数
					runForm.setIsHideMap(!isShow);// 是否隐藏地图
				} else {
					runForm.setStepNumber(track.getStepNumber());// 计步器记录的步数
				}

				// Paces are reloaded from the track and sent with their time divided by 1000 and
				// their start timestamp.
				track.resetTrackPace();
				List<TrackPace> mPaceList = track.getTrackPaces();
				if (mPaceList != null) {
					List<Paces> paces = new ArrayList<Paces>();
					for (int i = 0; i < mPaceList.size(); i++) {
						Paces pac = new Paces();
						LogUtil.writeLog("tjy", "time=" + (double) (mPaceList.get(i).getTime() / 1000));
						pac.setPace(mPaceList.get(i).getTime() / 1000);
						pac.setTimestamp(mPaceList.get(i).getStartTime());
						LogUtil.writeLog(this, "----time=" + pac.getPace());
						paces.add(pac);
					}
					runForm.setPaces(paces);
				}
				// Every stored point is copied field by field into the upload form.
				List<TrackPoint> mPointList = track.getTrackPoints();
				if (mPointList != null) {
					List<Tracks> trackses = new ArrayList<Tracks>();
					for (int i = 0; i < mPointList.size(); i++) {
						Tracks tra = new Tracks();
						tra.setTimestamp(mPointList.get(i).getTime());
						tra.setAccuracy(mPointList.get(i).getAccuracy());
						tra.setAltitude(mPointList.get(i).getAltitude());
						tra.setBearing(mPointList.get(i).getBearing());
						tra.setLongitude(mPointList.get(i).getLongitude());
						tra.setLatitude(mPointList.get(i).getLatitude());
						tra.setPointStatus(mPointList.get(i).getPointStatus());
						tra.setProvider(mPointList.get(i).getProvider());
						tra.setSpeed(mPointList.get(i).getSpeed());
						trackses.add(tra);
					}
					runForm.setTracks(trackses);
				}

				// The sign-in check runs only when the stored month differs from the current
				// month.
				if (PreferencesUtils.getInt("sysMonth") != Util.getSysMonth()) {
					SignManager.getInstance().getCurrentExisted(null, null, null,
							UserManager.getInstance().getUser().getUserUUID());
				}

				RunQManager.getInstance().postRuns(null, new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						uploadSuccess();
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
						// Two known server messages are treated as success; any other failure
						// shows the message, or a default text, and enables a retry.
						String msg = jsonObject.optString("message");
						if (msg != null
								&& (msg.equals(getString(R.string.upload_record_error_tips1)) || msg
										.equals(getString(R.string.upload_record_error_tips2)))) {
							ToastUtils.showToast(getString(R.string.upload_record_success_tips), Toast.LENGTH_SHORT);
							uploadSuccess();
						} else {
							if (msg != null && !msg.equals("")) {
								ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
							} else {
								ToastUtils.showToast("上传失败", Toast.LENGTH_SHORT);
							}
							LogUtil.writeLog(this, "fail responseCode" + responseCode);
							isclicked = true;
							dismissProgress();
						}
					}
				}, runForm, isOutDoor);
			} else {
				ToastUtils.showToast("时间异常，上传数据失败", Toast.LENGTH_SHORT);
				isclicked = true;
				dismissProgress();
			}
		}
	}

	/**
	 * Both branches open the share screen with the track and post a refresh event. The history
	 * branch also requires a non-null track; the screen then closes either way.
	 */
	private void uploadSuccess() {
		dismissProgress();
		ToastUtils.showToast(getString(R.string.upload_record_success_tips), Toast.LENGTH_SHORT);
		if (isFromRunRecord) {
			if (track != null) {
				Intent intent = new Intent(this, ShareRuningFeedActivity_.class);
				intent.putExtra("isOutDoor", isOutDoor);
				intent.putExtra("track", track);
				intent.putExtra("finish_share", true);
				startActivity(intent);
				EventBus.getDefault().post(new EventRefreshRecord());
			}

		} else {
			Intent intent = new Intent(this, ShareRuningFeedActivity_.class);
			intent.putExtra("isOutDoor", isOutDoor);
			intent.putExtra("track", track);
			intent.putExtra("finish_share", true);
			startActivity(intent);
			EventBus.getDefault().post(new EventRefreshRecord());
		}

		isclicked = true;
		finish();
	}

	/**
	 * Clears the old list before replacing it. isAll selects every pace, while false limits the
	 * list to getTrackPacesByNumber(5). The list height is then set from its rows through Util.
	 */
	private void getDBPace(boolean isAll) {
		mAdapter = new SpeedAdapter(this);
		if (mPaceList != null) {
			mPaceList.clear();
		}
		if (isAll) {
			track.resetTrackPace();
			mPaceList = track.getTrackPaces();
		} else {
			track.resetTrackPace();
			mPaceList = track.getTrackPacesByNumber(5);
		}
		if (mPaceList != null && mPaceList.size() > 0) {
			if (!isOutDoor) {
				lineLayout.setVisibility(View.VISIBLE);
			}
			mAdapter.addList(mPaceList);
			mPaceslist.setAdapter(mAdapter);
			mPacesLayout.setVisibility(View.VISIBLE);
			Util.setListViewHeightBasedOnChildren(mPaceslist);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key for a run that has just ended, so it is saved instead of leaving
		// with nothing stored.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isFromRunRecord) {
			saveRunRecord();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showProgressDialog() {
		// The "submitImage" tag is what dismissProgress uses to find this dialog.
		ProgressDialogFragment submitImageFragment = new ProgressDialogFragment_();
		submitImageFragment.show(getSupportFragmentManager(), "submitImage");
	}

	public void getMapScreenShot(View v) {
		// Clearing isclicked before the asynchronous screenshot blocks a second request until
		// onMapScreenShot or a failure sets it back.
		if (track != null && isclicked) {
			isclicked = false;
			aMap.getMapScreenShot(this);
		} else {
			dismissProgress();
			isclicked = true;
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		SimpleDateFormat sdf;
		Log.d("tjy", "--onMapScreenShot----mImagePath=" + mImagePath);
		if (bitmap != null && track != null) {
			getFragmentManager().executePendingTransactions();
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				mImagePath = PathConstants.getPicturePath() + File.separator + sdf.format(new Date()) + ".png";
				FileOutputStream fos = new FileOutputStream(mImagePath);
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();

				Bitmap seltavel_logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.seltavel_logo);
				int rw = seltavel_logo.getWidth();
				int rh = seltavel_logo.getHeight();

				Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newb);

				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.drawBitmap(seltavel_logo, w - rw - 8, h - rh - 5, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				boolean b = newb.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The compress result decides the outcome; on failure the progress dialog closes
				// and another upload attempt is allowed.
				if (b) {
					track.setRunTrackImage(mImagePath);
					if (!mFinishEdit.getText().toString().equals(getResources().getString(R.string.edit_finish_text))) {
						track.setDescription(mFinishEdit.getText().toString().trim());
					}
					TrackDb.getInstance().update(track);
					if (mOnlySavePicture) {
						finish();
						mOnlySavePicture = false;
					} else {
						submitRecord();
					}
				} else {
					dismissProgress();
					ToastUtils.showToast("截屏失败", Toast.LENGTH_LONG);
					isclicked = true;
					if (mOnlySavePicture) {
						finish();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dismissProgress();
				isclicked = true;
				if (mOnlySavePicture) {
					finish();
				}
			}
		} else {
			ToastUtils.showToast("截屏失败", Toast.LENGTH_LONG);
			dismissProgress();
			isclicked = true;
			if (mOnlySavePicture) {
				finish();
			}
		}

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 matches the TextInputActivity_ launch in onCreate, and the returned text
		// arrives in the "editText" extra.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String editText = data.getStringExtra("editText");
			if (editText != null) {
				mFinishEdit.setText(editText);
			}
		}
	}

}
