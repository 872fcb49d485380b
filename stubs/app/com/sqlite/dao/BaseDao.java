/*
 * Stand-in for the com.sqlite ORM's BaseDao (not served): only the members the app calls.
 */
package com.sqlite.dao;

import java.util.List;

public interface BaseDao<T> {

	List<T> find();

	List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit);

	long insert(T entity);

	void delete(int id);
}
