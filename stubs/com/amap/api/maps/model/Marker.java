package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap's Marker, part of the map renderer that can't be had here: one marker kept by
 * the map, either at a geographic position or pinned to a pixel of the map view.
 */
public class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean pinned;
    private int pinX;
    private int pinY;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pinned = false;
    }

    /**
     * Pins the marker to a pixel of the map view: it then stays there while the camera moves.
     */
    public void setPositionByPixels(int x, int y) {
        pinned = true;
        pinX = x;
        pinY = y;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getPinX() {
        return pinX;
    }

    public int getPinY() {
        return pinY;
    }

    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.getBitmap();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
