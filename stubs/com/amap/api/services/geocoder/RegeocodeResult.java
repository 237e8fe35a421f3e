package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult, part of a geocoder server that can't be had here: the
 * query and the address found for it.
 */
public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    /** Null when the data holds no place at all. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
