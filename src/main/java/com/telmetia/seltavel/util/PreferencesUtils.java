/*
 * Persists values in Android SharedPreferences in three ways: whole objects field by field, in a
 * file named after the object's class simple name; single typed values, in a file named after the
 * current user's UUID; and strings, in a file the caller names. The object methods take their
 * field map from ReflectHelper and pass each field to the action TypeActionManager returns for its
 * type, so saving, loading and removing all work on the same key set. Each write ends with commit,
 * which stores synchronously before returning. The per-user methods look up the current user on
 * every call, so their file follows whichever user UserManager returns at that moment.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.util.reflect.ReflectHelper;
import com.telmetia.seltavel.util.reflect.TypeActionManager;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PreferencesUtils {

	private PreferencesUtils() {
	}

	/**
	 * Writes each field's value under its map key through the type-specific action. A field that
	 * throws an access or argument error is logged and skipped, and the remaining fields are still
	 * committed.
	 */
	public static void saveObject(Object obj) {
		HashMap<String, Field> fieldsMap = ReflectHelper.getFields(obj);
		// Classes with the same simple name, even in different packages, resolve to the same
		// preferences file.
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(obj.getClass().getSimpleName(),
						Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		for (String key : fieldsMap.keySet()) {
			Field field = fieldsMap.get(key);
			try {
				TypeActionManager.getInstance().getTypeAction(field.getType())
						.putToSharePreference(editor, key, field.get(obj));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		editor.commit();
	}

	/**
	 * Creates an instance through ReflectHelper, fills it from the class-named file through the
	 * Object overload, and returns it.
	 */
	public static <T> T initFromSharePreference(Class<T> clazz) {
		T obj = ReflectHelper.newInstance(clazz);
		initFromSharePreference(obj);
		return obj;
	}

	/**
	 * Reads the same class-named file that saveObject writes. Unlike saveObject, nothing is caught
	 * here, so a runtime failure from a type action reaches the caller.
	 */
	public static void initFromSharePreference(Object obj) {
		HashMap<String, Field> fieldsMap = ReflectHelper.getFields(obj);
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(obj.getClass().getSimpleName(),
						Context.MODE_PRIVATE);
		for (String key : fieldsMap.keySet()) {
			Field field = fieldsMap.get(key);
			TypeActionManager.getInstance().getTypeAction(field.getType())
					.getFromPreference(sp, key, obj, field);
		}
	}

	/**
	 * Deletes only the keys of the object's current fields; any other keys in the class-named file
	 * stay.
	 */
	public static void removeObject(Object obj) {
		HashMap<String, Field> fieldsMap = ReflectHelper.getFields(obj);
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(obj.getClass().getSimpleName(),
						Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		for (String key : fieldsMap.keySet()) {
			editor.remove(key);
		}
		editor.commit();
	}

	public static void saveLong(long value, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(tag, value);
		ed.commit();
	}

	public static long getLong(String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		long value = 0;
		// Returns 0 when the tag was never saved, so a stored 0 and a missing value look the same.
		value = sp.getLong(tag, 0);
		return value;
	}

	public static void saveStr(String str, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(tag, str);
		ed.commit();
	}

	public static String getStr(String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		String value = "";
		// A missing tag yields the empty string.
		value = sp.getString(tag, "");
		return value;
	}

	/**
	 * Works like the per-user saveStr, but the caller supplies the file name, so values stored
	 * here do not follow user switches.
	 */
	public static void saveStr(String PREFERENCE_NAME, String str, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(tag, str);
		ed.commit();
	}

	public static String getStr(String PREFERENCE_NAME, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String value = "";
		value = sp.getString(tag, "");
		return value;
	}

	public static void saveBoolean(boolean isShow, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(tag, isShow);
		ed.commit();
	}

	public static boolean getBool(String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);

		// Unlike the other getters, an unsaved flag reads as true, not false.
		return sp.getBoolean(tag, true);
	}

	/**
	 * Lets the caller choose the value returned when the tag is absent.
	 */
	public static boolean getBool(String tag, boolean defaultV) {
		String pref_name = UserManager.getInstance().getUser().getUserUUID();
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		return sp.getBoolean(tag, defaultV);
	}

	public static void saveInt(int count, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(tag, count);
		ed.commit();
	}

	public static int getInt(String tag) {
		String PREFERENCE_NAME = UserManager.getInstance().getUser()
				.getUserUUID();
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns 0 for an unsaved tag.
		return sp.getInt(tag, 0);
	}

	public static void saveFloat(float time, String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putFloat(tag, time);
		ed.commit();
	}

	public static float getFloat(String tag) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(
						UserManager.getInstance().getUser().getUserUUID(),
						Context.MODE_PRIVATE);
		float time = 0;
		// An unsaved tag gives 0.
		time = sp.getFloat(tag, 0);
		return time;
	}

}
