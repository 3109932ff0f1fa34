/*
 * Runs as a bound Android service that records a run: clients bind through the static helpers,
 * call startForeground over the binder to begin location listening and show a persistent
 * notification, and call stopForeground to undo both. Location fixes add points to the current
 * track. When the auto-pause preference is on, GPS distance and accelerometer steps feed a
 * 15-second countdown that sends the auto-pause broadcast. A screen on/off receiver registered in
 * onCreate opens the locked running screen while a run is active. The handler, the sensor flag and
 * gpsState are shared between the binder methods and the callbacks.
 */
package com.telmetia.seltavel.map.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.map.manager.ILocationCallback;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.TrackPointStatus;
import com.telmetia.seltavel.pedometer.PedometerSettings;
import com.telmetia.seltavel.pedometer.StepDetector;
import com.telmetia.seltavel.pedometer.StepDisplayer;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningLockedActivity;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.WakeLockUtil;

import java.util.Calendar;

public class TrackRecordService extends Service {

	private Sensor accSensor;
	/**
	 * 是否已注册传感器
	 */
	private boolean isInitedSensor;

	private static final String FLAG = "flag";
	private PowerManager.WakeLock mWakeLock;
	private final int INTERVAL_TIME_MINUTE = 8;
	private WakeLockUtil wakeLockUtil;
	private Intent runlockIntent = new Intent();
	/**
	 * Reused intent whose isSensor extra is overwritten before sends, false on the GPS path and
	 * true on the step path, so a delayed send carries whichever value was written last.
	 */
	private Intent autoPauseIntent = new Intent(
			"com.telmetia.seltavel.ui.activity.run.RunningActivity.AUTO_PAUSE");
	private Handler handler = null;
	/**
	 * Set by clients through setGpsState; while it is still null the step-driven auto-pause path
	 * does nothing.
	 */
	private String gpsState;
	private SensorManager mSensorManager;
	private PedometerSettings mPedometerSettings;
	private SharedPreferences mSettings;
	public MyBroadcast screenBroadcast;

	private StepDetector mStepDetector;

	private StepDisplayer mStepDisplayer;
	/**
	 * One callback instance is both registered and unregistered with the active location manager,
	 * so the same reference reaches both calls.
	 */
	private ILocationCallback locationCallback = new ILocationCallback() {

		@Override
		public void locationChanged(Location newLoc) {

			// While a track is recording, a GPS fix under 70 m or any fix under 50 m adds a point.
			if (TrackManager.getInstance().isTrackRecording()
					&& ((newLoc.getProvider().equals(LocationManager.GPS_PROVIDER) && newLoc
							.getAccuracy() < 70.0F)
					|| newLoc.getAccuracy() < 50.0F))
				TrackPointDb.getInstance().addTrackPointToCurTrack(
						TrackPointStatus.normal);
		}

		// Acts only when the auto-pause preference is on. It registers the step sensor on first
		// use, measures the metres between the previous and new fix when both exist, and skips
		// fixes whose accuracy is 65 m or worse. While running, a good fix restarts the 15 s
		// countdown; while paused, a jump over 15 m sends the broadcast at once, so a 20 m jump
		// sends it and a 10 m one does nothing.
		@Override
		public void receiveNewPoint(Location newLoc, Location currentLoc) {
			if (PreferencesUtils.getBool("isOpenAutoPause", false)) {
				initSensor();
				double distance = 0;
				LogUtil.writeLog(this, "===========currentLoc:" + currentLoc
						+ "===newLoc:" + newLoc + "=====distance:" + distance);
				if (currentLoc != null && newLoc != null) {
					double sspeed = newLoc.getSpeed();
					distance = LocationUtil.getDistance(
							currentLoc.getLatitude(),
							currentLoc.getLongitude(), newLoc.getLatitude(),
							newLoc.getLongitude()); // 返回米
					LogUtil.writeLog(this, "========distance:" + distance);
				}

				if (newLoc.getAccuracy() < 65) {
					autoPauseIntent.putExtra("isSensor", false);
					if (!TrackManager.getInstance().isTrackPaused()) {
						autoPauseCheck();
					} else {
						if (distance > 15) {
							sendBroadcast(autoPauseIntent);
						}

					}
				}

			}
		}
	};

