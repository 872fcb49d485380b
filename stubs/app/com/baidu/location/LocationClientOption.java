/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), written for this
 * project from the app's callers: the settings a LocationClient is given. The stand-in device has
 * one position source, so the settings are kept but do not change the fix.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	boolean needAddress;
	boolean openGps;
	boolean locationNotify;
	boolean ignoreKillProcess;
	boolean ignoreCacheException;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		ignoreCacheException = ignore;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
