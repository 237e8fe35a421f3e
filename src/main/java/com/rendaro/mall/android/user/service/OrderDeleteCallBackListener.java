/*
 * Callback for deleting an order: OnSuccess receives the Integer result together with the order
 * and row view involved, and OnFailure receives the ServiceException.
 */
package com.rendaro.mall.android.user.service;

import android.view.View;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.OrdersVO;

public interface OrderDeleteCallBackListener {

	/**
	 * 成功回调函数
	 * 
	 * @param rbv
	 *            包含状态码、提示信息、删除结果
	 */
	void OnSuccess(ResultBusinessVO<Integer> rbv, OrdersVO item, View view);

	/**
	 * 失败回调函数
	 * 
	 * @param se
	 *            返回错误信息ServiceException
	 */
	void OnFailure(ServiceException se);

}
