/*
 * Receives the outcome of a map list request: OnSuccess with a result wrapping a MapListPagerVO
 * page, OnFailure with the error.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.MapListPagerVO;

public interface MapServiceGetListCallBackListener {
	public void OnSuccess(ResultBusinessVO<MapListPagerVO> resultBusinessVO);
	
	public void OnFailure(ServiceException error);
}
