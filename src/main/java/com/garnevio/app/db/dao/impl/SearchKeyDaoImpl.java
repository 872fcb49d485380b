/*
 * Binds the generic BaseDaoImpl to SearchKey, so its find, insert and delete calls work on the
 * SearchKey table.
 */
package com.garnevio.app.db.dao.impl;

import android.content.Context;

import com.garnevio.app.bean.SearchKey;
import com.garnevio.app.db.DBHelper;
import com.garnevio.app.db.dao.SearchKeyDao;
import com.sqlite.dao.impl.BaseDaoImpl;

public class SearchKeyDaoImpl extends BaseDaoImpl<SearchKey> implements SearchKeyDao {

	public SearchKeyDaoImpl(Context context, String dbname) {
		// Each DAO builds its own DBHelper on the named database.
		super(new DBHelper(context, dbname), SearchKey.class);
	}

}
