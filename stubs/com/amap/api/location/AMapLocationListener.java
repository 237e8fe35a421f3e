package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener, of a location device that can't be had here: hears
 * each fix that AMapLocationClient delivers.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
