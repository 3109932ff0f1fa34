/*
 * Holds local data for the chat helper. String and boolean settings go through HXPreferenceUtils,
 * which the constructor initialises first. Contacts, group records and the list of groups with
 * silenced messages go through SQL on the database that DbOpenHelper opens. Saves write rows with
 * replace or update, and each read builds a fresh map or list from the tables, so callers never
 * share a cached collection from here.
 */
package com.telmetia.seltavel.applib.easemob;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HXSDKHelper 的本地数据：环信账号和群组同步状态存在 HXPreferenceUtils，
 * 聊天联系人、群聊头像和屏蔽消息的群组存在 DbOpenHelper 的数据库中。
 */
public class DemoHXSDKModel {
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";
    private static final String KEY_GROUPS_SYNCED = "groups_synced";

    /**
     * These tables must already have the columns the queries below name; this class creates none
     * of them.
     */
    private static final String USER_TABLE = "uers";
    private static final String PREF_TABLE = "pref";
    private static final String GROUP_TABLE = "chat_group";

    protected Context context;

    public DemoHXSDKModel(Context context) {
        this.context = context;
        // The account and sync methods call HXPreferenceUtils.getInstance(), so init must run here
        // before any of them.
        HXPreferenceUtils.init(context);
    }

    /**
     * 只在应用的主进程中初始化环信
     */
    public String getAppProcessName() {
        // Returns the package name, which Android uses as the default name of an app's main
        // process.
        return context.getPackageName();
    }

    public boolean isSandboxMode() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean saveHXId(String hxId) {
        // Returns what HXPreferenceUtils.putString reports; getHXId reads the same key back.
        return HXPreferenceUtils.getInstance().putString(KEY_HX_ID, hxId);
    }

    public String getHXId() {
        return HXPreferenceUtils.getInstance().getString(KEY_HX_ID);
    }

    public boolean savePassword(String pwd) {
        return HXPreferenceUtils.getInstance().putString(KEY_PASSWORD, pwd);
    }

    public String getPwd() {
        return HXPreferenceUtils.getInstance().getString(KEY_PASSWORD);
    }

    public boolean isGroupsSynced() {
        return HXPreferenceUtils.getInstance().getBoolean(KEY_GROUPS_SYNCED);
    }

    public void setGroupsSynced(boolean synced) {
        HXPreferenceUtils.getInstance().putBoolean(KEY_GROUPS_SYNCED, synced);
    }

    /**
     * 屏蔽了消息提醒的群组id，没有时返回null
     */
    public List<String> getDisabledGroups() {
        List<String> groups = null;
        // Only the first row is read, which matches setDisabledGroups keeping a single row of
        // comma-joined ids.
        Cursor cursor = getDatabase().rawQuery("select disabled_groups from " + PREF_TABLE, null);
        // Null and empty strings both give null. For example, a stored "g1,g2" becomes the list
        // [g1, g2].
        if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
            // Copied into an ArrayList so callers can add or remove ids, because Arrays.asList
            // alone returns a fixed-size list.
            groups = new ArrayList<>(Arrays.asList(cursor.getString(0).split(",")));
        }
        cursor.close();
        return groups;
    }

    public void setDisabledGroups(List<String> groups) {
        ContentValues values = new ContentValues();
        // groups must be non-null. An empty list stores an empty string, which getDisabledGroups
        // reads back as null.
        values.put("disabled_groups", TextUtils.join(",", groups));
        SQLiteDatabase db = getDatabase();
        // Updates every existing row first and inserts only when there was none, so repeated saves
        // keep a single row.
        if (db.update(PREF_TABLE, values, null, null) == 0) {
            db.insert(PREF_TABLE, null, values);
        }
    }

    public void saveContactList(List<ChatUserInfo> contacts) {
        SQLiteDatabase db = getDatabase();
        // One transaction covers the whole list. endTransaction in finally commits only after
        // setTransactionSuccessful, so an exception partway through writes none of the contacts.
        db.beginTransaction();
        try {
            for (ChatUserInfo contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("username", contact.getId());
                values.put("nick", contact.getNickname());
                values.put("avatar", contact.getAvatar());
                values.put("rmuserid", contact.userId);
                // replace is SQLite's insert-or-replace, so a row that clashes with an existing
                // one on a unique key takes that row's place rather than failing.
                db.replace(USER_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Map<String, ChatUserInfo> getContactList() {
        Map<String, ChatUserInfo> contacts = new HashMap<>();
        Cursor cursor = getDatabase().rawQuery("select username, nick, avatar, rmuserid from " + USER_TABLE, null);
        // Each row becomes a new ChatUserInfo; if rows share a username, the last one read wins in
        // the map.
        while (cursor.moveToNext()) {
            ChatUserInfo contact = new ChatUserInfo();
            contact.setId(cursor.getString(0));
            contact.setNickname(cursor.getString(1));
            contact.setAvatar(cursor.getString(2));
            // rmuserid goes into the public userId field, mirroring how saveContactList writes it.
            contact.userId = cursor.getString(3);
            contacts.put(contact.getId(), contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * 保存环信群组对应的跑团id和群聊头像（逗号分隔的成员头像）
     */
    public void saveEMGroupIDWithRMGroupId(String emGroupId, String rmGroupId, String avatar) {
        ContentValues values = new ContentValues();
        values.put("emgroupid", emGroupId);
        values.put("rmgroupid", rmGroupId);
        values.put("avatar", avatar);
        // replace again, so a new record that clashes on a unique key takes the old record's
        // place.
        getDatabase().replace(GROUP_TABLE, null, values);
    }

    public Map<String, SimpleEasemobGroup> getGroupList() {
        Map<String, SimpleEasemobGroup> groups = new HashMap<>();
        Cursor cursor = getDatabase().rawQuery("select emgroupid, rmgroupid, avatar from " + GROUP_TABLE, null);
        while (cursor.moveToNext()) {
            SimpleEasemobGroup group = new SimpleEasemobGroup();
            group.setId(cursor.getString(0));
            group.setRmGroupId(cursor.getString(1));
            group.setAvatar(cursor.getString(2));
            // Keyed by the chat group id; a repeated id keeps the last row read.
            groups.put(group.getId(), group);
        }
        cursor.close();
        return groups;
    }

    private SQLiteDatabase getDatabase() {
        // Every read and write asks DbOpenHelper for the writable database. Each reader closes its
        // own cursor, and the database itself is not closed here.
        return DbOpenHelper.getInstance(context).getWritableDatabase();
    }
}
