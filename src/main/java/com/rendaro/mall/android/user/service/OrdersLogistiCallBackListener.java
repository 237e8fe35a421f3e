/*
 * Callback for a logistics lookup: OnSuccess delivers two separate lists, one of OrdersLogistics
 * and one of OrdersLogistics2, and OnFailure delivers the ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.user.vo.OrdersLogistics;
import com.rendaro.mall.android.user.vo.OrdersLogistics2;

import java.util.List;

public interface OrdersLogistiCallBackListener {
	
	/**
	 * 成功回调函数
	 * 
	 */
	void OnSuccess(List<OrdersLogistics> logistics,
			List<OrdersLogistics2> logistics2);
	
	/**
	 * 失败回调函数
	 * 
	 * @param se
	 *            返回错误信息ServiceException
	 */
	void OnFailure(ServiceException se);

}
