/*
 * Contract for asynchronously requesting a UnionPay transaction number. Register the listener
 * before calling getTn.
 */
package com.rendaro.mall.android.cart.service;

public interface UnionPayService {

    public void setGetTnCallBackListener(UnionPayServiceGetTnCallBackListener getTnCallBackListener);

    public void getTn(String orderNumber, int orderAmount);
}
