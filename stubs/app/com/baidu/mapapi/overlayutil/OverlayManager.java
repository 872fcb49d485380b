/*
 * Stand-in for the Baidu map SDK's overlayutil OverlayManager: a group of overlays added to and
 * removed from a map together, which can move the map to show all of them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;
	final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** What the group draws. */
	protected abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions())
			mOverlays.add(mBaiduMap.addOverlay(options));
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlays)
			overlay.remove();
		mOverlays.clear();
	}

	public void zoomToSpan() {
		List<LatLng> points = new ArrayList<LatLng>();
		// Line points count here as well as marker positions, whereas the SDK's zoomToSpan fits
		// the markers only.
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker)
				points.add(((Marker) overlay).getPosition());
			else
				points.addAll(((Polyline) overlay).getPoints());
		}
		if (points.isEmpty())
			return;
		double south = 90, west = 180, north = -90, east = -180;
		for (LatLng p : points) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
