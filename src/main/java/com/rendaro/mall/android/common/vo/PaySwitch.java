/*
 * Holds three payment-option switches as strings, read and written through plain accessors.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * members changes it.
 */
public class PaySwitch implements Serializable {
    /**
     * The switches are text rather than booleans; nothing here parses them, so callers compare the
     * raw strings.
     */
    private String EnableYPay;
    private String EnableCashOnDelivery;
    private String EnableYwtPay;

    public String getEnableYPay() {
        return EnableYPay;
    }

    public void setEnableYPay(String enableYPay) {
        EnableYPay = enableYPay;
    }

    public String getEnableCashOnDelivery() {
        return EnableCashOnDelivery;
    }

    public void setEnableCashOnDelivery(String enableCashOnDelivery) {
        EnableCashOnDelivery = enableCashOnDelivery;
    }

    public String getEnableYwtPay() {
        return EnableYwtPay;
    }

    public void setEnableYwtPay(String enableYwtPay) {
        EnableYwtPay = enableYwtPay;
    }
}
