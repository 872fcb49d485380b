/*
 * Stand-in for the Baidu map SDK's Projection: converts between geographic points and the map
 * view's pixels. The stand-in draws the plain (equirectangular) projection: at zoom z one degree
 * is 256 * 2^z / 360 pixels, and the map's centre is the middle of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = pixelsPerDegree(mMap.mZoom);
		return new Point(
				(int) Math.round(mMap.mView.getWidth() / 2.0 + (latLng.longitude - mMap.mCenter.longitude) * scale),
				(int) Math.round(mMap.mView.getHeight() / 2.0 - (latLng.latitude - mMap.mCenter.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree(mMap.mZoom);
		return new LatLng(
				mMap.mCenter.latitude - (point.y - mMap.mView.getHeight() / 2.0) / scale,
				mMap.mCenter.longitude + (point.x - mMap.mView.getWidth() / 2.0) / scale);
	}
}
