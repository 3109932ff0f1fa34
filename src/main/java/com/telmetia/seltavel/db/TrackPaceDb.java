/*
 * Lazily creates one shared wrapper around the TrackPaceDao obtained from DbManager and offers
 * insert, delete and update of pace rows. getInstance keeps retrying to fetch the DAO on each call
 * until DbManager can supply it. insertPace writes on a background task after waiting for
 * DbManager's lock flag to clear, while the delete and update methods run on the caller's thread
 * and print and swallow any exception.
 */
package com.telmetia.seltavel.db;

import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;

import de.greenrobot.dao.query.QueryBuilder;

public class TrackPaceDb {
	/**
	 * volatile so a thread reading instance outside the lock sees a fully constructed object.
	 */
	private static volatile TrackPaceDb instance;

	private TrackPaceDao dao;

	public static TrackPaceDb getInstance() {
		// The instance is created under the class lock, and the field is re-checked inside it.
		if (instance == null) {
			synchronized (TrackPaceDb.class) {
				if (instance == null) {
					instance = new TrackPaceDb();
				}
			}
		}

		// The constructor may run before DbManager exists, leaving dao null; each call retries
		// until one is obtained.
		if (instance != null && instance.dao == null && DbManager.getInstance() != null) {
			instance.dao = DbManager.getInstance().getTrackPaceDao();
		}
		return instance;
	}

	private TrackPaceDb() {
		if (DbManager.getInstance() != null) {
			this.dao = DbManager.getInstance().getTrackPaceDao();
		}

	}

	public void insertPace(final TrackPace trackpace) {

		new SeltavelBackgroundTask<Void>() {
			@Override
			protected Void onRun() {
				// Polls every 100 ms while the database is flagged locked; an interrupt is printed
				// and the wait continues.
				while (DbManager.getInstance().isDBLocked()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// dao is read when the task runs, not when insertPace was called.
				dao.insert(trackpace);
				return null;
			}

			@Override
			protected void onResult(Void result) {

			}
		}.start();
	}

	public TrackPaceDao getTrackPaceDao() {
		return dao;
	}

	/**
	 * Deletes all pace records of the given track.
	 * 
	 * @param trackId
	 */
	public void deleteByTrackId(long trackId) {
		try {
			QueryBuilder<TrackPace> b = this.dao.queryBuilder();
			b.where(TrackPaceDao.Properties.TrackId.eq(trackId));
			// Deletes all matching rows in one transaction; no match gives an empty list and
			// nothing is deleted.
			this.dao.deleteInTx(b.list());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePace(long trackId, int pageNum, long time) {
		try {
			QueryBuilder<TrackPace> b = dao.queryBuilder();
			b.where(TrackPaceDao.Properties.TrackId.eq(trackId), TrackPaceDao.Properties.KilometerNum.eq(pageNum));
			// Expects at most one pace per track and kilometer; no match or several matches end in
			// an exception that is caught and printed, leaving the table unchanged.
			TrackPace trackPace = b.unique();
			trackPace.setTime(time);
			dao.update(trackPace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    public void updatePace(long trackId , long Id , double longitude , double latitude ,int trackIndex) {
        try {
            QueryBuilder<TrackPace> b = dao.queryBuilder();
            b.where(TrackPaceDao.Properties.TrackId.eq(trackId), TrackPaceDao.Properties.Id.eq(Id));
            // Matches on both track id and row id; an absent row ends in a caught, printed
            // exception with nothing updated.
            TrackPace trackPace = b.unique();
            trackPace.setLongitude(longitude);
            trackPace.setTrackIndex(trackIndex);
            trackPace.setLatitude(latitude);
            dao.update(trackPace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
