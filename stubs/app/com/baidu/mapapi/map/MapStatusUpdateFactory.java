/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(new MapStatus(latLng, Float.NaN), null, null);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, null);
	}

	/** Centres the map between the corners at the largest zoom that shows both. */
	public static MapStatusUpdate newLatLngBounds(LatLng southwest, LatLng northeast) {
		return new MapStatusUpdate(null, southwest, northeast);
	}
}
