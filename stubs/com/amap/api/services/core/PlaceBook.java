package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of the stand-in AMap search server (no AMap class): the places and road crossings of
 * the class-path resource {@value #RESOURCE} (stubs/data/amap-pois.json), read once. PoiSearch
 * answers from its places, GeocodeSearch from its places and crossings.
 * <pre>
 * {"pois": [{"id", "name", "type", "address", "lat", "lng", "province", "city", "cityCode",
 *            "district", "adCode"}, ...],
 *  "crossroads": [{"first", "second", "lat", "lng"}, ...]}
 * </pre>
 */
public final class PlaceBook {
    public static final String RESOURCE = "/amap-pois.json";

    /** One place: type is its first-level category (e.g. "餐饮服务"), adCode its district's. */
    public static class Place {
        public String id;
        public String name;
        public String type;
        public String address;
        public double lat;
        public double lng;
        public String province;
        public String city;
        public String cityCode;
        public String district;
        public String adCode;

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address);
            item.setCityName(city);
            item.setAdName(district);
            item.setAdCode(adCode);
            return item;
        }
    }

    /** The crossing of two roads. */
    public static class Crossing {
        public String first;
        public String second;
        public double lat;
        public double lng;
    }

    public List<Place> pois = new ArrayList<>();
    public List<Crossing> crossroads = new ArrayList<>();

    private static PlaceBook book;

    private PlaceBook() {
    }

    /** The data, or null when the resource is missing or unreadable. */
    public static synchronized PlaceBook get() {
        if (book == null) {
            try (InputStream in = PlaceBook.class.getResourceAsStream(RESOURCE)) {
                if (in == null) return null;
                PlaceBook read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PlaceBook.class);
                if (read == null) return null;
                if (read.pois == null) read.pois = new ArrayList<>();
                if (read.crossroads == null) read.crossroads = new ArrayList<>();
                book = read;
            } catch (Exception e) {
                return null;
            }
        }
        return book;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
