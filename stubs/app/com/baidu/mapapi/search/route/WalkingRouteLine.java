/* Stand-in for the Baidu map SDK's WalkingRouteLine: the points a walking route passes, start to end. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class WalkingRouteLine {

	private final List<LatLng> mWayPoints;

	WalkingRouteLine(List<LatLng> wayPoints) {
		mWayPoints = wayPoints;
	}

	public List<LatLng> getWayPoints() {
		return mWayPoints;
	}
}
