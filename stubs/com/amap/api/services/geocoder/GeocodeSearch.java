package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.road.Crossroad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's GeocodeSearch, a geocoder server that can't be had here: describes a point
 * from the places and road crossings of the data file (PlaceBook); see RegeocodeAddress for what
 * each part comes from. The answer reaches the listener on the main thread after the caller
 * returns: code 1000, 1901 for a query without a point, 1900 when the data can't be read.
 */
public class GeocodeSearch {
    /** Coordinates as AMap's own maps give them. */
    public static final String AMAP = "autonavi";
    /** Coordinates as a GPS device gives them. */
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final int code;
        final RegeocodeResult result;
        PlaceBook book = PlaceBook.get();
        if (query == null || query.getPoint() == null) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            result = null;
        } else if (book == null) {
            code = AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR;
            result = null;
        } else {
            code = AMapException.CODE_AMAP_SUCCESS;
            result = new RegeocodeResult(query, describe(book, query));
        }
        final OnGeocodeSearchListener target = listener;
        handler.post(() -> {
            if (target != null) target.onRegeocodeSearched(result, code);
        });
    }

    private static RegeocodeAddress describe(PlaceBook book, RegeocodeQuery query) {
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        PlaceBook.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (PlaceBook.Place place : book.pois) {
            double d = PlaceBook.distance(lat, lng, place.lat, place.lng);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) return null;
        boolean near = best <= query.getRadius();
        String city = nearest.city != null && nearest.city.equals(nearest.province) ? "" : nearest.city;

        List<Crossroad> crossroads = new ArrayList<>();
        for (PlaceBook.Crossing crossing : book.crossroads) {
            double d = PlaceBook.distance(lat, lng, crossing.lat, crossing.lng);
            if (d <= query.getRadius()) crossroads.add(new Crossroad(crossing.first, crossing.second, (float) d));
        }
        Collections.sort(crossroads, (a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return new RegeocodeAddress(nearest.province, city, nearest.district,
                near ? nearest.name : "", near ? nearest.address : "", crossroads);
    }
}
