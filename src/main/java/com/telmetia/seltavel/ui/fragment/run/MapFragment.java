/*
 * Shows the current run's track on an AMap MapView. It passes its lifecycle calls to the MapView.
 * On each resume it loads the current track in the background, then reads the track's path points
 * in a second background task, centres the map on them and draws them through AMapHelper. It
 * listens on the default EventBus from onCreate to onDestroy: new track points redraw the whole
 * path while a track is recording, and path deletion removes the cached polylines. The colours and
 * width read in onCreateView are used by every later path read, so the view must exist before
 * onResume starts loading.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.events.EventPathDelete;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.util.MapUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MapFragment extends Fragment {
	public static final int POSITION = 0;

	private boolean isRecordingTrack = false;
	private MapView mapView;
	private View mapLayout;
	private Track track;
	/**
	 * Written by the background task in trackLoaded and read by pathLoaded after the task returns.
	 */
	private List<PathConfig> mPaths;
	protected int crCurTrackLine;
	protected int crFinishedTrackLine;
	protected int path_width;
	private int updatePathTimes = 0;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("tjy", "------onCreateView---mapLayout="+mapLayout);
		{
			Log.d("tjy", "------mapLayout---");
			// A recreated view destroys the old MapView before a new layout and MapView replace
			// it.
			if (mapView != null) {
				mapView.onDestroy();
			}
			mapLayout = inflater.inflate(R.layout.map_fragment, null);
			mapView = (MapView) mapLayout
					.findViewById(R.id.map);
			// The MapView must get onCreate with the saved state before AMapHelper sets up the map
			// on it.
			mapView.onCreate(savedInstanceState);	
			AMapHelper.getInstance().initMap(mapView,getActivity(), true);
			// Line colour and width used when path points are turned into map lines.
			crCurTrackLine = getResources().getColor(R.color.crCurTrackLine);
			crFinishedTrackLine = getResources().getColor(R.color.crFinishedTrackLine);
			path_width = getResources().getDimensionPixelSize(R.dimen.path_width);
		}
		return mapLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the event handlers active even
		// while the view is paused.
		EventBus.getDefault().register(this);
	}

	
	/**
	 * A null track stores null and starts no work; otherwise the path is read off the main thread.
	 */
	public void trackLoaded(Track track) {
		this.track = track;
		Log.d("tjy", "------track="+track);
		if(track != null) {
			// Reads the path from the database off the main thread. The map is only centred and
			// the result applied in onResult.
			new SeltavelBackgroundTask<Void>(this) {
				@Override
				protected Void onRun() {
					Log.d("tjy", "--SeltavelBackgroundTask----mPaths=");
					mPaths = TrackPointDb.getInstance()
							.getCurTrackPointsLatLng(crCurTrackLine,path_width);
					
					return null;
				}
	
				@Override
				protected void onResult(Void result) {
					// Centring uses the helper's shared map and the current track points before
					// the lines are drawn.
					MapUtil.centerTrackPoints(AMapHelper.getInstance().getMap(),TrackPointDb.getInstance().getCurTrackPoints(),false);
					pathLoaded(result);
				}
			}.start();
		}
	}

	
	/**
	 * The result argument is not used; the lines come from mPaths, and nothing is drawn while it
	 * is null.
	 */
	public void pathLoaded(Void result) {
		Log.d("tjy", "------pathLoaded=");
		if (mPaths != null) {
			Log.d("tjy", "----222222--pathLoaded=");
			AMapHelper.getInstance().updatePaths(mPaths);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	@Override
	public void onPause() {
		Log.d("tjy", "----onPause");
		mapView.onPause();
		// Also deactivates the shared AMapHelper along with pausing the map.
		AMapHelper.getInstance().deactivate();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		// Reloads the track and its path on each resume, so returning to the screen redraws the
		// latest data.
		initPath();
	}

	/**
	 * Looks up the current track from TrackManager in the background and passes it to trackLoaded
	 * on the result callback.
	 */
	private void initPath() {
		new SeltavelBackgroundTask<Track>(this) {
			@Override
			protected Track onRun() {
				return TrackManager.getInstance().getCurTrack();
			}

			@Override
			protected void onResult(Track result) {
				trackLoaded(result);
			}
		}.start();
	}

	@Override
	public void onDestroy() {

		Log.d("tjy", "----onDestroy");
		mapView.onDestroy();
		super.onDestroy();
		// Unregisters only after the MapView is destroyed and the superclass has run.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls methods named onEventMainThread on the main thread; this one rereads all
	 * current points and replaces the drawn paths, but only while a track is recording.
	 */
	public void onEventMainThread(EventNewTrackPoint event) {
		isRecordingTrack = TrackManager.getInstance().isTrackRecording();
		Log.d("tjy", "-onResume---isRecordingTrack=" + isRecordingTrack);

		if (isRecordingTrack) {
			AMapHelper.getInstance().updatePaths(
					TrackPointDb.getInstance().getCurTrackPointsLatLng(
							crCurTrackLine, path_width));
			
		}
	}
	
	public void onEventMainThread(EventPathDelete event) {
		Log.d("tjy", "----EventPathDelete------=");
		// Walks AMapHelper's polyline cache by index and passes the cached polylines to
		// removeAPath.
		if (AMapHelper.getInstance().polylineCaches.size() > 0) {
			for (int i = 0; i < AMapHelper.getInstance().polylineCaches.size(); i++) {
				AMapHelper.getInstance().removeAPath(AMapHelper.getInstance().polylineCaches.get(i));
			}
		}

	}
	
	
}
