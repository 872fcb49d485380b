/* Stand-in for the Baidu map SDK's PoiNearbySearchOption: keyword, centre, radius in metres and page. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	LatLng mLocation;
	String mKeyword = "";
	int mRadius;
	int mPageNum;

	public PoiNearbySearchOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		mRadius = radius;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}
}
