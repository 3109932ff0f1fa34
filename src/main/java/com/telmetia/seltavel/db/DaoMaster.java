/*
 * Creates, drops and registers the four local tables (tracks, track points, paces, steps) and
 * opens sessions over them. OpenHelper ties table setup to SQLite's version checks. The
 * constructor registers each DAO class so that DaoSession can find its config.
 */
package com.telmetia.seltavel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it runs onUpgrade, which drops every table and its data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // All four DAOs get the same ifNotExists flag, so a table that already exists fails the
        // create unless it is true.
        TrackDao.createTable(db, ifNotExists);
        TrackPointDao.createTable(db, ifNotExists);
        TrackPaceDao.createTable(db, ifNotExists);
        StepDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TrackDao.dropTable(db, ifExists);
        TrackPointDao.dropTable(db, ifExists);
        TrackPaceDao.dropTable(db, ifExists);
        StepDao.dropTable(db, ifExists);
    }

    /** Creates the tables on first open; an upgrade drops and recreates them. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because a fresh database has no tables yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all tables, then creates them again; stored tracks and steps do not survive an
            // upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds an entry to daoConfigMap; DaoSession.config reads these entries,
        // so a DAO left out here fails when the session is built.
        registerDaoClass(TrackDao.class);
        registerDaoClass(TrackPointDao.class);
        registerDaoClass(TrackPaceDao.class);
        registerDaoClass(StepDao.class);
    }

    public DaoSession newSession() {
        // Uses session identity scope by default, so within one session an entity loaded twice is
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
