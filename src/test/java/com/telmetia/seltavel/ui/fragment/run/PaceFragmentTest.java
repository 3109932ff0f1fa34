/*
 * Each test stores a Track and its TrackPace rows, then shows PaceFragment_ with the intent extras
 * and track argument of the run detail screen. Rows with a negative km are left out of the chart,
 * and each positive km gives one bar. A bar's value is its time in minutes, e.g. 330000 ms / 60000
 * = 5.5. In the shown case the slowest and fastest bars get their own colours, and the third bar
 * gets a colour of its own.
 */
package com.telmetia.seltavel.ui.fragment.run;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPaceDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The pace page of a just-finished run draws one bar per kilometre from the paces stored for the
 * track, with the same arguments and extras the run detail screen hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaceFragmentTest {

	/**
	 * The id is null, and the time goes before the kilometre in the constructor's order; the five
	 * remaining fields are zero.
	 */
	private static void pace(long trackId, int km, long time) {
		TrackPaceDb.getInstance().getTrackPaceDao()
				.insert(new TrackPace(null, trackId, time, km, 0, 0, 0, 0, 0));
	}

	/** Shows the pace page of the finished run with this track id, as the run detail screen does. */
	private static PaceFragment showFinished(long trackId) {
		// The extras go on the host activity's intent, not the fragment's arguments.
		Intent intent = new Intent().putExtra("isFinishRun", true).putExtra("userUUID", "u1");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		Bundle bundle = new Bundle();
		// The track is read back from TrackDb and passed as a Serializable under "track".
		bundle.putSerializable("track", TrackDb.getInstance().queryById(trackId));
		PaceFragment fragment = new PaceFragment_();
		fragment.setArguments(bundle);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void finishedRunPausedBeforeFirstKilometreMarksFastestKilometre() {
		DbManager.getInstance().init();
		Track track = new Track();
		track.setMovingDistance(3000.0);
		track.setSimulateTime(990000L);
		long id = TrackDb.getInstance().addTrack(track);
		// A -1 row comes before km 1. The fastest bar is still index 1, km 2 at 300000 ms =
		// 5'00'', so the marker does not shift the colouring.
		pace(id, -1, 100000);
		pace(id, 1, 330000);
		pace(id, 2, 300000);
		pace(id, 3, 360000);

		PaceFragment fragment = showFinished(id);

		BarDataSet set = (BarDataSet) ((BarData) fragment.mChart.getData()).getDataSetByIndex(0);
		assertEquals(Color.rgb(186, 224, 36), set.getColor(1));
		TextView fast = (TextView) fragment.getActivity().findViewById(R.id.fastView);
		assertEquals("最快:5'00''", fast.getText().toString());
	}

	@Test
	public void finishedRunBarsAreStoredKilometreTimesInMinutesWithoutMarkers() {
		DbManager.getInstance().init();
		Track track = new Track();
		track.setMovingDistance(3000.0);
		track.setSimulateTime(990000L);
		long id = TrackDb.getInstance().addTrack(track);
		// -1 and -2 rows are mixed among the kilometres, yet the labels stay "1","2","3" with
		// three bars, so both negative rows are left out.
		pace(id, 1, 330000);
		pace(id, -1, 100000);
		pace(id, 2, 300000);
		pace(id, -2, 100000);
		pace(id, 3, 360000);

		PaceFragment fragment = showFinished(id);

		BarData data = (BarData) fragment.mChart.getData();
		assertEquals(Arrays.asList("1", "2", "3"), data.getXVals());
		BarDataSet set = (BarDataSet) data.getDataSetByIndex(0);
		List<BarEntry> bars = set.getYVals();
		assertEquals(3, bars.size());
		// 330000, 300000 and 360000 ms divided by 60000 give 5.5, 5 and 6 minutes.
		float[] minutes = {5.5f, 5f, 6f};
		for (int i = 0; i < 3; i++) {
			assertEquals(i, bars.get(i).getXIndex());
			// The 1e-4 tolerance absorbs float rounding of the division.
			assertEquals(minutes[i], bars.get(i).getVal(), 1e-4);
		}
		// slowest kilometre red, fastest green
		assertEquals(Color.rgb(79, 218, 220), set.getColor(0));
		assertEquals(Color.rgb(186, 224, 36), set.getColor(1));
		assertEquals(Color.rgb(234, 87, 108), set.getColor(2));
	}
}
