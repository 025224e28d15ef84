/*
 * Maps plain Java objects to SQLite rows by reflection. create hands out one instance per database
 * file, and every public call goes through checkTable, which builds the class's TableInfo once
 * (cached in the static tables map) and then runs its CREATE TABLE IF NOT EXISTS, so a table
 * appears on first use. save turns each Property into ContentValues. query reverses this, building
 * one entity per cursor row through the public no-argument constructor. Both static maps are
 * shared by all instances and are touched only inside synchronized static methods.
 */
package com.calvedor.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvedor.afinal.annotation.sqlite.ManyToOne;
import com.calvedor.afinal.annotation.sqlite.OneToMany;
import com.calvedor.afinal.annotation.sqlite.Table;
import com.calvedor.afinal.annotation.sqlite.Transient;
import com.calvedor.afinal.db.table.Id;
import com.calvedor.afinal.db.table.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small afinal-style ORM. Each entity class has a table (@Table name, else the class name with
 * '.' as '_'), created when first needed. The class's own non-static fields of simple type are its
 * columns (@Property column, else the field name), unless @Transient, transient, @ManyToOne or
 * @OneToMany; lists and other objects are skipped. The key is the @Id field, else the field
 * "id", and is supplied by the caller.
 */
public class FinalDb {
	/**
	 * Keyed by the absolute database path, so two names that resolve to the same file share one
	 * connection.
	 */
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
	/**
	 * Column layout per entity class, built once and shared across all databases. A class without
	 * an id never enters it, so its error repeats on each call.
	 */
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * One shared connection per database file.
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb dao = daoMap.get(path);
		// A cached connection that was closed is replaced rather than returned, so callers never
		// get a closed database from here.
		if (dao == null || !dao.db.isOpen()) {
			dao = new FinalDb(context.openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null));
			daoMap.put(path, dao);
		}
		return dao;
	}

	/**
	 * Inserts the entity, replacing a row with the same id.
	 */
	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		for (Property property : table.properties)
			property.putValue(entity, values);
		// CONFLICT_REPLACE deletes any row with the same primary key before inserting. Saving an
		// entity twice with id "7" leaves one row holding the second values.
		db.insertWithOnConflict(table.name, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		// The id is bound as text through String.valueOf. A null id becomes "null" and deletes
		// only a row whose id is that text.
		db.delete(table.name, table.id.getColumn() + "=?",
				new String[] { String.valueOf(table.id.getValue(entity)) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		// strWhere is raw SQL with no bound arguments, and null deletes every row of the table.
		db.delete(checkTable(clazz).name, strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/**
	 * All rows matching a raw where clause (null for all); never null.
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null);
	}

	/**
	 * The row with this id, or null. No entity here has @OneToMany relations to load.
	 */
	public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
		// Same id binding as delete. Only the first matching row is returned, which with a primary
		// key is the only one.
		List<T> list = query(clazz, checkTable(clazz).id.getColumn() + "=?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> clazz, String selection, String[] args) {
		TableInfo table = checkTable(clazz);
		List<T> list = new ArrayList<T>();
		// Null columns selects every column. Properties whose column is absent from the result are
		// left untouched by setValue.
		Cursor cursor = db.query(table.name, null, selection, args, null, null,
				null);
		try {
			while (cursor.moveToNext()) {
				// Needs a public no-argument constructor; without one, the NoSuchMethodException
				// surfaces as IllegalStateException.
				T entity = clazz.getConstructor().newInstance();
				for (Property property : table.properties)
					property.setValue(entity, cursor);
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closing in finally releases the cursor even when building an entity fails midway.
			cursor.close();
		}
		return list;
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = getTableInfo(clazz);
		// Runs on every call. IF NOT EXISTS makes repeats no-ops, and an existing table keeps its
		// columns even if the class later gains fields.
		db.execSQL(table.createSql);
		return table;
	}

	private static synchronized TableInfo getTableInfo(Class<?> clazz) {
		TableInfo table = tables.get(clazz);
		if (table != null)
			return table;
		table = new TableInfo();
		Table t = clazz.getAnnotation(Table.class);
		table.name = t != null ? t.name() : clazz.getName().replace('.', '_');
		Field idField = null;
		// Pre-pass for an explicit @Id; if several fields carry it, the last one seen wins.
		for (Field field : clazz.getDeclaredFields())
			if (field.isAnnotationPresent(com.calvedor.afinal.annotation.sqlite.Id.class))
				idField = field;
		// getDeclaredFields covers only this class, so inherited fields such as Entity.cacheKey
		// never become columns. For NewsJingHua, Pics is skipped as unsupported, while id,
		// PageName, Title, IntroTitle, SubTitle, date, path and deleteShow become columns.
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod)
					|| field.isAnnotationPresent(Transient.class)
					|| field.isAnnotationPresent(ManyToOne.class)
					|| field.isAnnotationPresent(OneToMany.class)
					|| !Property.isSupported(field.getType()))
				continue;
			// Without any @Id, the field literally named "id" is the key. With an @Id present, an
			// "id" field is an ordinary column.
			boolean isId = idField == null ? field.getName().equals("id")
					: field.equals(idField);
			Property property = isId ? new Id() : new Property();
			property.setField(field);
			property.setColumn(columnOf(field));
			table.properties.add(property);
			if (isId)
				table.id = (Id) property;
		}
		// Checked before caching, so a class lacking a key fails here on every call instead of
		// producing a table without a primary key.
		if (table.id == null)
			throw new IllegalArgumentException(clazz + " has no id field");
		// Without @Table this builds e.g. CREATE TABLE IF NOT EXISTS com_calvedor_bean_NewsJingHua
		// (..., id TEXT PRIMARY KEY, ..., deleteShow INTEGER). PRIMARY KEY follows the id column
		// wherever it falls in the list.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(table.name).append(" (");
		for (Property property : table.properties) {
			// The separator goes before every column except the first.
			if (property != table.properties.get(0))
				sql.append(", ");
			sql.append(property.getColumn()).append(' ')
					.append(property.getDataType());
			if (property == table.id)
				sql.append(" PRIMARY KEY");
		}
		table.createSql = sql.append(')').toString();
		tables.put(clazz, table);
		return table;
	}

	private static String columnOf(Field field) {
		com.calvedor.afinal.annotation.sqlite.Id id = field
				.getAnnotation(com.calvedor.afinal.annotation.sqlite.Id.class);
		com.calvedor.afinal.annotation.sqlite.Property p = field
				.getAnnotation(com.calvedor.afinal.annotation.sqlite.Property.class);
		// @Id takes precedence over @Property. An annotation with an empty column falls back to
		// the field name.
		String column = id != null ? id.column() : p != null ? p.column() : "";
		return column.length() > 0 ? column : field.getName();
	}

	/**
	 * name is the SQL table, createSql its DDL, and id the key property, which is also present in
	 * properties.
	 */
	private static class TableInfo {
		String name;
		String createSql;
		Id id;
		List<Property> properties = new ArrayList<Property>();
	}
}
