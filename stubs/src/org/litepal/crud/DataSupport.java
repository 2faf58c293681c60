// Stand-in for LitePal's DataSupport: a model class extending it is kept in a
// SQLite table of its own, named after the class, with an "id" primary key and
// one column per declared non-static String/int/long/boolean/double/float
// field. A model field named "id" receives the row id. Tables are created on
// first use. The database name comes from <dbname value="..."/> in
// assets/litepal.xml, else "litepal". Values always go in as parameters.
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps each model class in a SQLite table named after its simple class name, with one column per
 * stored field. save inserts a new row or updates the row whose id it already holds. where and
 * order build queries that find runs with the caller's ? arguments. All reads and writes share one
 * lazily opened database and lock on this class.
 */
public class DataSupport {

	private static final String DEFAULT_DB_NAME = "litepal";
	private static final String ID = "id";

	private static SQLiteDatabase database;
	private static final Set<String> createdTables = new HashSet<String>();

	private long baseObjId;

	public static ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.conditions = conditions;
		return query;
	}

	public static ClusterQuery order(String column) {
		ClusterQuery query = new ClusterQuery();
		query.orderBy = column;
		return query;
	}

	public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
		SQLiteDatabase db = tableFor(modelClass);
		return db.update(modelClass.getSimpleName(), values, ID + " = ?", new String[] { String.valueOf(id) });
	}

	public boolean save() {
		synchronized (DataSupport.class) {
			return insertOrUpdate();
		}
	}

	private boolean insertOrUpdate() {
		Class<?> modelClass = getClass();
		SQLiteDatabase db = tableFor(modelClass);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(modelClass)) {
				putValue(values, field.getName(), field.get(this));
			}
			if (baseObjId > 0) {
				db.update(modelClass.getSimpleName(), values, ID + " = ?", new String[] { String.valueOf(baseObjId) });
			} else {
				long rowId = db.insert(modelClass.getSimpleName(), null, values);
				if (rowId == -1) {
					return false;
				}
				baseObjId = rowId;
				setIdField(this, rowId);
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy) {
		SQLiteDatabase db = tableFor(modelClass);
		String selection = null;
		String[] selectionArgs = null;
		if (conditions != null && conditions.length > 0) {
			selection = conditions[0];
			selectionArgs = new String[conditions.length - 1];
			System.arraycopy(conditions, 1, selectionArgs, 0, selectionArgs.length);
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(modelClass.getSimpleName(), null, selection, selectionArgs, null, null, orderBy);
		try {
			List<Field> fields = columnFields(modelClass);
			while (cursor.moveToNext()) {
				Constructor<T> constructor = modelClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				T model = constructor.newInstance();
				long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
				((DataSupport) model).baseObjId = rowId;
				setIdField(model, rowId);
				for (Field field : fields) {
					readValue(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
				}
				result.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The fields stored as columns: declared, non-static, of a supported type, except "id". */
	private static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
					|| ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		}
	}

	private static void readValue(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(model, null);
			}
		} else if (type == String.class) {
			field.set(model, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(model, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(model, cursor.getLong(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(model, cursor.getInt(index) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(model, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(model, cursor.getFloat(index));
		}
	}

	private static void setIdField(Object model, long rowId) throws IllegalAccessException {
		for (Field field : model.getClass().getDeclaredFields()) {
			if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				if (field.getType() == int.class || field.getType() == Integer.class) {
					field.set(model, (int) rowId);
				} else if (field.getType() == long.class || field.getType() == Long.class) {
					field.set(model, rowId);
				}
			}
		}
	}

	/** Opens the database if needed and creates the model's table on first use. */
	private static SQLiteDatabase tableFor(Class<?> modelClass) {
		if (database == null) {
			// Unlike LitePal, which takes its Context from LitePal.initialize or
			// LitePalApplication, this stub finds the running Application through ActivityThread
			// and throws IllegalStateException outside an app process.
			Context context = applicationContext();
			database = context.openOrCreateDatabase(databaseName(context), Context.MODE_PRIVATE, null);
		}
		String table = modelClass.getSimpleName();
		// Tables are made on first use from the class's fields and never altered afterwards, so a
		// field added later gets no column in an existing table. LitePal instead creates and
		// upgrades tables from the mapping list and version in litepal.xml, while this stub reads
		// only dbname.
		if (!createdTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columnFields(modelClass)) {
				sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			}
			database.execSQL(sql.append(')').toString());
			createdTables.add(table);
		}
		return database;
	}

	/** The name given by <dbname value="..."/> in assets/litepal.xml, with ".db" added. */
	private static String databaseName(Context context) {
		String name = DEFAULT_DB_NAME;
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
						String value = parser.getAttributeValue(null, "value");
						if (value != null && value.trim().length() > 0) {
							name = value.trim();
						}
						break;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no readable litepal.xml: keep the default name
		}
		return name.endsWith(".db") ? name : name + ".db";
	}

	/** LitePal is never handed a Context by this app, so it takes the running Application's. */
	private static Context applicationContext() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				return app;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("LitePal needs a running Application", e);
		}
		throw new IllegalStateException("LitePal needs a running Application");
	}
}
