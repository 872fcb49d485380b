/*
 * Plain holder that pairs a row id with a search keyword string.
 */
package com.garnevio.app.bean;

/**
 * 搜索关键字，存于数据库表 SearchKey
 */
public class SearchKey {

	private int id;
	private String key;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
