package com.rendaro.mall.android.map.handler;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.rendaro.mall.android.base.BaseActivity;

/**
 * 高德定位基础页面
 * Base of the pages that need the device location: it runs the AMap location client and hands
 * every fix to onLocationChanged, which subclasses override. A page with a map sets mapView and
 * aMap and calls setUpMap; the map view gets its lifecycle calls from here.
 */
public class AMapActivity extends BaseActivity implements AMapLocationListener {

    protected MapView mapView;
    protected AMap aMap;

    private AMapLocationClient mLocationClient;

    /**
     * Interval between fixes, in milliseconds.
     */
    private static final long LOCATION_INTERVAL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无地图的页面（如启动页）一进入就开始定位
        if (isLocateOnCreate()) {
            initAmapLocation();
        }
    }

    /**
     * Pages with a map return false and start locating themselves once the map is set up.
     */
    protected boolean isLocateOnCreate() {
        return true;
    }

    /**
     * 设置地图控件：缩放按钮和比例尺
     */
    protected void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
    }

    /**
     * 初始化并开始定位
     * The client is made once; a later call starts it again after stopLocation.
     */
    public void initAmapLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(LOCATION_INTERVAL);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this);
        }
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 定位结果回调
     * The fix may be null or carry an error code; subclasses check it themselves.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
