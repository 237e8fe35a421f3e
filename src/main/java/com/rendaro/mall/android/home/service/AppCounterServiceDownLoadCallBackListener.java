/*
 * Receives the outcome of an install-count report; a failure carries a ServiceException.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;

public interface AppCounterServiceDownLoadCallBackListener {

	void OnFailure(ServiceException e);

	void OnSuccess();

}
