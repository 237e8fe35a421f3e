/*
 * Receives one SectionVO wrapped in a ResultBusinessVO on success, or a ServiceException when the
 * section request fails.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionVO;

public interface SectionServiceGetListCallBackListener {
	void onSuccess(ResultBusinessVO<SectionVO> resultBusinessVO);
	void onFailure(ServiceException serviceException);
}
