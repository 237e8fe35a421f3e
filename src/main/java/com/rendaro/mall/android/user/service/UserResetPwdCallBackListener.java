/*
 * Callback pair whose success carries ResultBusinessVO<Boolean>. It has the same shape as
 * UserNoParamsCallBackListener but is a distinct type.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface UserResetPwdCallBackListener
{
	public void OnSuccess(ResultBusinessVO<Boolean> result);

	public void OnFailure(ServiceException ex);
}
