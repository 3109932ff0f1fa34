/*
 * Maps TrackPoint objects to the TRACK_POINT table under greenDAO's AbstractDao and adds the query
 * that lists one track's points. Property ordinal n is cursor column offset + n and statement
 * parameter n + 1. createTable, bindValues and both readEntity forms must keep that order. Only
 * _id and PROVIDER may hold NULL, and all other columns are NOT NULL and always bound. Points are
 * tied to a track only through TRACK_ID, since the schema declares no foreign key.
 */
package com.telmetia.seltavel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "TRACK_POINT".
 */
public class TrackPointDao extends AbstractDao<TrackPoint, Long> {

    public static final String TABLENAME = "TRACK_POINT";

    /**
     * Properties of entity TrackPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every property except Id and Provider has a primitive type, matching its NOT NULL
         * column.
         */
        public final static Property TrackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, double.class, "longitude", false, "LONGITUDE");
        /**
         * Declared as double, although TrackPoint keeps altitude in a Double field.
         */
        public final static Property Altitude = new Property(5, double.class, "altitude", false, "ALTITUDE");
        public final static Property Accuracy = new Property(6, float.class, "accuracy", false, "ACCURACY");
        public final static Property Bearing = new Property(7, float.class, "bearing", false, "BEARING");
        public final static Property Speed = new Property(8, float.class, "speed", false, "SPEED");
        public final static Property Provider = new Property(9, String.class, "provider", false, "PROVIDER");
        public final static Property PointStatus = new Property(10, int.class, "pointStatus", false, "POINT_STATUS");
    }

    public TrackPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists a repeated call leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is an alias for SQLite's row id, so an insert with a NULL id
        // gets the next row id. ACCURACY, BEARING and SPEED are REAL columns holding the entity's
        // float values.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"LATITUDE\" REAL NOT NULL ," + // 3: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 4: longitude
                "\"ALTITUDE\" REAL NOT NULL ," + // 5: altitude
                "\"ACCURACY\" REAL NOT NULL ," + // 6: accuracy
                "\"BEARING\" REAL NOT NULL ," + // 7: bearing
                "\"SPEED\" REAL NOT NULL ," + // 8: speed
                "\"PROVIDER\" TEXT," + // 9: provider
                "\"POINT_STATUS\" INTEGER NOT NULL );"); // 10: pointStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that is not there does nothing rather than raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_POINT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPoint entity) {
        // Resets all eleven parameters to NULL, so nothing from an earlier use of the statement
        // carries into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and so becomes NULL, which lets SQLite assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each value is bound at its ordinal plus one; for example, latitude (ordinal 3) goes to
        // parameter 4. The float fields widen to double for bindDouble.
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getTime());
        stmt.bindDouble(4, entity.getLatitude());
        stmt.bindDouble(5, entity.getLongitude());
        stmt.bindDouble(6, entity.getAltitude());
        stmt.bindDouble(7, entity.getAccuracy());
        stmt.bindDouble(8, entity.getBearing());
        stmt.bindDouble(9, entity.getSpeed());
        String provider = entity.getProvider();
        // provider is the only nullable data column; a null value leaves parameter 10 as NULL.
        if (provider != null) {
            stmt.bindString(10, provider);
        }
        stmt.bindLong(11, entity.getPointStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0; a NULL column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackPoint readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row. Only id and provider are
        // checked with isNull, because the NOT NULL columns always hold a value. The float columns
        // are read with getFloat to match the entity's fields.
        TrackPoint entity = new TrackPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.getLong(offset + 2), // time
            cursor.getDouble(offset + 3), // latitude
            cursor.getDouble(offset + 4), // longitude
            cursor.getDouble(offset + 5), // altitude
            cursor.getFloat(offset + 6), // accuracy
            cursor.getFloat(offset + 7), // bearing
            cursor.getFloat(offset + 8), // speed
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // provider
            cursor.getInt(offset + 10) // pointStatus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackPoint entity, int offset) {
        // Uses the same offsets as the constructor form but writes into an existing entity,
        // replacing every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.getDouble(offset + 4));
        entity.setAltitude(cursor.getDouble(offset + 5));
        entity.setAccuracy(cursor.getFloat(offset + 6));
        entity.setBearing(cursor.getFloat(offset + 7));
        entity.setSpeed(cursor.getFloat(offset + 8));
        entity.setProvider(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPointStatus(cursor.getInt(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackPoint entity, long rowId) {
        // rowId is the id SQLite gave the new row; for example, a point inserted as row 40 gets id
        // 40, and 40 is returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackPoint entity) {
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
        // Returning true lets the base class run update on TrackPoint rows.
        return true;
    }

    /** Internal query to resolve the "trackPoints" to-many relationship of Track, in recording order. */
    public List<TrackPoint> _queryTrack_TrackPoints(Long trackId) {
        // Selects every row with the given TRACK_ID, sorted by ascending id; a track with no
        // points yields an empty list.
        return queryBuilder().where(Properties.TrackId.eq(trackId)).orderAsc(Properties.Id).list();
    }

}
