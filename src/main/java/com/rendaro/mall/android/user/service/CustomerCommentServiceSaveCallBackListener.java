/*
 * Receives the outcome of saving a comment as a ResultBusinessVO<Boolean>, or a ServiceException
 * on failure.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface CustomerCommentServiceSaveCallBackListener {
	void OnSuccess(ResultBusinessVO<Boolean> result);

	void OnFailure(ServiceException error);
}
