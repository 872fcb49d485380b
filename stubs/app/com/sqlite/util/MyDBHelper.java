/*
 * Stand-in for the com.sqlite ORM's MyDBHelper (not served): an SQLiteOpenHelper that keeps one
 * table per given class, named after the class, one column per instance field; "id" is the key.
 */
package com.sqlite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MyDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] classes;

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, Class<?>[] classes) {
		super(context, name, factory, version);
		this.classes = classes;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : classes) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
					.append(c.getSimpleName()).append("\" (");
			String sep = "";
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				sql.append(sep).append('"').append(f.getName()).append('"');
				if (f.getName().equals("id")) {
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(isInteger(f.getType()) ? " INTEGER" : " TEXT");
				}
				sep = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	/** Keeps the stored rows: tables a new version adds are created, existing ones stay. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	private static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}
}
