/*
 * Receives the outcome of a user check: OnSuccess with a result wrapping a JudgeUserVo, OnFailure
 * with the error describing the failure.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.JudgeUserVo;

public interface JudgeUserCallBackListener {
	public void OnSuccess(ResultBusinessVO<JudgeUserVo> resultBusinessVO);
	
	public void OnFailure(ServiceException error);
}
