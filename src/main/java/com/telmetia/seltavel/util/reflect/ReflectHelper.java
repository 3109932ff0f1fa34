/*
 * Gathers an object's instance fields by name and builds objects through their no-argument
 * constructor, with Java access checks turned off in both cases.
 */
package com.telmetia.seltavel.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 反射工具：PreferencesUtils 按字段名把对象存进、读出 SharedPreferences。
 */
public class ReflectHelper {

	private ReflectHelper() {
	}

	/**
	 * 对象所属类（含父类，直到 Object）中非静态、非合成字段，按字段名索引，已设为可访问
	 */
	public static HashMap<String, Field> getFields(Object obj) {
		HashMap<String, Field> fields = new HashMap<String, Field>();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// The walk starts at the object's own class, so when a subclass and a parent
				// declare the same name, the subclass's field is kept and the parent's is skipped.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| fields.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
		return fields;
	}

	/**
	 * 用无参构造函数新建对象
	 */
	public static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			// Any failure, including a missing no-argument constructor, becomes an unchecked
			// IllegalArgumentException that carries the cause.
			throw new IllegalArgumentException("cannot instantiate " + clazz.getName(), e);
		}
	}
}
