package com.amap.api.services.core;

/**
 * Stand-in for AMap's AMapException, part of a search server that can't be had here: the result
 * codes the search and geocoder answer with.
 */
public class AMapException extends Exception {
    /** The request was answered. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The place data could not be read. */
    public static final int CODE_AMAP_SERVICE_UNKNOWN_ERROR = 1900;
    /** The request names nothing to search for. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String message) {
        super(message);
    }
}
