package com.telmetia.seltavel.db;

import java.util.List;

/**
 * Process-wide holder of the Step DAO, obtained from DbManager.
 */
public class StepDb {
	private static volatile StepDb instance;

	private StepDao dao;

	public static StepDb getInstance() {
		if (instance == null) {
			synchronized (StepDb.class) {
				if (instance == null) {
					instance = new StepDb();
				}
			}
		}
		return instance;
	}

	/**
	 * Taken from DbManager on first use after the database is open.
	 */
	public StepDao getStepDao() {
		if (dao == null) {
			dao = DbManager.getInstance().getStepDao();
		}
		return dao;
	}

	/**
	 * 某条轨迹的步频数据，按记录顺序；数据库未打开时返回null
	 */
	public List<Step> _queryTrack_StepList(Long trackId) {
		StepDao stepDao = getStepDao();
		if (stepDao == null) {
			return null;
		}
		return stepDao.queryBuilder().where(StepDao.Properties.TrackId.eq(trackId))
				.orderAsc(StepDao.Properties.Id).list();
	}
}
