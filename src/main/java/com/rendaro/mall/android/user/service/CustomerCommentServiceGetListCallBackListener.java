/*
 * Receives a paged comment result as a ResultBusinessVO wrapping CustomerCommentListPagerVO, or a
 * ServiceException when the request or its conversion fails.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CustomerCommentListPagerVO;

public interface CustomerCommentServiceGetListCallBackListener {
	void OnSuccess(ResultBusinessVO<CustomerCommentListPagerVO> result);

	void OnFailure(ServiceException error);
}
