/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), written for this
 * project from the app's callers: the settings a LocationClient is given. The stand-in device has
 * one position source and gives one fix per start(), so it accepts the settings and they change
 * nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	/**
	 * Ignored: this stub always gives the city, while Baidu gives addresses only when this is
	 * true.
	 */
	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setScanSpan(int span) {
	}
}
