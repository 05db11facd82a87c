/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry).
 * It stores models in the device's SQLite database "litepal.db" through SQLiteOpenHelper:
 * one table per model class, named after the class's simple name, with an autoincrement "id"
 * plus one lower-case column per non-static, non-transient field of a simple type (String,
 * primitives and their boxes), inherited fields included up to DataSupport. Tables are created
 * on first use. Only the members this app calls exist. No network.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

	private static final String DB_NAME = "litepal.db";

	private static Helper sHelper;
	private static Context sHelperContext;
	private static final Set<String> sCreatedTables = new HashSet<String>();

	/** Query built by {@link #where}; values are bound as parameters. */
	public static class ClusterQuery {
		private final String[] conditions;
		private String orderBy;
		private String limit;

		ClusterQuery(String[] conditions) {
			this.conditions = conditions;
		}

		public ClusterQuery order(String column) {
			orderBy = column;
			return this;
		}

		public ClusterQuery limit(int value) {
			limit = String.valueOf(value);
			return this;
		}

		public <T> List<T> find(Class<T> modelClass) {
			SQLiteDatabase db = database(modelClass);
			Cursor cursor = db.query(tableName(modelClass), null, selection(conditions), selectionArgs(conditions),
					null, null, orderBy, limit);
			List<T> result = new ArrayList<T>();
			try {
				List<Field> fields = columnFields(modelClass);
				while (cursor.moveToNext()) {
					result.add(readRow(modelClass, fields, cursor));
				}
			} finally {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * @param conditions the WHERE clause with "?" placeholders, followed by the values
	 */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Inserts every model in one transaction; the tables are made before it, as the transaction holds the connection. */
	public static void saveAll(Collection<? extends DataSupport> models) {
		if (models == null || models.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		for (DataSupport model : models) {
			db = database(model.getClass());
		}
		db.beginTransaction();
		try {
			for (DataSupport model : models) {
				// Unlike LitePal, the generated row id is never given back to the saved model.
				db.insertOrThrow(tableName(model.getClass()), null, toValues(model));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** @return the number of rows deleted; without conditions every row of the table */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(tableName(modelClass), selection(conditions), selectionArgs(conditions));
	}

	/** @return the number of rows updated; without conditions every row of the table */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		// SQLite matches column names case-insensitively, so the keys need no mapping
		return database(modelClass).update(tableName(modelClass), values, selection(conditions), selectionArgs(conditions));
	}

	// ---------------------------------------------------------------- internals

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tables are created on first use
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Opens the database (again, if the application changed) and creates the model's table. */
	private static synchronized SQLiteDatabase database(Class<?> modelClass) {
		Context context = LitePalApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("LitePalApplication is not running");
		}
		if (sHelper == null || sHelperContext != context) {
			sHelper = new Helper(context);
			sHelperContext = context;
			sCreatedTables.clear();
		}
		SQLiteDatabase db = sHelper.getWritableDatabase();
		String table = tableName(modelClass);
		if (!sCreatedTables.contains(table)) {
			// CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to a
			// model later gets no column; LitePal instead adds columns when the database version
			// is raised.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columnFields(modelClass)) {
				sql.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
			}
			db.execSQL(sql.append(')').toString());
			sCreatedTables.add(table);
		}
		return db;
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	private static String columnName(Field f) {
		return f.getName().toLowerCase(Locale.US);
	}

	private static String selection(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] selectionArgs(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/**
	 * Fields of any other type, java.util.Date and char included, are neither stored nor read
	 * back, though LitePal maps both.
	 */
	private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(String.class,
			int.class, Integer.class, long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
			boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);

	/** Stored fields: non-static, non-transient, simple type, not named id, from the class up to DataSupport. */
	private static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Any field named id is left out, so find never fills it; LitePal maps such a
				// field to the id column.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| !SIMPLE_TYPES.contains(f.getType()) || "id".equalsIgnoreCase(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static ContentValues toValues(DataSupport model) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columnFields(model.getClass())) {
				String col = columnName(f);
				Object v = f.get(model);
				if (v == null) {
					values.putNull(col);
				} else if (v instanceof String) {
					values.put(col, (String) v);
				} else if (v instanceof Boolean) {
					values.put(col, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(col, ((Number) v).doubleValue());
				} else {
					values.put(col, ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static <T> T readRow(Class<T> modelClass, List<Field> fields, Cursor cursor) {
		try {
			Constructor<T> ctor = modelClass.getDeclaredConstructor();
			ctor.setAccessible(true);
			T model = ctor.newInstance();
			for (Field f : fields) {
				int idx = cursor.getColumnIndex(columnName(f));
				if (idx < 0 || cursor.isNull(idx)) {
					continue;
				}
				Class<?> t = f.getType();
				Object v;
				if (t == String.class) {
					v = cursor.getString(idx);
				} else if (t == int.class || t == Integer.class) {
					v = cursor.getInt(idx);
				} else if (t == long.class || t == Long.class) {
					v = cursor.getLong(idx);
				} else if (t == short.class || t == Short.class) {
					v = cursor.getShort(idx);
				} else if (t == byte.class || t == Byte.class) {
					v = (byte) cursor.getInt(idx);
				} else if (t == boolean.class || t == Boolean.class) {
					v = cursor.getInt(idx) != 0;
				} else if (t == float.class || t == Float.class) {
					v = cursor.getFloat(idx);
				} else {
					v = cursor.getDouble(idx);
				}
				f.set(model, v);
			}
			return model;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + modelClass.getName(), e);
		}
	}
}
