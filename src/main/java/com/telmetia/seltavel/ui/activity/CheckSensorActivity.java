/*
 * Builds its own StepDetector → StepDisplayer chain on the default accelerometer and shows the
 * running count. When the count reaches CHECK_STEPS it stores the flag, returns RESULT_OK and
 * closes. The sensor listener is removed in onDestroy only if the detector was created.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.pedometer.StepDetector;
import com.telmetia.seltavel.pedometer.StepDisplayer;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 检查计步传感器：拿着手机走几步，检测到 CHECK_STEPS 步即为可用，记下 isCheckSensor 并返回 RESULT_OK，
 * 设置里才打开自动暂停（暂停中靠计步判断是否又跑起来）。没有加速度传感器时只能返回（RESULT_CANCELED）。
 */
@EActivity(R.layout.check_sensor_activity)
public class CheckSensorActivity extends BaseActionBarActivity {
	private static final int CHECK_STEPS = 10;

	@ViewById(R.id.tips)
	TextView mTips;
	@ViewById(R.id.step)
	TextView mStep;

	private SensorManager mSensorManager;
	private StepDetector mStepDetector;

	@AfterViews
	void init() {
		setActionBarTitle("检查计步传感器");
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Returning here leaves mStepDetector null, which onDestroy checks so that it skips
		// unregistering.
		if (accSensor == null) {
			mTips.setText("没有找到计步传感器，不能开启自动暂停");
			return;
		}
		StepDisplayer stepDisplayer = new StepDisplayer();
		stepDisplayer.addListener(mStepListener);
		mStepDetector = new StepDetector();
		mStepDetector.addStepListener(stepDisplayer);
		mSensorManager.registerListener(mStepDetector, accSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {

		public void stepsChanged(int value) {
			mStep.setText(String.valueOf(value));
			// Only onStep changes this count, one step at a time, so it hits CHECK_STEPS exactly.
			// Testing equality means later steps that arrive after finish() do not save or finish
			// again.
			if (value == CHECK_STEPS) {
				PreferencesUtils.saveBoolean(true, "isCheckSensor");
				setResult(RESULT_OK);
				finish();
			}
		}

		public void passValue() {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStepDetector != null) {
			mSensorManager.unregisterListener(mStepDetector);
		}
	}
}
