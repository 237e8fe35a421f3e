/*
 * Pairs a customer ID with a float discount rate. Unlike the other holders here, it does not
 * implement Serializable.
 */
package com.rendaro.mall.android.product.vo;

/**
 * 折扣率
 */

public class CustomerDiscountRate {
    /**
     * The customer ID is a String here, while ProductInfoCustomerID_VO keeps its own as a long.
     */
    private String CustomerID;
    private float DiscountRate;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public float getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(float discountRate) {
        DiscountRate = discountRate;
    }
}
