/*
 * Holds the Alipay asynchronous notify address for product orders, built on the service base
 * address.
 */
package com.rendaro.mall.android.alipay;

import com.rendaro.mall.android.common.AppConstant;

/**
 * 支付宝商户配置
 */
public final class Keys {

    // 商品订单的支付宝异步通知地址
    public static final String BACKURL = AppConstant.SERVIC_URL + "Alipay/AliPayNotify.aspx";

    private Keys() {
    }
}
