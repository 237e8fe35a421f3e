package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions, part of the map renderer that can't be had here: the
 * settings a marker is added with. Every setter returns this options object for chaining.
 */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** A flat marker lies on the map; the plain renderer draws it like any other. */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
