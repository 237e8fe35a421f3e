/*
 * Receives the outcome of submitting an exception report: a Boolean result wrapper or a
 * ServiceException.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface ExceptionCommitCallBackListener {
	void OnSuccess(ResultBusinessVO<Boolean> vo);
	void OnFailure(ServiceException e);
}
