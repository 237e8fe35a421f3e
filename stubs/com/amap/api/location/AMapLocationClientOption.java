package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption, of a location device that can't be had here: how
 * often AMapLocationClient delivers a fix (once, or every interval until stopped).
 */
public class AMapLocationClientOption {
    private boolean onceLocation;
    private long interval = 2000;

    /** With true, each startLocation delivers one fix. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** Milliseconds between fixes when not once; at least 1000. */
    public void setInterval(long interval) {
        this.interval = Math.max(1000, interval);
    }

    public long getInterval() {
        return interval;
    }
}
