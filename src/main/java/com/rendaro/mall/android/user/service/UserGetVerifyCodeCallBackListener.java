/*
 * Callback pair whose success carries a String in ResultBusinessVO, and whose failure carries a
 * ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface UserGetVerifyCodeCallBackListener
{
	public void OnSuccess(ResultBusinessVO<String> result);

	public void OnFailure(ServiceException ex);
}
