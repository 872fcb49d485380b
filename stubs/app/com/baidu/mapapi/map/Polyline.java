/* Stand-in for the Baidu map SDK's Polyline: a line through geographic points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	final List<LatLng> mPoints;

	Polyline(List<LatLng> points) {
		mPoints = points;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
