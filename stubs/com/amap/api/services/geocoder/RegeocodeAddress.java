package com.amap.api.services.geocoder;

import com.amap.api.services.road.Crossroad;

import java.util.List;

/**
 * Stand-in for AMap's RegeocodeAddress, part of a geocoder server that can't be had here: the
 * address of a point. Province, city and district are those of the nearest place in the data; the
 * city is "" in a city that is its own province (北京市, 上海市...). Neighbourhood and street
 * number are the name and address of the nearest place within the radius ("" when none), and the
 * crossroads those within the radius, nearest first.
 */
public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String neighborhood;
    private final String streetNumber;
    private final List<Crossroad> crossroads;

    RegeocodeAddress(String province, String city, String district, String neighborhood,
                     String streetNumber, List<Crossroad> crossroads) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.neighborhood = neighborhood;
        this.streetNumber = streetNumber;
        this.crossroads = crossroads;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** Never null. */
    public List<Crossroad> getCrossroads() {
        return crossroads;
    }
}
