/*
 * Callback pair whose success carries a plain String rather than a ResultBusinessVO; failure
 * carries a ServiceException.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;

public interface CartServicePayedLockCallBackListener {
	public void  onSuccess(String resultVO);
	
	public void  onFailure(ServiceException e);
}
