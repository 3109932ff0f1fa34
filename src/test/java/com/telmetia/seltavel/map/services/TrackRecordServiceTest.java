/*
 * Records a simulated outdoor run end to end and checks what the track keeps. Setup grants fine
 * location, enables the GPS provider, makes AsyncTasks run on the thread that posts them, forces
 * the OS location path, opens the database, binds the service and starts a track; teardown stops
 * the track first and then the foreground state. Each fix call pushes one GPS location through the
 * shadow LocationManager and drains the main looper, so work posted for that fix has run before
 * the next one. Expected distances come from legs, which measures one step with the same
 * Location.distanceBetween.
 */
package com.telmetia.seltavel.map.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.util.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

/**
 * An outdoor run recorded by TrackRecordService from GPS fixes of the OS location manager (the
 * path used outside China), with TrackManager driving the track.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordServiceTest {
	// Berlin, northwards 0.0011 degrees (about 122 m) per fix, one fix every 30 s
	private static final double LAT = 52.52;
	private static final double LNG = 13.40;
	private static final double STEP = 0.0011;
	private static final long INTERVAL = 30000;

	private ShadowLocationManager locationManager;
	private ITrackRecordService service;
	/**
	 * Starts at the wall clock, but fix adds INTERVAL before using it, so the first fix is stamped
	 * 30 s later and consecutive fixes are exactly 30 s apart, the unit the moving-time and pace
	 * assertions count in.
	 */
	private long time = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Guava's direct executor runs each AsyncTask body right away on the calling thread
		// instead of a background pool, so its results exist without waiting on other threads.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// The singleton keeps the LocationManager of the application it was made in.
		Field instance = OsDefaultLocationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes the next getInstance build a fresh manager bound to this
		// test's application, the one whose LocationManager simulateLocation feeds.
		instance.set(null, null);
		LocationUtil.isOutOfChina = true;
		LocationUtil.setGpsTurnOn(true);
		DbManager.getInstance().init();

		service = ITrackRecordService.Stub.asInterface(
				Robolectric.buildService(TrackRecordService.class).create().get().onBind(new Intent()));
		service.startForeground();
		TrackManager.getInstance().startTrackAsyc();
		// Drains what starting the track posted to the main looper before the first fix arrives.
		idle();
	}

	@After
	public void tearDown() throws Exception {
		TrackManager.getInstance().stopTrackAsyc(true);
		service.stopForeground();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fix(int n, float accuracy) {
		time += INTERVAL;
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(LAT + n * STEP);
		loc.setLongitude(LNG);
		loc.setAccuracy(accuracy);
		loc.setTime(time);
		// Elapsed realtime is the same millisecond clock scaled to nanoseconds (30 s apart becomes
		// 3e10 ns), so both time sources of a fix agree.
		loc.setElapsedRealtimeNanos(time * 1000000L);
		locationManager.simulateLocation(loc);
		idle();
	}

	/**
	 * Example: legs(19) is 19 times the one-step distance, roughly 19 × 122.3 ≈ 2324 m.
	 */
	private static double legs(int n) {
		float[] leg = new float[1];
		Location.distanceBetween(LAT, LNG, LAT + STEP, LNG, leg);
		return n * leg[0];
	}

	@Test
	public void recordsRunWithPointsDistanceTimeAndKilometrePaces() {
		for (int i = 0; i < 20; i++) {
			fix(i, 5);
		}
		Track track = TrackDb.getInstance().queryLatestFromDb();
		// The track is read back from the database rather than from TrackManager, so the
		// assertions check what was stored.
		track.refresh();
		track.resetTrackPoints();
		assertEquals(20, track.getTrackPoints().size());
		// Twenty points give nineteen legs; the 1% tolerance absorbs rounding in how the track
		// sums them.
		assertEquals(legs(19), track.getMovingDistance(), legs(19) * 0.01);
		// 19 × 30000 = 570000 ms, so every leg counts as moving time.
		assertEquals(19 * INTERVAL, track.getMovingTime().longValue());

		// about 1101 m after 9 legs and 2080 m after 17
		track.resetTrackPace();
		List<TrackPace> paces = track.getTrackPaces();
		assertEquals(2, paces.size());
		assertEquals(1, paces.get(0).getKilometerNum());
		// The first kilometre closes at point 9 (about 1101 m, while point 8 is only about 978 m),
		// 9 intervals after point 0; the expected track index is one above that point.
		assertEquals(9 * INTERVAL, paces.get(0).getTime());
		assertEquals(10, paces.get(0).getTrackIndex());
		assertEquals(2, paces.get(1).getKilometerNum());
		// The second closes at point 17 (about 2080 m, point 16 about 1957 m), 8 intervals after
		// point 9, with index 18.
		assertEquals(8 * INTERVAL, paces.get(1).getTime());
		assertEquals(18, paces.get(1).getTrackIndex());
	}

	@Test
	public void gpsFixOf70MetresOrWorseIsNotStored() {
		fix(0, 5);
		// Accuracy 80 is worse than the 70 m limit in the test name, so this fix must leave no
		// point.
		fix(1, 80);
		fix(2, 5);

		Track track = TrackManager.getInstance().getCurTrack();
		track.resetTrackPoints();
		List<TrackPoint> points = track.getTrackPoints();
		assertEquals(2, points.size());
		assertEquals(LAT + 2 * STEP, points.get(1).getLatitude(), 1e-9);
		// With the middle fix dropped, the distance runs straight from point 0 to the fix two
		// steps north, which is still legs(2).
		assertEquals(legs(2), track.getMovingDistance(), legs(2) * 0.01);
	}
}
