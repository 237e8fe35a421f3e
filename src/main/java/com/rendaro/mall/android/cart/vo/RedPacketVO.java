/*
 * Describes one red packet as read-only data: each field has a getter, and the class has no
 * setters. It implements Serializable, and its fields are all strings or primitives, so Java
 * object streams can write and read it whole. FaceValue and MinSpending are plain doubles. The
 * start and end dates stay as text and are never parsed or compared here.
 */
package com.rendaro.mall.android.cart.vo;

import java.io.Serializable;

/**
 * 红包
 * Dates are the server's text, e.g. "2019-05-01T00:00:00".
 */
public class RedPacketVO implements Serializable {
    private String PromotionCouponCode;
    private String ActivityName;
    private double FaceValue;
    private double MinSpending;
    private String Source;
    private String EffectiveStartDate;
    private String EffectiveEndDate;
    private int PromotionCouponActivityStatusKey;
    private int IsCurrentChannel;
    private String ProductCategory;

    public String getPromotionCouponCode() {
        return PromotionCouponCode;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public double getFaceValue() {
        return FaceValue;
    }

    public double getMinSpending() {
        return MinSpending;
    }

    public String getSource() {
        return Source;
    }

    public String getEffectiveStartDate() {
        return EffectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return EffectiveEndDate;
    }

    public int getPromotionCouponActivityStatusKey() {
        return PromotionCouponActivityStatusKey;
    }

    public int getIsCurrentChannel() {
        return IsCurrentChannel;
    }

    public String getProductCategory() {
        return ProductCategory;
    }
}
