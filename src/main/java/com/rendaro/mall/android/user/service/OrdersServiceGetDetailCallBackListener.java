/*
 * Callback for an order detail request: onSuccess receives a ResultBusinessVO holding one
 * OrdersDetailVO, and onFailure receives the ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.OrdersDetailVO;

public interface OrdersServiceGetDetailCallBackListener {
	/**
	 * 成功回调函数
	 * 
	 * @param rbv
	 *            包含订单详情
	 */
	void onSuccess(ResultBusinessVO<OrdersDetailVO> rbv);

	/**
	 * 失败回调函数
	 * 
	 * @param se
	 *            返回错误信息ServiceException
	 */
	void onFailure(ServiceException se);

}
