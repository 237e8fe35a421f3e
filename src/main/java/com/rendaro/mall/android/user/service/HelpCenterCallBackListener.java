/*
 * Receives a help-page request's outcome: OnSuccess with the first reply row parsed into an
 * HtmlContentVO, OnFailure with the reported or wrapped error.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.HtmlContentVO;

public interface HelpCenterCallBackListener {

	public void OnSuccess(ResultBusinessVO<HtmlContentVO> resultBusinessVO);
	
	public void OnFailure(ServiceException error);
}
