/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch, with its own route server: a walking route
 * goes from the start along its parallel to the end's meridian and then along that meridian to
 * the end (a street grid), delivered to the listener on the main thread. Without a start or an
 * end there is no route.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;

public class RoutePlanSearch {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		if (option.mFrom == null || option.mTo == null || option.mFrom.mLocation == null || option.mTo.mLocation == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			LatLng start = option.mFrom.mLocation, end = option.mTo.mLocation;
			result.getRouteLines().add(new WalkingRouteLine(
					Arrays.asList(start, new LatLng(start.latitude, end.longitude), end)));
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	/** Later answers are dropped. */
	public void destroy() {
		mListener = null;
	}
}
