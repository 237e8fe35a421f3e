/*
 * Callback pair for listing point exchange records: onSuccess receives a ResultBusinessVO wrapping
 * a list of CostomerPointExchangeRecordVO, onFailure a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CostomerPointExchangeRecordVO;

import java.util.List;

public abstract interface CustomerPointExchangeListCallBackListener {
	public abstract void onSuccess(ResultBusinessVO<List<CostomerPointExchangeRecordVO>> result);

	public abstract void onFailure(ServiceException error);
}
