package com.telmetia.seltavel.db;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.models.TrackPointStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for building TrackPoint rows and turning them into map paths.
 */
public class TrackPointUtil {

	public static TrackPoint newTrackPoint(long trackId, Location loc, TrackPointStatus status) {
		return new TrackPoint(null, trackId, loc.getTime(), loc.getLatitude(), loc.getLongitude(),
				loc.getAltitude(), loc.getAccuracy(), loc.getBearing(), loc.getSpeed(), loc.getProvider(),
				status.getValue());
	}

	/**
	 * All points as one path in one colour, each point carrying that colour and its speed. Null or
	 * empty input gives an empty list.
	 */
	public static List<PathConfig> getTrackPointsLatLng(List<TrackPoint> tps, int color, int width) {
		List<PathConfig> all = new ArrayList<PathConfig>();
		if (tps == null || tps.isEmpty()) {
			return all;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		List<Integer> colors = new ArrayList<Integer>();
		List<Float> speeds = new ArrayList<Float>();
		for (TrackPoint tp : tps) {
			points.add(new LatLng(tp.getLatitude(), tp.getLongitude()));
			colors.add(color);
			speeds.add(tp.getSpeed());
		}
		PathConfig path = new PathConfig(points, width, color, colors);
		path.pointSpeed = speeds;
		all.add(path);
		return all;
	}
}
