/*
 * Binds one entity field to one column and converts in both directions. putValue reads the field
 * into ContentValues for FinalDb.save, setValue writes the cursor's current row back for
 * FinalDb.query, and getDataType supplies the SQL type for the CREATE statement. setField must run
 * before any of these, since it makes the field accessible and they all read it.
 */
package com.calvedor.afinal.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 数据库表字段: a column and the entity field it maps. Supported field types: String, boolean,
 * int, long, float, double and their wrappers.
 */
public class Property {
	private String column;
	private Field field;

	/**
	 * FinalDb skips fields whose type fails this test, so collections and nested objects never get
	 * columns.
	 */
	public static boolean isSupported(Class<?> type) {
		return type == String.class || type == boolean.class
				|| type == Boolean.class || type == int.class
				|| type == Integer.class || type == long.class
				|| type == Long.class || type == float.class
				|| type == Float.class || type == double.class
				|| type == Double.class;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setField(Field field) {
		field.setAccessible(true);
		this.field = field;
	}

	/**
	 * boolean, int and long all map to INTEGER; putValue and setValue rely on the same grouping.
	 */
	public String getDataType() {
		Class<?> type = field.getType();
		if (type == String.class)
			return "TEXT";
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class)
			return "REAL";
		return "INTEGER";
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putValue(Object entity, ContentValues values) {
		Object value = getValue(entity);
		// A Boolean is stored as 1 or 0, Integer and Long widen to long, and Float and Double
		// widen to double. A null wrapper becomes SQL NULL.
		if (value == null)
			values.putNull(column);
		else if (value instanceof Boolean)
			values.put(column, (Boolean) value);
		else if (value instanceof Integer || value instanceof Long)
			values.put(column, ((Number) value).longValue());
		else if (value instanceof Number)
			values.put(column, ((Number) value).doubleValue());
		else
			values.put(column, value.toString());
	}

	/**
	 * Sets the field from the cursor's current row; a NULL leaves a primitive field unchanged.
	 */
	public void setValue(Object entity, Cursor cursor) {
		int index = cursor.getColumnIndex(column);
		// A column absent from the cursor, or a NULL in it, keeps whatever value the constructor
		// gave the field.
		if (index < 0 || cursor.isNull(index))
			return;
		Class<?> type = field.getType();
		Object value;
		// Any stored integer other than 0 reads back as true, matching the 1/0 written by
		// putValue. The last branch reads double and Double.
		if (type == String.class)
			value = cursor.getString(index);
		else if (type == boolean.class || type == Boolean.class)
			value = cursor.getInt(index) != 0;
		else if (type == int.class || type == Integer.class)
			value = cursor.getInt(index);
		else if (type == long.class || type == Long.class)
			value = cursor.getLong(index);
		else if (type == float.class || type == Float.class)
			value = cursor.getFloat(index);
		else
			value = cursor.getDouble(index);
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
