/*
 * Receives the outcome of a district lookup: OnSuccess with a result holding a list of DistrictVO
 * entries, OnFailure with the error.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.DistrictVO;

import java.util.List;

public interface MapServiceGetDistrictCallBackListener {

	public void OnSuccess(ResultBusinessVO<List<DistrictVO>> resultBusinessVO);
	
	public void OnFailure(ServiceException error);
	
}
