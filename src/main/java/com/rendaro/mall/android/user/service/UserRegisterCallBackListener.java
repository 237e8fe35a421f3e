/*
 * Callback pair whose success passes no data at all, and whose failure carries a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;

public interface UserRegisterCallBackListener
{
	public void OnSuccess();

	public void OnFailure(ServiceException ex);
}
