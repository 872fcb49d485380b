/*
 * Keeps one process-wide list of bicycle stations behind a lazily created singleton. Callers
 * replace the whole list with setBicycleStationInfos, look a station up by id with a linear scan,
 * and swap one entry in place with updateBicycleInfo. The getter returns the live list, so a
 * change made by any holder is seen by all of them.
 */
package com.garnevio.app.dataset;

import com.garnevio.app.vo.BicycleStationInfo;

import java.util.ArrayList;

/**
 * 当前城市的自行车站点
 */
public class BicycleDataset {

	private static BicycleDataset mInstance = null;

	private ArrayList<BicycleStationInfo> mBicycleStationInfos = new ArrayList<BicycleStationInfo>();

	/**
	 * Synchronized so that two threads arriving first at the same time cannot create two
	 * instances. The list methods are not synchronized.
	 */
	public static synchronized BicycleDataset getInstance() {
		if (mInstance == null)
			mInstance = new BicycleDataset();
		return mInstance;
	}

	public ArrayList<BicycleStationInfo> getBicycleStationInfos() {
		return mBicycleStationInfos;
	}

	public void setBicycleStationInfos(ArrayList<BicycleStationInfo> bicycleStationInfos) {
		mBicycleStationInfos = bicycleStationInfos;
	}

	/**
	 * @return 编号为id的站点，没有则为null
	 */
	public BicycleStationInfo getBicycleInfo(int id) {
		for (BicycleStationInfo info : mBicycleStationInfos) {
			if (info.getId() == id)
				return info;
		}
		return null;
	}

	/**
	 * Replaces only the first entry whose id matches. If no entry matches, the list is unchanged
	 * and bicycleInfo is dropped without notice.
	 */
	public void updateBicycleInfo(int id, BicycleStationInfo bicycleInfo) {
		for (int i = 0; i < mBicycleStationInfos.size(); i++) {
			if (mBicycleStationInfos.get(i).getId() == id) {
				mBicycleStationInfos.set(i, bicycleInfo);
				return;
			}
		}
	}
}
