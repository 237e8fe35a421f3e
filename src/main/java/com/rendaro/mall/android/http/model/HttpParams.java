package com.rendaro.mall.android.http.model;

import java.util.LinkedHashMap;

/**
 * 请求参数
 * The form fields of one request, in the order they were put; putting a name again replaces its
 * value.
 */
public class HttpParams {

    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    /** True when a field of this name is present, whatever its case. */
    public boolean containsKeyIgnoreCase(String key) {
        for (String name : urlParamsMap.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    public LinkedHashMap<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
