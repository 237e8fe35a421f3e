package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's CameraUpdateFactory, part of the map renderer that can't be had here: makes
 * the camera changes that AMap.moveCamera and animateCamera take.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps the target and sets the zoom level. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Keeps the zoom level and looks at the given point. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
