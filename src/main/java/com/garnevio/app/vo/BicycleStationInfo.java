/*
 * A station record, Serializable with a fixed serialVersionUID. Id, name, address and coordinates
 * are fixed at construction. Capacity and available have setters, so a station's counts can be
 * refreshed in place without replacing the object.
 */
package com.garnevio.app.vo;

import java.io.Serializable;

/**
 * 自行车站点
 */
public class BicycleStationInfo implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable after changes that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	private int capacity;
	private int available;

	public BicycleStationInfo(int id, String name, String address, double latitude, double longitude,
			int capacity, int available) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.capacity = capacity;
		this.available = available;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}
}
