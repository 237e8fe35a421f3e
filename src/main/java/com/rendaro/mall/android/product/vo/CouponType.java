/*
 * Serializable description of a coupon type: its name, face value, minimum spend and three
 * general-purpose columns. Every field is a String, including the monetary ones, and the accessors
 * store and return values unchanged.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class CouponType implements Serializable {

    /**
     * 名称
     */
    private String CouponTypeName;
    /**
     * 面值
     */
    private String FaceValue;
    /**
     * 最小消费
     */
    private String MinSpending;
    /**
     * 备用
     */
    private String Column1;
    /**
     * 备用
     */
    private String Column2;
    /**
     * 备用
     */
    private String Column3;

    public String getCouponTypeName() {
        return CouponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        CouponTypeName = couponTypeName;
    }

    /**
     * The face value and the minimum spend are Strings, so any arithmetic or comparison on them
     * needs parsing first.
     */
    public String getFaceValue() {
        return FaceValue;
    }

    public void setFaceValue(String faceValue) {
        FaceValue = faceValue;
    }

    public String getMinSpending() {
        return MinSpending;
    }

    public void setMinSpending(String minSpending) {
        MinSpending = minSpending;
    }

    /**
     * Column1 to Column3 are plain String slots with no meaning given to them in this class.
     */
    public String getColumn1() {
        return Column1;
    }

    public void setColumn1(String column1) {
        Column1 = column1;
    }

    public String getColumn2() {
        return Column2;
    }

    public void setColumn2(String column2) {
        Column2 = column2;
    }

    public String getColumn3() {
        return Column3;
    }

    public void setColumn3(String column3) {
        Column3 = column3;
    }
}
