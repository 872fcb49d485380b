/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), written for this
 * project from the app's callers. The device it stands for reads its position from the system
 * properties location.latitude / location.longitude (and location.city): each start() delivers one
 * fix to the registered listeners on the main thread, or null when no position is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The device has one position source, so the options change nothing. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliver();
	}

	/** Asks a started client for a fix now; one already on its way answers it. */
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	public void stop() {
		started = false;
	}

	/** Posts one fix, unless one is already on its way. */
	private void deliver() {
		if (pending) {
			return;
		}
		pending = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				if (!started) {
					return;
				}
				BDLocation location = read();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation read() {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
				System.getProperty("location.city"));
	}
}
