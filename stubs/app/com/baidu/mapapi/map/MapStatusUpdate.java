/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final MapStatus mStatus;
	/** Set for a change that fits these corners into the view. */
	final LatLng mSouthwest, mNortheast;

	MapStatusUpdate(MapStatus status, LatLng southwest, LatLng northeast) {
		mStatus = status;
		mSouthwest = southwest;
		mNortheast = northeast;
	}
}
