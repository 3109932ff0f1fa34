/*
 * Maps Step to the STEP table. It defines the column list, the DDL, and the binding and reading
 * between entities and cursors or statements. Column positions are shared across Properties,
 * createTable, bindValues and both readEntity methods, so a change to one must be matched in the
 * others.
 */
package com.telmetia.seltavel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STEP".
 */
public class StepDao extends AbstractDao<Step, Long> {

    /**
     * Table name used by the base class; createTable and dropTable repeat it quoted.
     */
    public static final String TABLENAME = "STEP";

    /**
     * Properties of entity Step.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it must equal the cursor offset used in the
         * read methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property StrideFrequency = new Property(2, int.class, "strideFrequency", false, "STRIDE_FREQUENCY");
        public final static Property Stride = new Property(3, double.class, "stride", false, "STRIDE");
    }

    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Inserted right after CREATE TABLE, so true yields "CREATE TABLE IF NOT EXISTS".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with a null id gets the
        // next row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"STRIDE_FREQUENCY\" INTEGER NOT NULL ," + // 2: strideFrequency
                "\"STRIDE\" REAL NOT NULL );"); // 3: stride
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Step entity) {
        // Clears earlier bindings first, because the statement is reused and a skipped id would
        // otherwise keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and so goes in as NULL, which lets SQLite assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement indexes start at 1, one above the column ordinals in Properties.
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getStrideFrequency());
        stmt.bindDouble(4, entity.getStride());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this read start at a column other than 0 when the row holds columns from
        // more than one table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Step readEntity(Cursor cursor, int offset) {
        Step entity = new Step( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.getInt(offset + 2), // strideFrequency
            cursor.getDouble(offset + 3) // stride
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setStrideFrequency(cursor.getInt(offset + 2));
        entity.setStride(cursor.getDouble(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Step entity, long rowId) {
        // Writes the new row id into the entity, so after insert the object has its database key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Step entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so existing rows can be changed by update.
        return true;
    }

}
