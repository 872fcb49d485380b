/*
 * Reports whether the device has an active network that is connected, taking the context from
 * BaseApplication so callers pass none.
 */
package com.garnevio.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnevio.app.application.BaseApplication;

public class NetworkUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkConnect() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
