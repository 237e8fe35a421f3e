/*
 * Submits an ExceptionVO report and delivers the outcome to a registered
 * ExceptionCommitCallBackListener.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.vo.ExceptionVO;

public interface ExceptionService {

	void commit(ExceptionVO vo);
	void setExceptionCommitCallBackListener(ExceptionCommitCallBackListener exceptionCommitCallBackListener);
}
