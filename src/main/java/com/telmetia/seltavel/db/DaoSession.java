/*
 * Builds one DAO for each of the four entities from the master's config map and registers each
 * under its entity class. Each DAO gets its own copy of the config with this session's identity
 * scope.
 */
package com.telmetia.seltavel.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of one database: holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final TrackDao trackDao;
    private final TrackPointDao trackPointDao;
    private final TrackPaceDao trackPaceDao;
    private final StepDao stepDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Sets up the database before the DAOs, since each DAO is built against this session.
        super(db);

        trackDao = new TrackDao(config(daoConfigMap, TrackDao.class, type), this);
        trackPointDao = new TrackPointDao(config(daoConfigMap, TrackPointDao.class, type), this);
        trackPaceDao = new TrackPaceDao(config(daoConfigMap, TrackPaceDao.class, type), this);
        stepDao = new StepDao(config(daoConfigMap, StepDao.class, type), this);

        // Maps each entity class to its DAO so that generic session calls taking an entity find
        // the right DAO.
        registerDao(Track.class, trackDao);
        registerDao(TrackPoint.class, trackPointDao);
        registerDao(TrackPace.class, trackPaceDao);
        registerDao(Step.class, stepDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so this session's identity scope does not change the master's shared config; a
        // DAO class missing from the map makes get return null and the clone throw.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public TrackPointDao getTrackPointDao() {
        return trackPointDao;
    }

    public TrackPaceDao getTrackPaceDao() {
        return trackPaceDao;
    }

    public StepDao getStepDao() {
        return stepDao;
    }

}
