/*
 * The location client is created and given this class as listener in the constructor.
 * startSingleLocate sets once-only mode and starts it; the client then calls onLocationChanged,
 * which builds the entity. onDestroy releases the client, after which this task cannot start
 * again.
 */
package com.rendaro.mall.android.map.task;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rendaro.mall.android.user.vo.PositionEntity;

/**
 * 单次定位任务
 * Gets one location fix and hands it to the listener's onLocationGet as a PositionEntity with
 * its coordinates, city, district and address. A failed fix is not reported.
 */
public class LocationTask implements AMapLocationListener {

    private AMapLocationClient mLocationClient;
    private OnLocationGetListener mOnLocationGetListener;

    public LocationTask(Context context) {
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(this);
    }

    public void setOnLocationGetListener(OnLocationGetListener onLocationGetListener) {
        mOnLocationGetListener = onLocationGetListener;
    }

    public void startSingleLocate() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Once-only mode stops the client after one fix; calling startSingleLocate again asks for
        // another.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    public void onDestroy() {
        // Stops first, then releases the client's resources.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix; a null fix, an error or no listener drops the result,
        // and the caller hears nothing.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0 || mOnLocationGetListener == null) {
            return;
        }
        PositionEntity entity = new PositionEntity();
        entity.setLatitue(aMapLocation.getLatitude());
        entity.setLongitude(aMapLocation.getLongitude());
        entity.setCity(aMapLocation.getCity());
        entity.setDistrict(aMapLocation.getDistrict());
        entity.setAddress(aMapLocation.getAddress());
        mOnLocationGetListener.onLocationGet(entity);
    }
}
