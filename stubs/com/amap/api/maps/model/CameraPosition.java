package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition, part of the map renderer that can't be had here: where the
 * camera looks (target) and how close (zoom level, 3 to 20).
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
