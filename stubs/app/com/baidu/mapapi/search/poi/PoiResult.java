/* Stand-in for the Baidu map SDK's PoiResult: one page of places found and the number of all matches. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> mPois;
	private final int mTotal;

	PoiResult(List<PoiInfo> pois, int total) {
		mPois = pois;
		mTotal = total;
		error = total == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public int getTotalPoiNum() {
		return mTotal;
	}
}
