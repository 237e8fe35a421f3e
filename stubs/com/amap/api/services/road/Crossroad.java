package com.amap.api.services.road;

/**
 * Stand-in for AMap's Crossroad, part of a geocoder server that can't be had here: the crossing
 * of two roads near a reverse-geocoded point.
 */
public class Crossroad {
    private final String firstRoadName;
    private final String secondRoadName;
    private final float distance;

    public Crossroad(String firstRoadName, String secondRoadName, float distance) {
        this.firstRoadName = firstRoadName;
        this.secondRoadName = secondRoadName;
        this.distance = distance;
    }

    public String getFirstRoadName() {
        return firstRoadName;
    }

    public String getSecondRoadName() {
        return secondRoadName;
    }

    /** Metres from the asked point. */
    public float getDistance() {
        return distance;
    }
}
