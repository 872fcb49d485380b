/*
 * Stand-in for the com.sqlite ORM's BaseDaoImpl (not served): reads and writes the rows of the
 * class's table (see MyDBHelper) through Android's SQLite, values always passed as arguments.
 */
package com.sqlite.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.sqlite.dao.BaseDao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BaseDaoImpl<T> implements BaseDao<T> {

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private final String table;

	public BaseDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		this.helper = helper;
		this.clazz = clazz;
		this.table = "\"" + clazz.getSimpleName() + "\"";
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = helper.getReadableDatabase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field f = clazz.getDeclaredField(cursor.getColumnName(i));
					f.setAccessible(true);
					if (cursor.isNull(i)) {
						continue;
					} else if (f.getType() == int.class || f.getType() == Integer.class) {
						f.set(entity, cursor.getInt(i));
					} else if (f.getType() == long.class || f.getType() == Long.class) {
						f.set(entity, cursor.getLong(i));
					} else {
						f.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("id")) {
					continue;
				}
				f.setAccessible(true);
				Object value = f.get(entity);
				values.put(f.getName(), value == null ? null : String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return helper.getWritableDatabase().insert(table, null, values);
	}

	@Override
	public void delete(int id) {
		helper.getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
	}
}
