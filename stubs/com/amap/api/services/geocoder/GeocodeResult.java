package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeResult, part of a geocoder server that can't be had here. Only the
 * reverse lookup (point to address) is served, so no GeocodeResult is ever answered; the class
 * exists for OnGeocodeSearchListener.
 */
public class GeocodeResult {
    private GeocodeResult() {
    }
}
