/*
 * Maps TrackPace objects to the TRACK_PACE table under greenDAO's AbstractDao and adds per-track
 * queries. The schema, statement binding and cursor reading follow one column order: Property
 * ordinal n is cursor offset + n and bind parameter n + 1. Every query method filters by TRACK_ID.
 * queryTrack adds the id ordering shared by three of them, while _query_miniTrackPace builds its
 * own ordering by time. Only id may be null; the other eight columns are NOT NULL and always
 * bound.
 */
package com.telmetia.seltavel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "TRACK_PACE".
 */
public class TrackPaceDao extends AbstractDao<TrackPace, Long> {

    public static final String TABLENAME = "TRACK_PACE";

    /**
     * Properties of entity TrackPace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every property except Id has a primitive type, matching the NOT NULL columns created
         * below.
         */
        public final static Property TrackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property KilometerNum = new Property(3, int.class, "kilometerNum", false, "KILOMETER_NUM");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
        public final static Property StartTime = new Property(6, long.class, "startTime", false, "START_TIME");
        public final static Property TrackIndex = new Property(7, int.class, "trackIndex", false, "TRACK_INDEX");
        public final static Property StepPerMin = new Property(8, int.class, "stepPerMin", false, "STEP_PER_MIN");
    }

    public TrackPaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists a second call on an existing table does nothing; without the flag
        // SQLite reports an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, SQLite's alias for the row id, so an insert with a NULL id
        // receives the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_PACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"KILOMETER_NUM\" INTEGER NOT NULL ," + // 3: kilometerNum
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 5: longitude
                "\"START_TIME\" INTEGER NOT NULL ," + // 6: startTime
                "\"TRACK_INDEX\" INTEGER NOT NULL ," + // 7: trackIndex
                "\"STEP_PER_MIN\" INTEGER NOT NULL );"); // 8: stepPerMin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_PACE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPace entity) {
        // clearBindings resets all parameters to NULL before this entity's values go in, so a null
        // id here is not replaced by one left over from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, and so NULL, which lets SQLite choose the key; an id that is
        // set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The remaining fields are primitives, so each is bound unconditionally at ordinal + 1;
        // for example, kilometerNum (ordinal 3) goes to parameter 4.
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getKilometerNum());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getTrackIndex());
        stmt.bindLong(9, entity.getStepPerMin());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackPace readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the row. Only id needs an isNull check,
        // since the other columns are NOT NULL. The nine-argument constructor leaves pace and
        // avgStepPerMin at zero.
        TrackPace entity = new TrackPace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.getLong(offset + 2), // time
            cursor.getInt(offset + 3), // kilometerNum
            cursor.getDouble(offset + 4), // latitude
            cursor.getDouble(offset + 5), // longitude
            cursor.getLong(offset + 6), // startTime
            cursor.getInt(offset + 7), // trackIndex
            cursor.getInt(offset + 8) // stepPerMin
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackPace entity, int offset) {
        // Overwrites every stored field of the given object from the same offsets, while pace and
        // avgStepPerMin keep whatever values they held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setKilometerNum(cursor.getInt(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
        entity.setStartTime(cursor.getLong(offset + 6));
        entity.setTrackIndex(cursor.getInt(offset + 7));
        entity.setStepPerMin(cursor.getInt(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackPace entity, long rowId) {
        // rowId is the new row's id; for example, an insert that becomes row 7 sets the entity's
        // id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackPace entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update on TrackPace rows.
        return true;
    }

    /** 某条轨迹的配速，按记录顺序 */
    private QueryBuilder<TrackPace> queryTrack(Long trackId) {
        // The shared base of the per-track queries. Callers may add more where conditions, which
        // greenDAO joins with AND, and a limit.
        return queryBuilder().where(Properties.TrackId.eq(trackId)).orderAsc(Properties.Id);
    }

    /** Internal query to resolve the "trackPaces" to-many relationship of Track. */
    public List<TrackPace> _queryTrack_TrackPace(Long trackId) {
        return queryTrack(trackId).list();
    }

    /** 只取每公里配速，不含半马(-1)和全马(-2)记录 */
    public List<TrackPace> _queryTrack_TrackPace_not_Marathon(Long trackId) {
        // Adds KILOMETER_NUM > 0 to the track filter; for example, stored kilometerNum values 1,
        // 2, -1, 3, -2 return the rows for 1, 2 and 3, in id order.
        return queryTrack(trackId).where(Properties.KilometerNum.gt(0)).list();
    }

    /** 前number条配速 */
    public List<TrackPace> _queryTrack_TrackPace_by_nubmer(Long trackId, int number) {
        // limit(number) keeps the first number rows by id; a track with fewer rows returns all of
        // them.
        return queryTrack(trackId).limit(number).list();
    }

    /** 最快的一公里配速 */
    public List<TrackPace> _query_miniTrackPace(Long trackId) {
        // Sorts the track's kilometre rows (KILOMETER_NUM > 0) by TIME ascending and keeps one, so
        // the list holds the row with the smallest time, or is empty when the track has no such
        // rows.
        return queryBuilder().where(Properties.TrackId.eq(trackId), Properties.KilometerNum.gt(0))
                .orderAsc(Properties.Time).limit(1).list();
    }

}
