package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation, the fix of a location device that can't be had here: a
 * Location (latitude, longitude) with the city, district and address the fix was made in, and an
 * error code (0 for a good fix). AMapLocationClient makes it from a setting; see there.
 */
public class AMapLocation extends Location {
    private String city = "";
    private String district = "";
    private String address = "";
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** 0 for a good fix; any other value means no position was found. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
