/*
 * Stand-in for the Baidu map SDK's PoiSearch, with its own search server: the places are the
 * stand-in's list baidu/places.json read from the class path; a nearby search returns the places
 * whose name or address holds the keyword and that lie within the radius, nearest first, ten a
 * page, delivered to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;
	private static List<PoiInfo> sPlaces;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.mLocation == null)
			return false;
		final LatLng centre = option.mLocation;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		// The SDK sends the query to Baidu's online place service, while this stub matches the
		// keyword as a plain substring of name or address in its local list.
		for (PoiInfo place : places()) {
			if ((place.name.contains(option.mKeyword) || place.address.contains(option.mKeyword))
					&& distance(centre, place.location) <= option.mRadius)
				found.add(place);
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(centre, a.location), distance(centre, b.location));
			}
		});
		int from = Math.min(found.size(), option.mPageNum * PAGE_CAPACITY);
		final PoiResult result = new PoiResult(
				new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY))), found.size());
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** Later answers are dropped. */
	public void destroy() {
		mListener = null;
	}

	/** Great-circle distance in metres. */
	static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<PoiInfo> places() {
		if (sPlaces == null) {
			try {
				InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("baidu/places.json");
				if (in == null)
					throw new IllegalStateException("the search stand-in's place list baidu/places.json is missing");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
				in.close();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				List<PoiInfo> places = new ArrayList<PoiInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					PoiInfo place = new PoiInfo();
					place.name = o.getString("name");
					place.address = o.getString("address");
					place.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
					places.add(place);
				}
				sPlaces = places;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sPlaces;
	}
}
