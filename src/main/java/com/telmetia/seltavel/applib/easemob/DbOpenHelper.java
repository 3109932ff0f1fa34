/*
 * Keeps one SQLite helper per process for the chat database, whose file name is the chat user id
 * followed by "_chat.db". The same four CREATE TABLE IF NOT EXISTS statements run on first
 * creation and on every version upgrade, so an upgrade only adds tables that are missing and never
 * alters or drops existing ones. closeDB closes the database and clears the shared instance, so
 * the next getInstance builds a fresh helper.
 */
package com.telmetia.seltavel.applib.easemob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 3;

	/**
	 * Set lazily by getInstance and cleared by closeDB.
	 */
	private static DbOpenHelper instance;

	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS uers ("
			+ "nick TEXT, "
			+ "avatar TEXT, "
			+ "rmuserid TEXT, "
			+ "username TEXT PRIMARY KEY);";


	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS new_friends_msgs ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username TEXT, "
			+ "groupid TEXT, "
			+ "groupname TEXT, "
			+ "reason TEXT, "
			+ "status INTEGER, "
			+ "isInviteFromMe INTEGER, "
			+ "time TEXT); ";

	private static final String PREF_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS pref" +
			" (disabled_groups TEXT, disabled_ids TEXT);";

	private static final String GROUP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS chat_group (" +

			"rmgroupid TEXT, " +
			"avatar TEXT, " +
			"emgroupid TEXT PRIMARY KEY);";

	private DbOpenHelper(Context context) {
		// The file name is computed once, when the helper is built, so it keeps pointing at the
		// same file until closeDB resets the instance.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the cached helper does not hold on to the
			// Activity or other short-lived context that was passed in.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		return HXSDKHelper.getInstance().getHXId() + "_chat.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(PREF_TABLE_CREATE);
		db.execSQL(GROUP_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(PREF_TABLE_CREATE);
		db.execSQL(GROUP_TABLE_CREATE);
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// Opens the file, creating it if needed, only to close it again.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
			// Cleared even when closing threw, so later calls always start over.
			instance=null;
		}
	}

}
