/*
 * Callback pair whose success carries ResultBusinessVO<UserGetPwdVo>. UserService takes this type
 * in setUserRegisterCallBackListener.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.UserGetPwdVo;

public interface UserGetPwdCallBackListener
{
	public void OnSuccess(ResultBusinessVO<UserGetPwdVo> result);

	public void OnFailure(ServiceException ex);
}
