/*
 * Receives road-list results for both road lookups; requstCode tells which query produced them,
 * and showPop returns the flag that request carried.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.RoadVO;

import java.util.List;

public interface IntersectionServiceGetListCallBackListener {
	void onSuccess(ResultBusinessVO<List<RoadVO>> resultBusinessVO,int requstCode,boolean showPop);
	void onFailure(ServiceException serviceException);
}
