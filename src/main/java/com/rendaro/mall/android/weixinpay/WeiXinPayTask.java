/*
 * Callbacks that receive the prepay result or the service error for one payment request.
 */
package com.rendaro.mall.android.weixinpay;

import com.rendaro.mall.android.common.service.exception.ServiceException;


public interface WeiXinPayTask {
    public void onRespSuccess(WpResult wpresult);
    public void onRespFail(ServiceException ex);
}
