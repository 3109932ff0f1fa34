/*
 * Wraps a TrackPace as a positioned map item with a ready-made marker image showing its kilometre
 * number. The constructor stores the pace and coordinates, then resolves the position and draws
 * the bitmap in that order, since both steps read those fields. The results are read back through
 * getPosition and getPicture, and calling setBitmap again redraws and replaces the image.
 */
package com.telmetia.seltavel.map.models;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.amap.api.maps.model.LatLng;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.TrackPace;

public class TrackPaceCluster implements ClusterItem {
	private LatLng trackPaceLatng;
	private TrackPace trackPace;

	private Bitmap bitmap;
	private double longitude;
	private double latitude;
	
	public TrackPaceCluster(TrackPace trackPace,double longitude, double latitude) {
		
		this.trackPace = trackPace;
		this.longitude = longitude;
		this.latitude = latitude;
		setPosition();
		setBitmap();
	}

	public void setBitmap() {
		Resources resources = MainApplication.getInstance().getResources();
		float scale = resources.getDisplayMetrics().density;
		Bitmap bitmap = BitmapFactory.decodeResource(resources,
				R.drawable.round);
		android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are imutable,
		// so we need to convert it to mutable one
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// text color
		paint.setColor(Color.WHITE);
		// text size in pixels
		paint.setTextSize(24.0F);

		// draw text to the Canvas center
		Rect bounds = new Rect();
		paint.getTextBounds(String.valueOf(trackPace.getKilometerNum()), 0,
				String.valueOf(trackPace.getKilometerNum()).length(), bounds);
		int x = 0;
		int y = 0;
		// Baseline y = (bitmap height + text height) / 2 centres the digits vertically and x =
		// (width - text width) / 2 centres them horizontally, then each branch nudges by a few
		// pixels. Example for km 5 on a 60x60 image with 14x17 text bounds: y = 77/2 - 2 = 36, x =
		// 46/2 = 23. Values of 10 and above, and also 0 or negatives, take the last branch.
		if (trackPace.getKilometerNum() == 1) {
			y = (bitmap.getHeight() + bounds.height()) / 2 - 1;
			x = (bitmap.getWidth() - bounds.width()) / 2 - 4;
		} else if (trackPace.getKilometerNum() > 1
				&& trackPace.getKilometerNum() < 10) {
			y = (bitmap.getHeight() + bounds.height()) / 2 - 2;
			x = (bitmap.getWidth() - bounds.width()) / 2;
		} else {
			y = (bitmap.getHeight() + bounds.height()) / 2 - 2;
			x = (bitmap.getWidth() - bounds.width()) / 2 - 2;
		}

		canvas.drawText(String.valueOf(trackPace.getKilometerNum()), x, y,
				paint);

		this.bitmap = bitmap;
	}

	private void setPosition() {
		// Constructor coordinates are used if either one is positive; when both are zero or
		// negative, the position comes from the TrackPace record instead, so (0, 0) falls back to
		// the stored point.
		if (longitude > 0 || latitude > 0) {
			trackPaceLatng = new LatLng(latitude, longitude);
		}else{
			trackPaceLatng = new LatLng(trackPace.getLatitude(), trackPace.getLongitude());
		}
	}
	@Override
	public LatLng getPosition() {
		return trackPaceLatng;
	}

	public Bitmap getPicture() {
		return bitmap;
	}

	public TrackPace getTrackPace() {
		return trackPace;
	}

}
