/*
 * An immutable count record for one station, keyed by station id and set once in the constructor
 * with no setters.
 */
package com.garnevio.app.vo;

/**
 * 一个站点的车位总数和可借车辆数
 */
public class BicycleNumberInfo {

	private int id;
	private int capacity;
	private int available;

	public BicycleNumberInfo(int id, int capacity, int available) {
		this.id = id;
		this.capacity = capacity;
		this.available = available;
	}

	public int getId() {
		return id;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getAvailable() {
		return available;
	}
}
