/*
 * Callback pair whose success carries an Integer result in ResultBusinessVO, and whose failure
 * carries a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface UserCheckExistsCallBackListener
{
	public void OnSuccess(ResultBusinessVO<Integer> result);

	public void OnFailure(ServiceException ex);
}
