/*
 * Receives the outcome of a getTn request: onFailure for transport or parsing errors, or onSuccess
 * with the parsed code and payload.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface UnionPayServiceGetTnCallBackListener {
    public void onFailure(ServiceException exception);
    public void onSuccess(ResultBusinessVO<String> resultBusinessVO);
}
