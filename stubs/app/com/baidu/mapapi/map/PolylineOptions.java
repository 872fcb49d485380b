/* Stand-in for the Baidu map SDK's PolylineOptions. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		if (mPoints == null || mPoints.size() < 2)
			throw new IllegalArgumentException("a polyline needs two points or more");
		return new Polyline(new ArrayList<LatLng>(mPoints));
	}
}
