/*
 * Callbacks that report the int result of loading bicycle info or city settings.
 */
package com.garnevio.app.interfaces;

public interface IAssetsEvent {
    void onBicyclesInfoLoaded(int result);

    void onCitySettingLoaded(int result);
}
