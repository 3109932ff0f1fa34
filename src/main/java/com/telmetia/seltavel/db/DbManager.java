package com.telmetia.seltavel.db;

import com.telmetia.seltavel.MainApplication;

/**
 * Opens the app's database once and hands out its DAOs; the first DAO asked for opens it.
 */
public class DbManager {
	private static final String DB_NAME = "seltavel-db";

	private static volatile DbManager instance;

	private volatile DaoSession daoSession;

	public static DbManager getInstance() {
		if (instance == null) {
			synchronized (DbManager.class) {
				if (instance == null) {
					instance = new DbManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化数据库，已打开时不再重复打开
	 */
	public synchronized void init() {
		if (daoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(MainApplication.getInstance(), DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
	}

	/**
	 * True while the calling thread holds the database lock, for example inside a transaction.
	 */
	public boolean isDBLocked() {
		return daoSession != null && daoSession.getDatabase().isDbLockedByCurrentThread();
	}

	public TrackDao getTrackDao() {
		init();
		return daoSession.getTrackDao();
	}

	public TrackPointDao getTrackPointDao() {
		init();
		return daoSession.getTrackPointDao();
	}

	public TrackPaceDao getTrackPaceDao() {
		init();
		return daoSession.getTrackPaceDao();
	}

	public StepDao getStepDao() {
		init();
		return daoSession.getStepDao();
	}
}
