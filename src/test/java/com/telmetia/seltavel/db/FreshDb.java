package com.telmetia.seltavel.db;

/**
 * Opens the app's database and empties it: DbManager keeps it open across the tests of one JVM,
 * and emptied tables hand out their row ids again, so points and paces go with the tracks.
 */
public final class FreshDb {

    private FreshDb() {
    }

    public static void open() {
        DbManager db = DbManager.getInstance();
        db.init();
        db.getTrackDao().deleteAll();
        db.getTrackPointDao().deleteAll();
        db.getTrackPaceDao().deleteAll();
        db.getStepDao().deleteAll();
    }
}
