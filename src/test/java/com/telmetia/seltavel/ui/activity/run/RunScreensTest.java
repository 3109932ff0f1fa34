/*
 * Drives three run flows in Robolectric: an outdoor run from the Sport tab fed with simulated GPS
 * fixes, a treadmill run fed with synthetic accelerometer readings, and the step-sensor check that
 * settings opens for auto-pause. setUp prepares shared state before each test: the location
 * permission and an enabled GPS provider, AsyncTasks run inline, the location singleton reset, a
 * user of known height and weight, and a bindable TrackRecordService. Screens are built through
 * open() or openSportTab(), which record their controllers in opened so tearDown can take each one
 * down, and started() follows the intent one screen fires to the next. fix() and walk() push
 * sensor input and then drain the main looper, so work posted by listeners has run before the
 * assertions read the screens.
 */
package com.telmetia.seltavel.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.location.GpsUtil;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.services.TrackRecordService;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.activity.CheckSensorActivity_;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.main.RunFragment;
import com.telmetia.seltavel.ui.view.SlideSwitchView;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs started from the Sport tab (RunFragment) and ended on the summary (FinishRunActivity):
 * outdoors from GPS fixes of the OS location manager (the path used outside China), on the
 * treadmill from accelerometer readings; and the step-sensor check that allows auto-pause.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScreensTest {
	// Berlin, northwards 0.0011 degrees (about 122 m) per fix, one fix every 30 s
	private static final double LAT = 52.52;
	/**
	 * Longitude never changes, so every leg between fixes runs due north and all legs have the
	 * same length.
	 */
	private static final double LNG = 13.40;
	/**
	 * fix() adds n × STEP to LAT, so consecutive fixes are exactly STEP apart in latitude.
	 */
	private static final double STEP = 0.0011;

	@Rule
	public BackendRule backend = new BackendRule();

	private Application app;
	private ShadowLocationManager locationManager;
	/**
	 * fix() adds 30 s before each fix, so the first fix is stamped 30 s after the test object was
	 * made and later ones 30 s apart.
	 */
	private long fixTime = System.currentTimeMillis();
	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Sensor timestamps are in nanoseconds; walk() adds 20 ms (20,000,000 ns) per reading, so
	 * timestamps keep rising across several walk() calls in one test.
	 */
	private long sensorTime = 1000000000L;
	/**
	 * Filled by open() and openSportTab(); tearDown walks this list so every activity a test
	 * opened is paused, stopped and destroyed.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Code that checks the fine-location permission finds it granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GpsUtil.checkGPSDevice();
		// AsyncTasks run on the thread that executes them, so their background work and results
		// are done before the test reads any screen.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// The singleton keeps the LocationManager of the application it was made in.
		Field instance = OsDefaultLocationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Selects the OS location-manager path, the one whose fixes ShadowLocationManager can
		// simulate.
		LocationUtil.isOutOfChina = true;
		DbManager.getInstance().init();

		// Height 175 cm and weight 70 kg feed the step length (1.05 m) and the calorie formula the
		// tests assert.
		User user = UserManager.getInstance().getUser();
		user.setUserUUID("runner");
		user.setGender("MALE");
		user.setHeight(175);
		user.setWeight(70);

		// The service is created here and its binder registered, so a bindService for
		// TrackRecordService from any screen connects to this instance.
		TrackRecordService trackRecordService = Robolectric.buildService(TrackRecordService.class).create().get();
		bindable(TrackRecordService.class, trackRecordService);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void outdoorRunFromTheSportTabEndsOnASummaryOfItsFixes() throws Exception {
		// The run screens also bind StepService, so its binder is registered before the Sport tab
		// opens.
		StepService stepService = Robolectric.buildService(StepService.class).create().get();
		bindable(StepService.class, stepService);
		Activity sportTab = openSportTab();

		sportTab.findViewById(R.id.run_outdoor).performClick();
		Activity running = open(RunningActivity.class, started(sportTab, "com.telmetia.seltavel.ui.fragment.run.running"));
		assertTrue(RunningActivity.isRunning);
		// Ten fixes give nine legs, which is why the expected distance below is 9 × one leg.
		for (int i = 0; i < 10; i++) {
			fix(i);
		}
		// the run's clock ticks once a second
		Thread.sleep(2100);
		// The 2.1 s of real time is what lets the recorded run time reach the 1000 ms checked
		// below.
		idle();
		running.findViewById(R.id.confirm).performClick();
		idle();
		assertTrue(running.isFinishing());
		assertFalse(RunningActivity.isRunning);

		Track track = TrackManager.getInstance().getCurTrack();
		float[] leg = new float[1];
		// One leg in metres, about 122 m for STEP northwards at this latitude.
		Location.distanceBetween(LAT, LNG, LAT + STEP, LNG, leg);
		// Nine legs of about 122 m give roughly 1.1 km.
		double km = 9 * leg[0] / 1000;
		// Allows 1 % of the expected distance either way.
		assertEquals(km, track.getMovingDistance() / 1000, km * 0.01);
		long time = track.getSimulateTime();
		assertTrue(time >= 1000);

		Activity summary = open(FinishRunActivity.class, started(running, "com.telmetia.seltavel.ui.fragment.run.finish.run"));
		// Rounds half-up to two places and then prints via String.valueOf, so 1.098 km becomes
		// "1.1" with no trailing zero.
		double shownKm = new BigDecimal(km).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		assertEquals(String.valueOf(shownKm), text(summary, R.id.run_distance));
		assertEquals(TimeUtil.getFormatedTimeHMS(time), text(summary, R.id.run_time));
		// Pace is computed from the rounded kilometres and the time in whole seconds, matching
		// what the summary shows.
		assertEquals(TimeUtil.getFormatedPaceTime(shownKm, time / 1000), text(summary, R.id.average_speed));
		// 70 kg × km × 1.036
		double calories = new BigDecimal(70 * track.getMovingDistance() / 1000 * 1.036)
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		assertEquals(String.valueOf(calories), text(summary, R.id.heat_consumption));
	}

	@Test
	public void treadmillRunCountsStepsAndTurnsThemIntoDistance() {
		// walk() needs sensorManager and accelerometer set; adding the sensor first means
		// listeners registered while StepService and the screens start can find it.
		addAccelerometer();
		StepService stepService = Robolectric.buildService(StepService.class).create().get();
		bindable(StepService.class, stepService);
		Activity sportTab = openSportTab();

		sportTab.findViewById(R.id.run_indoor).performClick();
		Intent intent = shadowOf(sportTab).getNextStartedActivity();
		assertEquals(RunningMachineActivity_.class.getName(), intent.getComponent().getClassName());
		Activity running = open(RunningMachineActivity_.class, intent);
		// 20 steps are 500 readings, 10 s of sensor time.
		walk(20);

		// 175 cm man: 0.6 × 1.75 m a step
		Track track = PedometerManager.getInstance().getCurTrack();
		assertEquals(20, track.getStepNumber());
		// 20 steps × 1.05 m = 21.0 m.
		assertEquals(21.0, track.getMovingDistance(), 0.01);
		assertEquals("20", text(running, R.id.step));
		// 21 m shown in kilometres to two places is "0.02".
		assertEquals("0.02", text(running, R.id.statistics_distance));

		running.findViewById(R.id.stop).performClick();
		Activity summary = open(FinishRunActivity.class, started(running, "com.telmetia.seltavel.ui.fragment.run.finish.run"));
		assertEquals("20", text(summary, R.id.step));
		assertEquals("0.02", text(summary, R.id.run_distance));
	}

	@Test
	public void autoPauseIsSwitchedOnOnceTheStepSensorCountsSteps() {
		addAccelerometer();
		Activity settings = open(SettingsActivity_.class, new Intent());
		// The switch starts the sensor check for a result rather than turning on at once.
		settings.findViewById(R.id.autoPauseSwitchView).performClick();
		Intent check = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity checkSensor = open(CheckSensorActivity_.class, check);
		// Nine steps are not enough to finish the check; the tenth step below is.
		walk(9);
		assertFalse(checkSensor.isFinishing());
		walk(1);

		assertTrue(checkSensor.isFinishing());
		// The two activities were built separately, so the check's result code is handed to
		// settings by hand.
		shadowOf(settings).receiveResult(check, shadowOf(checkSensor).getResultCode(), null);
		assertTrue(PreferencesUtils.getBool("isOpenAutoPause", false));
		assertTrue(((SlideSwitchView) settings.findViewById(R.id.autoPauseSwitchView)).isChecked());
	}

	/**
	 * RunFragment is hosted in a plain BaseActionBarActivity; commitNow adds it at once so its
	 * views exist when the test clicks them.
	 */
	private Activity openSportTab() {
		ActivityController<BaseActionBarActivity> host = Robolectric.buildActivity(BaseActionBarActivity.class).setup();
		opened.add(host);
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RunFragment())
				.commitNow();
		idle();
		return host.get();
	}

	private <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		opened.add(controller);
		idle();
		return controller.get();
	}

	/**
	 * The next activity the given one started with this action, checked to resolve to a screen.
	 */
	private Intent started(Activity from, String action) {
		Intent intent;
		// Started intents with other actions are taken off the queue and dropped until one with
		// the wanted action comes up.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!action.equals(intent.getAction()));
		// Fails unless the manifest maps this action to an activity.
		assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
		return intent;
	}

	private void bindable(Class<? extends Service> serviceClass, Service service) {
		Intent intent = new Intent(app, serviceClass);
		// Any later bindService with an intent for this class gets this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, serviceClass), service.onBind(intent));
	}

	private void fix(int n) {
		fixTime += 30000;
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// Fix n lies n × STEP north of the start, so fix 0 is the start point itself.
		loc.setLatitude(LAT + n * STEP);
		loc.setLongitude(LNG);
		loc.setAccuracy(5);
		loc.setTime(fixTime);
		// Milliseconds × 1,000,000 gives nanoseconds, keeping elapsed time consistent with the fix
		// time.
		loc.setElapsedRealtimeNanos(fixTime * 1000000L);
		locationManager.simulateLocation(loc);
		idle();
	}

	private void addAccelerometer() {
		sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
	}

	/**
	 * Steps of half a second: readings every 20 ms, swinging 5 m/s² about gravity.
	 */
	private void walk(int steps) {
		// 25 readings × 20 ms = 0.5 s per step. The sine completes one period every 25 readings,
		// so each step has one peak. z swings from about 4.8 to 14.8 m/s².
		for (int i = 0; i < steps * 25; i++) {
			float z = SensorManager.GRAVITY_EARTH + 5 * (float) Math.sin(2 * Math.PI * i / 25);
			sensorTime += 20000000L;
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setTimestamp(sensorTime).setValues(new float[] { 0, 0, z }).build());
		}
		// Runs the work the sensor listeners posted, so counts and texts are up to date.
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
