/* Stand-in for the Baidu map SDK's overlayutil PoiOverlay: one marker per place of a search result. */
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

	private PoiResult mPoiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<PoiInfo> pois = mPoiResult == null ? new ArrayList<PoiInfo>() : mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			Bundle extra = new Bundle();
			extra.putInt("index", i);
			options.add(new MarkerOptions().position(pois.get(i).location).extraInfo(extra));
		}
		return options;
	}

	/** Called with the index of the tapped place in the result. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (!mOverlays.contains(marker))
			return false;
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
