/*
 * Receives getLimitTime results: a ResultBusinessVO holding the parsed ShippingTimeLimitVO with
 * the server's code and message, or a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ShippingTimeLimitVO;

public interface TimeLimitCallBackListener {
    void onSuccess(ResultBusinessVO<ShippingTimeLimitVO> shippingTimeLimitVOResultBusinessVO);
    void onFailure(ServiceException e);
}
