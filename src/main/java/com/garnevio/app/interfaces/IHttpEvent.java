/*
 * Network result callbacks, each with an int code; the single-bicycle callback also receives a map
 * marker.
 */
package com.garnevio.app.interfaces;

import com.baidu.mapapi.map.Marker;
import com.garnevio.app.vo.BicycleNumberInfo;

public interface IHttpEvent {
    void onAllBicyclesInfoReceived(int code);
    void onSingleBicycleNumberInfoReceived(BicycleNumberInfo bicycleNumberInfo, int code, Marker marker);
    void onNewVersionCheckCompleted(boolean isNewVersion, int code);
}
