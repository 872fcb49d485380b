/*
 * Requests to load bicycle info and the settings for a given city code.
 */
package com.garnevio.app.interfaces;

public interface IAssetsService {
    void loadBicyclesInfo();

    void loadCitySetting(String cityCode);
}
