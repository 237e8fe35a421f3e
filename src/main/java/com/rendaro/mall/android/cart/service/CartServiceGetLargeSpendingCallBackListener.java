/*
 * Callback pair for the large-spending lookup: success receives a ResultBusinessVO holding
 * LargeSpendingItemVO entries, failure a ServiceException.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

import java.util.List;

public interface CartServiceGetLargeSpendingCallBackListener {

	public void  onSuccess(ResultBusinessVO<List<LargeSpendingItemVO>>resultVO);

	public void  onFailure(ServiceException e);


}
