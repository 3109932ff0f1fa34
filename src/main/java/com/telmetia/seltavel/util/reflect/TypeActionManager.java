/*
 * Maps a field's class to a TypeAction that writes a value into a SharedPreferences editor and
 * reads it back onto a field; getTypeAction returns a no-op action for any unmapped class. The
 * single instance is built lazily under a lock and fills the map once, with each primitive and its
 * wrapper sharing one action. Every mapped action extends Action, which removes the key on a null
 * value and leaves the field untouched when the key is absent.
 */
package com.telmetia.seltavel.util.reflect;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 按字段类型选择把值写入、读出 SharedPreferences 的方式。支持 boolean、int、long、float、double、
 * String 及其包装类型；其它类型的字段不保存也不读取。
 */
public class TypeActionManager {

	/**
	 * 一种字段类型的存取方式
	 */
	public interface TypeAction {
		void putToSharePreference(SharedPreferences.Editor editor, String key, Object value);

		/**
		 * 偏好里有 key 时，把值读出并设到 obj 的 field 上
		 */
		void getFromPreference(SharedPreferences sp, String key, Object obj, Field field);
	}

	private static TypeActionManager instance;

	/**
	 * Lookup is by exact class, so a field declared as Object or Number gets the ignore action
	 * even when it holds a mapped value.
	 */
	private final HashMap<Class<?>, TypeAction> actions = new HashMap<Class<?>, TypeAction>();

	/**
	 * Returned for unmapped types: saving writes nothing and loading leaves the field as it is.
	 */
	private final TypeAction ignore = new TypeAction() {
		@Override
		public void putToSharePreference(SharedPreferences.Editor editor, String key, Object value) {
		}

		@Override
		public void getFromPreference(SharedPreferences sp, String key, Object obj, Field field) {
		}
	};

	private TypeActionManager() {
		TypeAction bool = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				editor.putBoolean(key, (Boolean) value);
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return sp.getBoolean(key, false);
			}
		};
		TypeAction integer = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				editor.putInt(key, (Integer) value);
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return sp.getInt(key, 0);
			}
		};
		TypeAction lng = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				editor.putLong(key, (Long) value);
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return sp.getLong(key, 0);
			}
		};
		TypeAction flt = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				editor.putFloat(key, (Float) value);
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return sp.getFloat(key, 0);
			}
		};
		// SharedPreferences 没有 double，按位存成 long，不丢精度
		TypeAction dbl = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				// For 1.5 the stored long is its IEEE 754 bit pattern, and longBitsToDouble turns
				// that back into exactly 1.5.
				editor.putLong(key, Double.doubleToRawLongBits((Double) value));
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return Double.longBitsToDouble(sp.getLong(key, 0));
			}
		};
		TypeAction string = new Action() {
			@Override
			void put(SharedPreferences.Editor editor, String key, Object value) {
				editor.putString(key, (String) value);
			}

			@Override
			Object get(SharedPreferences sp, String key) {
				return sp.getString(key, null);
			}
		};
		actions.put(boolean.class, bool);
		actions.put(Boolean.class, bool);
		actions.put(int.class, integer);
		actions.put(Integer.class, integer);
		actions.put(long.class, lng);
		actions.put(Long.class, lng);
		actions.put(float.class, flt);
		actions.put(Float.class, flt);
		actions.put(double.class, dbl);
		actions.put(Double.class, dbl);
		actions.put(String.class, string);
	}

	public static synchronized TypeActionManager getInstance() {
		// Being synchronized keeps two threads from each building an instance and filling separate
		// maps.
		if (instance == null) {
			instance = new TypeActionManager();
		}
		return instance;
	}

	public TypeAction getTypeAction(Class<?> type) {
		TypeAction action = actions.get(type);
		return action != null ? action : ignore;
	}

	/**
	 * null 值写入时删除 key
	 */
	private abstract static class Action implements TypeAction {
		abstract void put(SharedPreferences.Editor editor, String key, Object value);

		abstract Object get(SharedPreferences sp, String key);

		@Override
		public void putToSharePreference(SharedPreferences.Editor editor, String key, Object value) {
			if (value == null) {
				// Removing rather than skipping means a field cleared to null also clears a value
				// saved earlier; only wrapper and String fields can be null here.
				editor.remove(key);
			} else {
				put(editor, key, value);
			}
		}

		@Override
		public void getFromPreference(SharedPreferences sp, String key, Object obj, Field field) {
			// Without this check the get defaults of false, 0 or null would overwrite a field's
			// own initial value for a key that was never saved.
			if (!sp.contains(key)) {
				return;
			}
			try {
				// field.set unboxes the wrapper for a primitive field, so an int field receives
				// the Integer that getInt returned.
				field.set(obj, get(sp, key));
			} catch (IllegalAccessException e) {
				// The access failure is printed and does not reach the caller; the field keeps its
				// previous value.
				e.printStackTrace();
			}
		}
	}
}
