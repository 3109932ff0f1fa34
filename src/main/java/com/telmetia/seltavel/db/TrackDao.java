/*
 * Maps Track entities to and from the TRACK table under greenDAO's AbstractDao, which calls these
 * methods. createTable and dropTable manage the schema, and bindValues fills insert and update
 * statements. readKey and both readEntity forms turn cursor rows back into objects, and
 * updateKeyAfterInsert writes SQLite's new row id back into the entity. The column order in
 * Properties, the CREATE TABLE statement, the bind indices and the cursor offsets must all agree,
 * with the bind index one more than the property ordinal. attachEntity gives each Track the
 * session the DAO was built with.
 */
package com.telmetia.seltavel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK".
 */
public class TrackDao extends AbstractDao<Track, Long> {

    /**
     * Same table name as the one written into the SQL of createTable and dropTable, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column's position in the row. readEntity
         * reads that column at offset + ordinal and bindValues binds it at ordinal + 1, so Id is
         * read at offset + 0 and bound as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UniqueMack = new Property(1, String.class, "uniqueMack", false, "UNIQUE_MACK");
        public final static Property Version = new Property(2, Integer.class, "version", false, "VERSION");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * BeginTime is the only time declared as primitive long, which matches its NOT NULL
         * column; TrackDb's queries sort on it.
         */
        public final static Property BeginTime = new Property(5, long.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(6, Long.class, "endTime", false, "END_TIME");
        public final static Property PointsNum = new Property(7, Integer.class, "pointsNum", false, "POINTS_NUM");
        public final static Property FirstPointTime = new Property(8, Long.class, "firstPointTime", false, "FIRST_POINT_TIME");
        public final static Property LastPointTime = new Property(9, Long.class, "lastPointTime", false, "LAST_POINT_TIME");
        public final static Property MovingTime = new Property(10, Long.class, "movingTime", false, "MOVING_TIME");
        public final static Property MovingDistance = new Property(11, Double.class, "movingDistance", false, "MOVING_DISTANCE");
        public final static Property SimulateTime = new Property(12, Long.class, "simulateTime", false, "SIMULATE_TIME");
        public final static Property RecordStatus = new Property(13, Integer.class, "recordStatus", false, "RECORD_STATUS");
        public final static Property ConsumeCalorie = new Property(14, Double.class, "consumeCalorie", false, "CONSUME_CALORIE");
        public final static Property RunTrackImage = new Property(15, String.class, "runTrackImage", false, "RUN_TRACK_IMAGE");
        public final static Property Location = new Property(16, String.class, "location", false, "LOCATION");
        public final static Property UserId = new Property(17, String.class, "userId", false, "USER_ID");
        /**
         * Upload and StepNumber use int rather than Integer, so they are always bound and never
         * read back as null.
         */
        public final static Property Upload = new Property(18, int.class, "upload", false, "UPLOAD");
        public final static Property StepNumber = new Property(19, int.class, "stepNumber", false, "STEP_NUMBER");
        public final static Property Place = new Property(20, String.class, "place", false, "PLACE");
    }

