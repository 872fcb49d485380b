/*
 * Keeps a list of saved search keys without duplicates, on top of one shared DAO.
 */
package com.garnevio.app.db.manage;

import android.content.Context;

import com.garnevio.app.bean.SearchKey;
import com.garnevio.app.db.dao.SearchKeyDao;
import com.garnevio.app.db.dao.impl.SearchKeyDaoImpl;

import java.util.List;

public class SearchKeyDBManager {

	private static SearchKeyDBManager manager;
	
	private SearchKeyDao mSearchKeyDao;

	private SearchKeyDBManager(Context context, String dbname) {
		mSearchKeyDao = new SearchKeyDaoImpl(context, dbname);
	}

	/**
	 * Later calls return the first instance, whatever context or dbname they pass, until destory
	 * clears it.
	 */
	public static SearchKeyDBManager getManager(Context context, String dbname) {
		if (manager == null) {
			manager = new SearchKeyDBManager(context, dbname);
		}
		return manager;
	}

	public static void destory() {
		if (manager != null) {
			manager = null;
		}
	}

	public void saveSearchKey(String key) {
		SearchKey searchKey = new SearchKey();
		searchKey.setKey(key);

		// Looks up rows whose key equals the new one. The insert runs only when none match, so
		// saving "bus" twice leaves one row.
		List<SearchKey> result = mSearchKeyDao.find(new String[]{"id"}, " key =? ", new String[]{key}, null, null, null, null);
		if (result.size() == 0) {
			mSearchKeyDao.insert(searchKey);
		}
	}

	public List<SearchKey> querySearchKeyList() {
		return mSearchKeyDao.find();
	}

	/**
	 * Loads every row first, then deletes each by its id; an empty table does nothing.
	 */
	public void clearKey() {
		List<SearchKey> listSearchKey = querySearchKeyList();
		for (SearchKey searchKey : listSearchKey) {
			mSearchKeyDao.delete(searchKey.getId());
		}
	}
}
