package com.amap.api.services.core;

/**
 * Stand-in for AMap's SuggestionCity, part of a search server that can't be had here: a city in
 * which a keyword that found nothing in the asked city does find places.
 */
public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    /** The telephone area code, e.g. "010". */
    public String getCityCode() {
        return cityCode;
    }

    /** The administrative code of the city, e.g. "110100". */
    public String getAdCode() {
        return adCode;
    }
}
