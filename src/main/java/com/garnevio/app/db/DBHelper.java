/*
 * Opens the app's SQLite database through MyDBHelper and registers SearchKey as its one table
 * class.
 */
package com.garnevio.app.db;

import android.content.Context;

import com.garnevio.app.bean.SearchKey;
import com.garnevio.app.utils.Utils;
import com.sqlite.util.MyDBHelper;

public class DBHelper extends MyDBHelper {

	private static final Class<?>[] clazz = {SearchKey.class};

	public DBHelper(Context context, String dbname) {
		// The name gets a .db suffix, so "history" opens history.db. The version passed is
		// whatever Utils.getVersionCode returns.
		super(context, dbname + ".db", null, Utils.getVersionCode(context), clazz);
	}
	
}
