package com.rendaro.mall.android.map.handler;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * 带覆盖物的地图页面
 * Base of the map pages that put markers on the map (the address pickers). It answers the map's
 * marker, info window and loaded callbacks with the map's default behaviour; subclasses register
 * themselves for these and override what they need. They set up the map first and then call
 * initAmapLocation, so locating does not start on create here.
 */
public class AMapOverlayActivity extends AMapActivity implements AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    @Override
    protected boolean isLocateOnCreate() {
        return false;
    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * Returning false lets the map centre on the marker and open its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Null keeps the map's own info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Null keeps the map's own info window content (the marker's title and snippet).
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * A tap on an info window does nothing, as on the map by default.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
