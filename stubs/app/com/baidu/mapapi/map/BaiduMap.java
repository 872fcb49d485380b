/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state a MapView renders. Overlays are kept in
 * memory in the order they were added, one info window at most is shown as a child view of the
 * MapView, and taps on the view go to the topmost marker under them or else to the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	final MapView mView;
	final List<Overlay> mOverlays = new ArrayList<Overlay>();
	LatLng mCenter = new LatLng(39.915, 116.404);
	float mZoom = 12;
	InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		overlay.mMap = this;
		mOverlays.add(overlay);
		mView.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
		mView.invalidate();
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : mOverlays)
			overlay.mMap = null;
		mOverlays.clear();
		hideInfoWindow();
		mView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mView.addView(infoWindow.mView);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null)
			mView.removeView(mInfoWindow.mView);
		mInfoWindow = null;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mStatus != null) {
			if (update.mStatus.target != null)
				mCenter = update.mStatus.target;
			if (!Float.isNaN(update.mStatus.zoom))
				mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mStatus.zoom));
		} else {
			LatLng sw = update.mSouthwest, ne = update.mNortheast;
			mCenter = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			// the largest zoom that keeps the corners inside 80% of the view
			double fit = Math.min(mView.getWidth() * 0.8 / (ne.longitude - sw.longitude),
					mView.getHeight() * 0.8 / (ne.latitude - sw.latitude));
			if (fit > 0 && !Double.isInfinite(fit))
				mZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit * 360 / 256) / Math.log(2)));
		}
		mView.requestLayout();
		mView.invalidate();
	}

	/** The stand-in moves at once instead of animating. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** A tap at view pixel (x, y): the topmost marker whose image covers it, else the map. */
	void onTap(int x, int y) {
		Projection projection = getProjection();
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (!(mOverlays.get(i) instanceof Marker))
				continue;
			Marker marker = (Marker) mOverlays.get(i);
			Point p = projection.toScreenLocation(marker.mPosition);
			// the image stands on its point: centred horizontally, bottom edge on the point
			if (Math.abs(x - p.x) <= marker.width() / 2 && y <= p.y && y >= p.y - marker.height()) {
				if (mMarkerClickListener != null)
					mMarkerClickListener.onMarkerClick(marker);
				return;
			}
		}
		if (mMapClickListener != null)
			mMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}
}
