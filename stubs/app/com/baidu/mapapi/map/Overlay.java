/* Stand-in for the Baidu map SDK's Overlay: something drawn on the map at geographic points. */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap mMap;

	public void remove() {
		if (mMap != null)
			mMap.removeOverlay(this);
		mMap = null;
	}
}
