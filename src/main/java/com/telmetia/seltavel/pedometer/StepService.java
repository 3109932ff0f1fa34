/*
 * When created, it registers a StepDetector on the default accelerometer at game rate and chains
 * it to a StepDisplayer. The StepDisplayer's listener converts totals for the single registered
 * ICallback. Clients bind, get the service from StepBinder and call registerCallback.
 */
package com.telmetia.seltavel.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.telmetia.seltavel.util.CalorieUtils;
import com.telmetia.seltavel.util.RunUtil;

/**
 * 计步服务：在加速度传感器上检测步子，按步长把步数换成距离（公里），告诉绑定它的界面。
 * 室内跑由 PedometerManager 启动和停止，户外跑由 RunningService 绑定。
 */
public class StepService extends Service {

	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	private StepDisplayer mStepDisplayer;
	private ICallback mCallback;
	// 上次告诉回调时的总步数
	private int mSteps;

	private final IBinder mBinder = new StepBinder();

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	public interface ICallback {
		/** 新走的步数 */
		public void stepsChanged(int value);

		/** 服务启动以来的距离，公里 */
		public void distanceChanged(float value);

		public void caloriesChanged(float value);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mStepDetector = new StepDetector();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered, so no step ever arrives.
		if (accSensor != null) {
			mSensorManager.registerListener(mStepDetector, accSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		mStepDisplayer = new StepDisplayer();
		mStepDisplayer.addListener(mStepListener);
		mStepDetector.addStepListener(mStepDisplayer);
	}

	@Override
	public void onDestroy() {
		mSensorManager.unregisterListener(mStepDetector);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback cb) {
		// Only one callback is held; a new registration replaces the previous one.
		mCallback = cb;
	}

	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {

		public void stepsChanged(int value) {
			if (mCallback != null) {
				// Distance uses the full total, and dividing by 1000 turns step-length units into
				// kilometres, so 1500 steps at 0.8 give 1.2. The step count passed on is only the
				// increase since the last notification.
				double distance = value * RunUtil.getStepLength() / 1000;
				mCallback.stepsChanged(value - mSteps);
				mCallback.distanceChanged((float) distance);
				mCallback.caloriesChanged((float) CalorieUtils.getCalorie(distance));
			}
			// Updated even when no callback is registered, so steps counted before
			// registerCallback are never reported as new steps.
			mSteps = value;
		}

		public void passValue() {
		}
	};
}