	ITrackRecordService.Stub stub = new ITrackRecordService.Stub() {

		@Override
		public void startForeground() throws RemoteException {

			LogUtil.writeLog(this, "-----startForegroud-----------isoutofchina="
					+ LocationUtil.isOutOfChina);
			// The isOutOfChina flag picks the location manager, and stopForeground checks the same
			// flag, so it has to keep its value between the two calls for the callback to be
			// removed from the manager it was added to.
			if (!LocationUtil.isOutOfChina) {

				MyLocationManager.getInstance().registLocationCallback(
						locationCallback);
				MyLocationManager.getInstance().startListenLocation();
			} else {

				OsDefaultLocationManager.getInstance().registLocationCallback(
						locationCallback);
				OsDefaultLocationManager.getInstance().startListenLocation();
			}
			Notification.Builder builder = new Notification.Builder(
					TrackRecordService.this);
			// set the icon
			builder.setSmallIcon(R.drawable.main_icon_launcher);
			// set the title
			builder.setContentTitle(MainApplication.getInstance()
					.getResources().getString(R.string.app_name));
			// set the content
			builder.setContentText(MainApplication.getInstance().getResources()
					.getString(R.string.recording));
			// set current time
			builder.setWhen(System.currentTimeMillis());
			// The notification stays until stopForeground removes it, and tapping it opens
			// RunningActivity.
			builder.setAutoCancel(false);
			// create an intent which links to another activity
			Intent i = new Intent(TrackRecordService.this,
					RunningActivity.class);
			// create pending intent
			PendingIntent intent = PendingIntent.getActivity(
					TrackRecordService.this, 0, i, 0);
			builder.setContentIntent(intent);
			Notification notification = builder.getNotification();
			// start running
			TrackRecordService.this.startForeground(-1112, notification);

		}

		@Override
		public void stopForeground() throws RemoteException {
			if (!LocationUtil.isOutOfChina) {
				MyLocationManager.getInstance().unRegistLocationCallback(
						locationCallback);
				MyLocationManager.getInstance().stopListenLocation();
			} else {
				OsDefaultLocationManager.getInstance().unRegistLocationCallback(
						locationCallback);
				OsDefaultLocationManager.getInstance().stopListenLocation();
			}
			TrackRecordService.this.stopForeground(true);

			// Unregistering the detector and clearing isInitedSensor lets initSensor register a
			// fresh detector the next time auto-pause needs it.
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(mStepDetector);
			}
			isInitedSensor = false;
		}

		@Override
		public void autoPauseCheck() throws RemoteException {
			// Starts the private countdown only when the auto-pause preference is on; otherwise
			// the call does nothing.
			if (PreferencesUtils.getBool("isOpenAutoPause", false)) {
				TrackRecordService.this.autoPauseCheck();
			}
		}

