package com.telmetia.seltavel.pedometer;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The sensitivity that PedometerManager stores from the runner's speed and cadence decides how
 * hard a swing must be to count as a step.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

	@Test
	public void walkingSensitivityCountsGentleStepsThatRunningSensitivityIgnores() {
		UserManager.getInstance().getUser().setUserUUID("walker");
		assertEquals(10, steps(6));
		assertEquals(0, steps(1));
	}

	/**
	 * Ten half-second steps swinging 2 m/s² about gravity, read every 20 ms.
	 */
	private static int steps(int sensitivity) {
		PreferencesUtils.saveInt(sensitivity, "sensitivity");
		StepDetector detector = new StepDetector();
		StepDisplayer displayer = new StepDisplayer();
		detector.addStepListener(displayer);
		final int[] count = new int[1];
		displayer.addListener(new StepDisplayer.Listener() {
			public void stepsChanged(int value) {
				count[0] = value;
			}

			public void passValue() {
			}
		});
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 250; i++) {
			float z = SensorManager.GRAVITY_EARTH + 2 * (float) Math.sin(2 * Math.PI * i / 25);
			detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(1000000000L + i * 20000000L).setValues(new float[] { 0, 0, z }).build());
		}
		return count[0];
	}
}
