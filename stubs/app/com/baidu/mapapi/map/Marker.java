/* Stand-in for the Baidu map SDK's Marker: an image standing on a point, tappable, carrying extra data. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	/** Size of a marker given no image. */
	static final int DEFAULT_SIZE = 40;

	final LatLng mPosition;
	final Bitmap mIcon;
	private Bundle mExtraInfo;

	Marker(LatLng position, Bitmap icon, Bundle extraInfo) {
		mPosition = position;
		mIcon = icon;
		mExtraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	int width() {
		return mIcon == null ? DEFAULT_SIZE : mIcon.getWidth();
	}

	int height() {
		return mIcon == null ? DEFAULT_SIZE : mIcon.getHeight();
	}
}
