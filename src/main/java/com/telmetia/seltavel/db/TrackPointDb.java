package com.telmetia.seltavel.db;

import android.location.Location;
import android.os.Handler;

import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.PathConfig;
import com.telmetia.seltavel.map.models.TrackPointStatus;
import com.telmetia.seltavel.util.LocationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the TrackPoint DAO. It keeps the points of the current track in memory
 * for the map, and adds each accepted fix to the current track: its distance and moving time, and
 * a TrackPace for each whole kilometre, the half marathon (-1) and the marathon (-2).
 */
public class TrackPointDb {
	private static final double HALF_MARATHON = 21097.5;
	private static final double MARATHON = 42195;

	private static volatile TrackPointDb instance;

	private TrackPointDao dao;
	private Handler runningLockedHandler;

	// 当前轨迹的点，null表示未加载
	private List<TrackPoint> curTrackPoints;
	private long curTrackId;
	// 下一个点开始新的一段：与上一个点之间不计距离和时间
	private boolean isNewSegment;
	// 上一个点时的距离
	private double lastDistance;
	// 最近一个整公里：公里数，及其时的运动时间、点时间和步数
	private int paceKm;
	private long paceMovingTime;
	private long paceStartTime;
	private int paceSteps;

	public static TrackPointDb getInstance() {
		if (instance == null) {
			synchronized (TrackPointDb.class) {
				if (instance == null) {
					instance = new TrackPointDb();
				}
			}
		}
		return instance;
	}

	/**
	 * Taken from DbManager on first use after the database is open.
	 */
	public TrackPointDao getTrackPointDao() {
		if (dao == null) {
			dao = DbManager.getInstance().getTrackPointDao();
		}
		return dao;
	}

	/**
	 * The handler gets message 1 after each stored point; null stops the messages.
	 */
	public void setRunningLockedHandler(Handler handler) {
		this.runningLockedHandler = handler;
	}

	/**
	 * A copy of the current track's points; empty when no track is current.
	 */
	public synchronized List<TrackPoint> getCurTrackPoints() {
		Track track = TrackManager.getInstance().getCurTrack();
		if (track == null) {
			return new ArrayList<TrackPoint>();
		}
		return new ArrayList<TrackPoint>(loadCurTrack(track));
	}

	public List<PathConfig> getCurTrackPointsLatLng(int color, int width) {
		return TrackPointUtil.getTrackPointsLatLng(getCurTrackPoints(), color, width);
	}

	/**
	 * 轨迹结束，释放内存中的点
	 */
	public synchronized void trackStoped() {
		curTrackPoints = null;
	}

	/**
	 * 暂停：继续后的第一个点开始新的一段
	 */
	public synchronized void trackPaused() {
		isNewSegment = true;
	}

	public void deleteByTrackId(long trackId) {
		getTrackPointDao().queryBuilder().where(TrackPointDao.Properties.TrackId.eq(trackId))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Loads the points and the last whole kilometre of a track that becomes current, such as a
	 * run continued after the app was closed; its next point starts a new segment.
	 */
	private List<TrackPoint> loadCurTrack(Track track) {
		if (curTrackPoints == null || curTrackId != track.getId()) {
			curTrackId = track.getId();
			curTrackPoints = new ArrayList<TrackPoint>(getTrackPointDao()._queryTrack_TrackPoints(curTrackId));
			isNewSegment = true;
			lastDistance = track.getMovingDistance();
			paceKm = 0;
			paceMovingTime = 0;
			for (TrackPace pace : TrackPaceDb.getInstance().getTrackPaceDao()._queryTrack_TrackPace_not_Marathon(curTrackId)) {
				paceKm = pace.getKilometerNum();
				paceMovingTime += pace.getTime();
			}
			paceStartTime = 0;
			paceSteps = track.getStepNumber();
		}
		return curTrackPoints;
	}

	/**
	 * 把当前位置作为新的轨迹点加入当前轨迹
	 */
	public synchronized void addTrackPointToCurTrack(TrackPointStatus status) {
		Track track = TrackManager.getInstance().getCurTrack();
		Location loc = LocationUtil.isOutOfChina ? OsDefaultLocationManager.getInstance().getCurrentLocation()
				: MyLocationManager.getInstance().getCurrentLocation();
		if (track == null || loc == null) {
			return;
		}
		List<TrackPoint> points = loadCurTrack(track);
		TrackPoint point = TrackPointUtil.newTrackPoint(track.getId(), loc, status);
		if (!isNewSegment && !points.isEmpty()) {
			TrackPoint last = points.get(points.size() - 1);
			track.setMovingDistance(track.getMovingDistance() + LocationUtil.getDistance(last.getLatitude(),
					last.getLongitude(), point.getLatitude(), point.getLongitude()));
			track.setMovingTime(track.getMovingTime() + point.getTime() - last.getTime());
		}
		isNewSegment = false;
		getTrackPointDao().insert(point);
		points.add(point);

		track.setPointsNum(points.size());
		if (track.getFirstPointTime() == null) {
			track.setFirstPointTime(point.getTime());
		}
		track.setLastPointTime(point.getTime());
		if (paceStartTime == 0) {
			paceStartTime = point.getTime();
		}
		addPaces(track, point, points.size());
		TrackDb.getInstance().update(track, false);

		TrackManager.getInstance().isGPSSuccess = true;
		EventBus.getDefault().post(new EventNewTrackPoint(point));
		if (runningLockedHandler != null) {
			runningLockedHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * index is the one-based position of the point in the track.
	 */
	private void addPaces(Track track, TrackPoint point, int index) {
		double distance = track.getMovingDistance();
		int km = (int) (distance / 1000);
		if (km > paceKm) {
			long time = track.getMovingTime() - paceMovingTime;
			int steps = track.getStepNumber() - paceSteps;
			int stepPerMin = time > 0 ? (int) (steps * 60000L / time) : 0;
			TrackPaceDb.getInstance().insertPace(TrackPaceUtil.newPace(track.getId(), time, km,
					point.getLatitude(), point.getLongitude(), paceStartTime, index, stepPerMin));
			paceKm = km;
			paceMovingTime = track.getMovingTime();
			paceStartTime = point.getTime();
			paceSteps = track.getStepNumber();
		}
		if (lastDistance < HALF_MARATHON && distance >= HALF_MARATHON) {
			TrackPaceDb.getInstance().insertPace(TrackPaceUtil.newPace(track.getId(), track.getMovingTime(), -1,
					point.getLatitude(), point.getLongitude(), track.getFirstPointTime(), index, 0));
		}
		if (lastDistance < MARATHON && distance >= MARATHON) {
			TrackPaceDb.getInstance().insertPace(TrackPaceUtil.newPace(track.getId(), track.getMovingTime(), -2,
					point.getLatitude(), point.getLongitude(), track.getFirstPointTime(), index, 0));
		}
		lastDistance = distance;
	}
}
