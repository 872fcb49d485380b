/*
 * Declares the data-access type for SearchKey rows; it adds nothing to BaseDao.
 */
package com.garnevio.app.db.dao;

import com.garnevio.app.bean.SearchKey;
import com.sqlite.dao.BaseDao;

public interface SearchKeyDao extends BaseDao<SearchKey> {
	
	
}
