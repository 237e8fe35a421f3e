/*
 * Serializable holder for a coupon's usage tips and its start and end times, all kept as Strings.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 产品优惠券类
 */

public class ProductCouponVO implements Serializable{
    private String UsingTips;
    private String StartTime;
    private String EndTime;

    public String getUsingTips() {
        return UsingTips;
    }

    public void setUsingTips(String usingTips) {
        UsingTips = usingTips;
    }

    /**
     * The start and end times are not parsed or compared, so nothing here keeps StartTime before
     * EndTime.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}
