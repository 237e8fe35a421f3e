/*
 * A single instance on the application context serves all callers. start stores the listener and
 * mode and reuses one location client. onLocationChanged checks the fix, stops the client and
 * starts a POI search bounded around it, and onPoiSearched reports the first place found. Both
 * success and fail clear the listener, so each request reports once, and any callback arriving
 * later with no listener is ignored.
 */
package com.rendaro.mall.android.map.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rendaro.mall.android.map.vo.POIAddressEntity;

import java.util.List;

/**
 * 定位并查找附近地点
 * Gets a location fix, then looks for the nearest place around it and reports that place as a
 * POIAddressEntity. One request runs at a time: a new one replaces the listener of the last.
 */
public class LocateUtil implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Created lazily and held for the app's lifetime; only the application context is kept.
     */
    private static LocateUtil instance;

    /**
     * 周边搜索的地点类型与半径（米）
     */
    private static final String SEARCH_TYPE = "商务住宅|餐饮服务|住宿服务|地名地址信息|道路附属设施";
    /**
     * Metres around the fix within which places are searched.
     */
    private static final int SEARCH_RADIUS = 1000;

    private Context mContext;
    private AMapLocationClient mLocationClient;
    private OnLocateResult mOnLocateResult;
    /**
     * True while the current request still keeps trying after a failed fix.
     */
    private boolean mRetry;
    /**
     * City from the fix, kept until the POI answer arrives.
     */
    private String mCityName;

    public interface OnLocateResult {
        void onSuccess(POIAddressEntity vo);

        void onFail(String errmsg);
    }

    private LocateUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocateUtil(context);
        }
        return instance;
    }

    /**
     * 单次定位：定位失败即回调 onFail
     */
    public void locateAndSearchOnce(OnLocateResult onLocateResult) {
        start(true, 0, onLocateResult);
    }

    /**
     * 持续定位直到成功：每 interval 毫秒定位一次，失败不回调，成功后停止定位
     */
    public void locateAndSearch(long interval, OnLocateResult onLocateResult) {
        start(false, interval, onLocateResult);
    }

    private void start(boolean once, long interval, OnLocateResult onLocateResult) {
        // Replacing the listener means a still-running earlier request reports to this caller
        // instead.
        mOnLocateResult = onLocateResult;
        mRetry = !once;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
            mLocationClient.setLocationListener(this);
        } else {
            // A running client is stopped before the new option is applied.
            mLocationClient.stopLocation();
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(once);
        // The interval matters only for continuous locating; once mode ignores it.
        if (!once) {
            option.setInterval(interval);
        }
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mOnLocateResult == null) {
            return;
        }
        // A fix at zero latitude or longitude counts as failed even when its error code is 0.
        boolean located = aMapLocation != null && aMapLocation.getErrorCode() == 0
                && aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0;
        if (!located) {
            // 持续定位时等待下一次定位结果
            if (!mRetry) {
                // Once mode stops and reports; in continuous mode the client keeps running and the
                // next fix is tried.
                mLocationClient.stopLocation();
                fail(aMapLocation == null ? "定位失败" : "定位失败:" + aMapLocation.getErrorInfo());
            }
            return;
        }
        // Locating stops as soon as one good fix arrives; only the search remains.
        mLocationClient.stopLocation();
        mCityName = aMapLocation.getCity();
        // 搜索定位点周边最近的地点，按距离排序
        PoiSearch.Query query = new PoiSearch.Query("", SEARCH_TYPE, "");
        // Page size 1 fetches only the nearest place.
        query.setPageSize(1);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), SEARCH_RADIUS, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (mOnLocateResult == null) {
            return;
        }
        List<PoiItem> pois = poiResult == null ? null : poiResult.getPois();
        // Only rCode 1000 with a non-empty list counts as success; anything else is reported as no
        // place found.
        if (rCode != 1000 || pois == null || pois.isEmpty()) {
            fail("附近没有找到地点");
            return;
        }
        PoiItem poiItem = pois.get(0);
        POIAddressEntity vo = new POIAddressEntity(poiItem);
        vo.setPoiItem(poiItem);
        // 定位结果没有城市名时用地点所在城市
        vo.setCityName(mCityName == null || mCityName.isEmpty() ? poiItem.getCityName() : mCityName);
        OnLocateResult result = mOnLocateResult;
        // Cleared before calling out, so a new request started inside onSuccess keeps its own
        // listener.
        mOnLocateResult = null;
        result.onSuccess(vo);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    private void fail(String errmsg) {
        OnLocateResult result = mOnLocateResult;
        // Callers check mOnLocateResult for null before calling this; clearing it makes later
        // callbacks no-ops.
        mOnLocateResult = null;
        result.onFail(errmsg);
    }
}
