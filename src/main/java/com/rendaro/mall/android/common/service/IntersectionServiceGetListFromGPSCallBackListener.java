/*
 * Receives the nearest intersection found from a GPS position, or a ServiceException when the
 * request or its parsing fails.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.InterSectionVO;

public interface IntersectionServiceGetListFromGPSCallBackListener {
	void onSuccess(ResultBusinessVO<InterSectionVO> resultBusinessVO);
	void onFailure(ServiceException serviceException);
}
