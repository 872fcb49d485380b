/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), written for this
 * project from the app's callers: receives each fix a LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with the fix, or null when the device has no position. */
	void onReceiveLocation(BDLocation location);
}
