/*
 * Gives access to stored Track rows through one shared object: the volatile instance and the
 * double-checked lock in getInstance create a single TrackDb. getDao fetches the TrackDao from
 * DbManager on first use and caches it. Reads sort by begin time, newest first; update can post
 * EventTrackUpdated, and delete removes a track's points and paces before the track row.
 */
package com.telmetia.seltavel.db;

import com.telmetia.seltavel.map.events.EventTrackUpdated;
import com.telmetia.seltavel.map.models.RecordStatus;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Process-wide holder of the Track DAO, obtained from DbManager: the queries and updates of the
 * stored runs.
 */
public class TrackDb {
	private static volatile TrackDb instance;

	private TrackDao dao;

	public static TrackDb getInstance() {
		if (instance == null) {
			synchronized (TrackDb.class) {
				if (instance == null) {
					instance = new TrackDb();
				}
			}
		}
		return instance;
	}

	private TrackDao getDao() {
		if (dao == null) {
			dao = DbManager.getInstance().getTrackDao();
		}
		return dao;
	}

	/**
	 * @return the id of the new row
	 */
	public long addTrack(Track track) {
		return getDao().insert(track);
	}

	public Track queryById(long id) {
		return getDao().load(id);
	}

	/**
	 * 最近开始的一条记录，没有记录时返回null
	 */
	public Track queryLatestFromDb() {
		// limit(1) fetches only the newest row; an empty table gives an empty list, which is
		// returned as null.
		List<Track> list = getDao().queryBuilder().orderDesc(TrackDao.Properties.BeginTime).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Track> queryAllDescByBeginTimeFromDb() {
		return getDao().queryBuilder().orderDesc(TrackDao.Properties.BeginTime).list();
	}

	/**
	 * 所有已结束的记录
	 */
	public List<Track> queryAllFinish() {
		return getDao().queryBuilder()
				.where(TrackDao.Properties.RecordStatus.eq(RecordStatus.finished.getValue()))
				.orderDesc(TrackDao.Properties.BeginTime).list();
	}

	/**
	 * Always posts EventTrackUpdated after storing.
	 */
	public void update(Track track) {
		update(track, true);
	}

	/**
	 * Stores the track; isNotify posts EventTrackUpdated afterwards.
	 */
	public void update(Track track, boolean isNotify) {
		getDao().update(track);
		if (isNotify) {
			EventBus.getDefault().post(new EventTrackUpdated(track));
		}
	}

	/**
	 * 结束记录：设置结束时间和状态，由调用者存入数据库
	 */
	public void stopTrack(Track track) {
		// Only the object changes here; nothing reaches the table until update or another save is
		// called.
		track.setEndTime(System.currentTimeMillis());
		track.setRecordStatus(RecordStatus.finished.getValue());
	}

	/**
	 * 删除记录及其轨迹点和配速
	 */
	public void delete(long id) {
		// Points and paces are deleted by the same track id before the track row itself.
		TrackPointDb.getInstance().deleteByTrackId(id);
		TrackPaceDb.getInstance().deleteByTrackId(id);
		getDao().deleteByKey(id);
	}
}