		@Override
		public void cancelAutoPause() throws RemoteException {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(mStepDetector);
			}
			isInitedSensor = false;
			// Removing the pending runnable cancels a countdown already under way, so no
			// auto-pause broadcast follows the cancel.
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}

		}

		@Override
		public void setGpsState(String gpsState) {

			TrackRecordService.this.gpsState = gpsState;

		}

	};

	public TrackRecordService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenBroadcast = new MyBroadcast();
		IntentFilter intent = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intent.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen on/off broadcasts reach only receivers registered in code, so registration
		// happens here and is undone in onDestroy.
		registerReceiver(screenBroadcast, intent);
	}

	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Acts only when isShowRunLocked (default true) is set and RunningActivity.isRunning
			// is true; the break limits the loop body to one pass. The follow-up action is
			// "run_lock" joined to the screen action, so screen-on and screen-off give different
			// actions.
			if (PreferencesUtils.getBool("isShowRunLocked", true)) {
				while (RunningActivity.isRunning) {
					Intent alarmIntent = new Intent(context,
							RunningLockedActivity.class);
					// NEW_TASK is needed because the activity is started from a receiver context,
					// not from an activity.
					alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(alarmIntent);
					runlockIntent.setAction("run_lock" + intent.getAction());
					sendBroadcast(runlockIntent);
					break;
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenBroadcast);
		super.onDestroy();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mStepDetector);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Return the interface;
		return stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when a client binds again; the foreground
		// notification is dropped once every client has unbound.
		stopForeground(true);
		return true;
	}

	/**
	 * Binding through the application context keeps the binding independent of the caller's
	 * activity, and BIND_AUTO_CREATE creates the service when needed; unBindService must get the
	 * same connection.
	 */
	public static void bindService(Context context, ServiceConnection conn) {
		Intent intent = new Intent(context, TrackRecordService.class);
		context.getApplicationContext().bindService(intent, conn,
				Context.BIND_AUTO_CREATE);
	}

	public static void unBindService(Context context, ServiceConnection conn) {
		context.getApplicationContext().unbindService(conn);
	}

	/**
	 * Releases and discards any earlier lock, then makes a new partial wake lock. Its timeout
	 * depends on the hour: from 07:00 to 22:59 it is 300000 ms (5 minutes), otherwise 500 ms, so
	 * hour 6 or 23 gives 500 ms.
	 */
	private synchronized PowerManager.WakeLock getLock(Context context) {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
		if (mWakeLock == null) {
			PowerManager mgr = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					TrackRecordService.class.getName());
			mWakeLock.setReferenceCounted(true);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour < 23 && hour > 6) {
				mWakeLock.acquire(300000);
			} else {
				mWakeLock.acquire(500);
			}
		}
		return (mWakeLock);
	}

	/**
	 * Each call removes the pending runnable and reposts it 15 s later, so the broadcast goes out
	 * only after 15 s with no further call; calls at 0 s and 10 s give one broadcast at 25 s. The
	 * Handler is created on first use, on the calling thread's Looper.
	 */
	private void autoPauseCheck() {

		if (handler == null) {
			handler = new Handler();

		}

		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 15 * 1000);

	}

	private Runnable runnable = new Runnable() {
		public void run() {
			sendBroadcast(autoPauseIntent);
		}
	};

	/**
	 * 注册传感器
	 */
	private void initSensor() {

		// The guard keeps the listener from being registered twice; it is reset when the listener
		// is unregistered, so it can register again.
		if (!isInitedSensor) {
			isInitedSensor = true;

			mStepDetector = new StepDetector();
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			accSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accSensor != null) {
				// The sampling period is 20000 microseconds, about one reading every 20 ms.
				mSensorManager.registerListener(mStepDetector, accSensor,
						20000);
			}

			mStepDisplayer = new StepDisplayer();
			mStepDisplayer.setSteps(0);

			// Steps pass from detector to displayer to mStepListener, and the count restarts at 0
			// each time the sensor is registered.
			mStepDisplayer.addListener(mStepListener);
			mStepDetector.addStepListener(mStepDisplayer);

		}
	}

	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {

		public void stepsChanged(int value) {
			passValue();
		}

		// Step events count only when gpsState is set and is not exactly "GPS 强". In that case a
		// step while paused sends the broadcast at once with isSensor true, and a step while
		// running pushes the 15 s countdown back.
		public void passValue() {

			if (gpsState != null && !gpsState.equals("GPS 强")) {

				if (TrackManager.getInstance().isTrackPaused()) {

					autoPauseIntent.putExtra("isSensor", true);
					sendBroadcast(autoPauseIntent);
				} else {
					autoPauseCheck();
				}
			}

		}
	};
}
