/*
 * An immutable set of per-city map values, all set in the constructor and only read afterwards.
 */
package com.garnevio.app.vo;

/**
 * 城市设置：地图中心、缩放级别、站点坐标偏移，以及自行车气泡的显示方式
 */
public class CitySetting {

	/**
	 * The offsets are only stored here; nothing in this class applies them to coordinates.
	 */
	private double offsetLatitude;
	private double offsetLongitude;
	private double defaultLatitude;
	private double defaultLongitude;
	/**
	 * Held as float, unlike the double coordinates.
	 */
	private float defaultZoom;
	//点击站点时是否重新获取该站点的数量
	private boolean refreshSingle;
	//气泡中是否显示车辆和车位数量
	private boolean showBicycleNumber;

	public CitySetting(double offsetLatitude, double offsetLongitude, double defaultLatitude,
			double defaultLongitude, float defaultZoom, boolean refreshSingle, boolean showBicycleNumber) {
		this.offsetLatitude = offsetLatitude;
		this.offsetLongitude = offsetLongitude;
		this.defaultLatitude = defaultLatitude;
		this.defaultLongitude = defaultLongitude;
		this.defaultZoom = defaultZoom;
		this.refreshSingle = refreshSingle;
		this.showBicycleNumber = showBicycleNumber;
	}

	public double getOffsetLatitude() {
		return offsetLatitude;
	}

	public double getOffsetLongitude() {
		return offsetLongitude;
	}

	public double getDefaultLatitude() {
		return defaultLatitude;
	}

	public double getDefaultLongitude() {
		return defaultLongitude;
	}

	public float getDefaultZoom() {
		return defaultZoom;
	}

	public boolean isRefreshSingle() {
		return refreshSingle;
	}

	public boolean isShowBicycleNumber() {
		return showBicycleNumber;
	}
}