    /**
     * Kept so attachEntity can hand it to every Track this DAO attaches.
     */
    private DaoSession daoSession;

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists a second call on an existing table does nothing; without the flag
        // SQLite raises an error for a table that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY is SQLite's alias for the row id, so an insert that leaves it
        // NULL is given the next row id; BEGIN_TIME, UPLOAD and STEP_NUMBER are the only columns
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UNIQUE_MACK\" TEXT," + // 1: uniqueMack
                "\"VERSION\" INTEGER," + // 2: version
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"BEGIN_TIME\" INTEGER NOT NULL ," + // 5: beginTime
                "\"END_TIME\" INTEGER," + // 6: endTime
                "\"POINTS_NUM\" INTEGER," + // 7: pointsNum
                "\"FIRST_POINT_TIME\" INTEGER," + // 8: firstPointTime
                "\"LAST_POINT_TIME\" INTEGER," + // 9: lastPointTime
                "\"MOVING_TIME\" INTEGER," + // 10: movingTime
                "\"MOVING_DISTANCE\" REAL," + // 11: movingDistance
                "\"SIMULATE_TIME\" INTEGER," + // 12: simulateTime
                "\"RECORD_STATUS\" INTEGER," + // 13: recordStatus
                "\"CONSUME_CALORIE\" REAL," + // 14: consumeCalorie
                "\"RUN_TRACK_IMAGE\" TEXT," + // 15: runTrackImage
                "\"LOCATION\" TEXT," + // 16: location
                "\"USER_ID\" TEXT," + // 17: userId
                "\"UPLOAD\" INTEGER NOT NULL ," + // 18: upload
                "\"STEP_NUMBER\" INTEGER NOT NULL ," + // 19: stepNumber
                "\"PLACE\" TEXT);"); // 20: place
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that is not there is a no-op instead of an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        // The statement can be reused between entities, and clearBindings resets every parameter
        // to NULL; without it, a field skipped below because it is null would keep the previous
        // entity's value.
        stmt.clearBindings();

        // getId reads a missing id as 0, so 0 is left unbound for SQLite to assign.
        Long id = entity.getId();
        // Left unbound, parameter 1 stays NULL after clearBindings, which lets SQLite pick the row
        // id for the INTEGER PRIMARY KEY column; any other id is written as given.
        if (id != 0) {
            stmt.bindLong(1, id);
        }
        // Each nullable field goes through bindString, bindLong or an inline null check, so a null
        // value leaves its parameter NULL. Parameters are the column ordinal plus one: uniqueMack,
        // ordinal 1, is parameter 2.
        bindString(stmt, 2, entity.getUniqueMack());
        bindLong(stmt, 3, entity.getVersion());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getDescription());
        // beginTime, upload and stepNumber are bound directly with no null check, matching their
        // NOT NULL columns.
        stmt.bindLong(6, entity.getBeginTime());
        bindLong(stmt, 7, entity.getEndTime());
        bindLong(stmt, 8, entity.getPointsNum());
        bindLong(stmt, 9, entity.getFirstPointTime());
        bindLong(stmt, 10, entity.getLastPointTime());
        bindLong(stmt, 11, entity.getMovingTime());
        // There is no helper for Double, so movingDistance and consumeCalorie are checked for null
        // inline before bindDouble.
        Double movingDistance = entity.getMovingDistance();
        if (movingDistance != null) {
            stmt.bindDouble(12, movingDistance);
        }
        bindLong(stmt, 13, entity.getSimulateTime());
        bindLong(stmt, 14, entity.getRecordStatus());
        Double consumeCalorie = entity.getConsumeCalorie();
        if (consumeCalorie != null) {
            stmt.bindDouble(15, consumeCalorie);
        }
        bindString(stmt, 16, entity.getRunTrackImage());
        bindString(stmt, 17, entity.getLocation());
        bindString(stmt, 18, entity.getUserID());
        stmt.bindLong(19, entity.getUpload());
        stmt.bindLong(20, entity.getStepNumber());
        bindString(stmt, 21, entity.getPlace());
    }

    /**
     * When value is null the parameter is left unbound, so it stays NULL after clearBindings.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Takes Number so that Integer fields such as version, pointsNum and recordStatus and the Long
     * fields can share it; both are stored through longValue(), and null leaves the parameter
     * NULL.
     */
    private static void bindLong(SQLiteStatement stmt, int index, Number value) {
        if (value != null) {
            stmt.bindLong(index, value.longValue());
        }
    }

    /**
     * The base class calls this when it attaches an entity. super runs first, and then the Track
     * receives this DAO's session.
     */
    @Override
    protected void attachEntity(Track entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Id has ordinal 0, so the key sits at offset + 0; a NULL column gives a null key, because
        // getLong cannot return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // offset is where TRACK's columns begin in the cursor row (0 for a plain query on this
        // table), so column n is read at offset + n. Nullable columns are checked with isNull
        // first, because getLong, getInt and getDouble cannot return null. The three NOT NULL
        // columns are read directly.
        Track entity = new Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uniqueMack
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getLong(offset + 5), // beginTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // endTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pointsNum
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // firstPointTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastPointTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // movingTime
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // movingDistance
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // simulateTime
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // recordStatus
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // consumeCalorie
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // runTrackImage
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // location
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userId
            cursor.getInt(offset + 18), // upload
            cursor.getInt(offset + 19), // stepNumber
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // place
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // Uses the same mapping as the constructor form but fills an existing entity, overwriting
        // every field including id, so the reads must keep the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUniqueMack(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginTime(cursor.getLong(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPointsNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFirstPointTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setLastPointTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setMovingTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMovingDistance(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setSimulateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRecordStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setConsumeCalorie(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setRunTrackImage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocation(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpload(cursor.getInt(offset + 18));
        entity.setStepNumber(cursor.getInt(offset + 19));
        entity.setPlace(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        // rowId is the id SQLite gave the inserted row, which is the same value as _id. For
        // example, an insert with id left unbound that lands as row 12 sets the Track's id to 12
        // and returns 12.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Track entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update() on Track rows.
        return true;
    }

}
