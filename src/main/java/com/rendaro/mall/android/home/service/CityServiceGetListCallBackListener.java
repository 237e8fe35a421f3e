/*
 * Receives the city list result: cities wrapped with the response code and message, plus a
 * separate city-state list, or the failure exception.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;

import java.util.List;

public interface CityServiceGetListCallBackListener {

	void OnSuccess(ResultBusinessVO<List<CityVO>> vo,
			List<CityStateVO> cityStateVO);

	void OnFailure(ServiceException e);
}
