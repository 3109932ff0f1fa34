/*
 * Each accelerometer sample updates the running gravity estimate and a two-state above/below flag.
 * A rising crossing that also respects the minimum interval calls onStep on every registered
 * StepListener, in the order they were added.
 */
package com.telmetia.seltavel.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 从加速度传感器的数据中检测步子：加速度的大小比重力（缓慢跟随的平均值）高出灵敏度给出的量时算一步，
 * 回落到平均值以下后才能算下一步，两步至少相隔 250 毫秒。
 */
public class StepDetector implements SensorEventListener {
	private static final long MIN_STEP_INTERVAL = 250000000L; // 纳秒
	// 平均值跟随的快慢，每次数据移动差值的 2%（50Hz 时约一秒）
	private static final float GRAVITY_FILTER = 0.02f;

	private final PedometerSettings mSettings = new PedometerSettings();
	private final List<StepListener> mStepListeners = new ArrayList<StepListener>();
	private float mThreshold;
	private float mGravity = SensorManager.GRAVITY_EARTH;
	private boolean mAbove;
	private long mLastStepTime;

	public StepDetector() {
		mThreshold = mSettings.getSensitivity();
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
		// diff is measured against the old average before the average moves. For example, gravity
		// 9.81 and magnitude 12.81 give diff 3.0, which passes the level-3 threshold of 2.5, and
		// the average then moves to 9.87.
		float diff = magnitude - mGravity;
		mGravity += diff * GRAVITY_FILTER;

		if (mAbove) {
			if (diff < 0) {
				mAbove = false;
			}
		} else if (diff > mThreshold) {
			mAbove = true;
			// A crossing inside 250 ms still sets mAbove, so that peak is used up without counting
			// a step. mLastStepTime starts at 0.
			if (event.timestamp - mLastStepTime >= MIN_STEP_INTERVAL) {
				mLastStepTime = event.timestamp;
				for (StepListener stepListener : mStepListeners) {
					stepListener.onStep();
				}
				// 灵敏度可能已被调整，从下一步起生效
				mThreshold = mSettings.getSensitivity();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
