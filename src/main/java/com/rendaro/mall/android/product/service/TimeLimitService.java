/*
 * Contract for fetching a shipping time limit: set the listener, then request.
 */
package com.rendaro.mall.android.product.service;

public interface TimeLimitService {
    public void setLimitTimeCallBackListener(TimeLimitCallBackListener timeLimitCallBackListener);
    public void getLimitTime(long id);

}
