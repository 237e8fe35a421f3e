/*
 * Callback pair whose success carries one OrderItemListPagerVO page in ResultBusinessVO. It is
 * registered through setOrdersCallbackListener.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.OrderItemListPagerVO;

public interface UserOrdersCallBackListener
{
	public void OnSuccess(ResultBusinessVO<OrderItemListPagerVO> result);

	public void OnFailure(ServiceException ex);
}
