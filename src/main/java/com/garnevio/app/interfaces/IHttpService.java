/*
 * Network requests for bicycle info and a per-city version check.
 */
package com.garnevio.app.interfaces;

import com.baidu.mapapi.map.Marker;

public interface IHttpService {
    void getSingleBicycleInfo(int id, Marker marker);
    void getAllBicyclesInfo();
    void checkNewVersion(String cityCode, int versionCode);
}
