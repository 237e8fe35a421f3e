package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AMap's PoiSearch, a search server that can't be had here: answers from the places
 * of the data file (PlaceBook) by keyword, category, city and distance. A place matches when the
 * keyword is part of its name, address, district, city or category, its category is one of the
 * "|"-separated types, its city starts with the asked city (or has that city or area code), and it
 * lies within the bound. With a distance-sorted bound the nearest come first, otherwise file
 * order. Pages count from 0. The answer reaches the listener on the main thread after the caller
 * returns; code 1901 when neither keyword, type nor bound is given, 1900 when the data can't be
 * read, else 1000.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /** What to search: keyword, "|"-separated categories, city (name or code; "" for all). */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize > 0 ? pageSize : 20;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** The page to answer, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return type;
        }

        public String getCity() {
            return city;
        }
    }

    /** A circle around a point, radius in metres; isDistanceSort puts the nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radius;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final int code;
        final PoiResult result;
        PlaceBook book = PlaceBook.get();
        if (query == null || (query.keyword.isEmpty() && query.type.isEmpty() && bound == null)) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            result = null;
        } else if (book == null) {
            code = AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR;
            result = null;
        } else {
            code = AMapException.CODE_AMAP_SUCCESS;
            result = search(book);
        }
        final OnPoiSearchListener target = listener;
        handler.post(() -> {
            if (target != null) target.onPoiSearched(result, code);
        });
    }

    private PoiResult search(PlaceBook book) {
        List<PlaceBook.Place> found = new ArrayList<>();
        List<PlaceBook.Place> elsewhere = new ArrayList<>();
        for (PlaceBook.Place place : book.pois) {
            if (!matchesKeyword(place) || !matchesType(place) || !withinBound(place)) continue;
            if (inCity(place)) found.add(place);
            else elsewhere.add(place);
        }
        if (bound != null && bound.distanceSort && bound.center != null) {
            Collections.sort(found, (a, b) -> Double.compare(distance(a), distance(b)));
        }
        int from = query.pageNum * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
        // Cities are suggested only for a keyword that found nothing in the asked city.
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty() && !query.keyword.isEmpty()) {
            Map<String, SuggestionCity> cities = new LinkedHashMap<>();
            for (PlaceBook.Place place : elsewhere) {
                if (!cities.containsKey(place.city)) {
                    cities.put(place.city, new SuggestionCity(place.city, place.cityCode, cityAdCode(place)));
                }
            }
            suggestions.addAll(cities.values());
        }
        return new PoiResult(query, page, suggestions, pageCount);
    }

    private boolean matchesKeyword(PlaceBook.Place place) {
        String k = query.keyword;
        return k.isEmpty() || contains(place.name, k) || contains(place.address, k)
                || contains(place.district, k) || contains(place.city, k) || contains(place.type, k);
    }

    private boolean matchesType(PlaceBook.Place place) {
        if (query.type.isEmpty()) return true;
        for (String type : query.type.split("\\|")) {
            if (!type.trim().isEmpty() && type.trim().equals(place.type)) return true;
        }
        return false;
    }

    private boolean inCity(PlaceBook.Place place) {
        String city = query.city;
        return city.isEmpty() || (place.city != null && place.city.startsWith(city))
                || city.equals(place.cityCode) || city.equals(cityAdCode(place));
    }

    private boolean withinBound(PlaceBook.Place place) {
        return bound == null || bound.center == null || distance(place) <= bound.radius;
    }

    private double distance(PlaceBook.Place place) {
        return PlaceBook.distance(bound.center.getLatitude(), bound.center.getLongitude(), place.lat, place.lng);
    }

    private static boolean contains(String text, String part) {
        return !TextUtils.isEmpty(text) && text.contains(part);
    }

    /** The city's code from the district's: "110102" gives "110100". */
    private static String cityAdCode(PlaceBook.Place place) {
        return place.adCode != null && place.adCode.length() == 6 ? place.adCode.substring(0, 4) + "00" : "";
    }
}
