/*
 * Callback pair for a point exchange call: onSuccess gets a ResultBusinessVO wrapping a Long,
 * onFailure gets a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public abstract interface CustomerPointExchangeCallBackListener {
	abstract void onSuccess(ResultBusinessVO<Long> result);

	abstract void onFailure(ServiceException error);
}
