/*
 * Callback pair delivering ResultBusinessVO<UserVO>. UserService accepts this type in both
 * setLoginCallbackListener and setLoginCallbackListener4Token.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.UserVO;

public interface UserLoginCallBackListener
{
	public void OnSuccess(ResultBusinessVO<UserVO> result);

	public void OnFailure(ServiceException ex);
}
