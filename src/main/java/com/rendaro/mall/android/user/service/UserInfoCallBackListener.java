/*
 * Callback pair delivering ResultBusinessVO<UserVO>. It has the same shape as
 * UserLoginCallBackListener, yet is a distinct type that cannot be passed in its place.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.UserVO;

public interface UserInfoCallBackListener
{
	public void OnSuccess(ResultBusinessVO<UserVO> result);

	public void OnFailure(ServiceException ex);
}
