/*
 * Lazily created singleton holding one CitySetting, which is null until setCitySetting is called.
 * Only getInstance is synchronized; the setting itself is a plain shared field.
 */
package com.garnevio.app.utils;

import com.garnevio.app.vo.CitySetting;

/**
 * 全局设置：当前城市的设置（由BicycleService从assets中读取）
 */
public class GlobalSetting {

	private static GlobalSetting mInstance = null;

	private CitySetting mCitySetting = null;

	public static synchronized GlobalSetting getInstance() {
		if (mInstance == null)
			mInstance = new GlobalSetting();
		return mInstance;
	}

	public CitySetting getCitySetting() {
		return mCitySetting;
	}

	public void setCitySetting(CitySetting citySetting) {
		mCitySetting = citySetting;
	}
}
