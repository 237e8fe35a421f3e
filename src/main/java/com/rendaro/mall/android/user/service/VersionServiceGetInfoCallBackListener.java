/*
 * Callback pair delivering ResultBusinessVO<VersionVO>. Its methods are the lower-case onSuccess
 * and onFailure, unlike the OnSuccess and OnFailure listeners.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.VersionVO;

public interface VersionServiceGetInfoCallBackListener
{
	public void onSuccess(ResultBusinessVO<VersionVO> result);

	public void onFailure(ServiceException ex);
}
