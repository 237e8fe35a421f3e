package com.amap.api.services.core;

/**
 * Stand-in for AMap's LatLonPoint, part of a search server that can't be had here: a latitude and
 * longitude in degrees, as the search and geocoder take and answer them.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
