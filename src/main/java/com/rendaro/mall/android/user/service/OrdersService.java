/*
 * Contract for order operations: paging through the order list, fetching detail by order code,
 * cancelling and deleting. Each result is delivered to a listener registered through the paired
 * setter.
 */
package com.rendaro.mall.android.user.service;

import android.view.View;

import com.rendaro.mall.android.user.vo.OrderCancelParaVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

public interface OrdersService {
	
	/**
	 * @param ordersServiceGetListCallBackListener
	 * 			设置获取返回值OrdersServiceGetListCallBackListener
	 */
	void setOrdersServiceGetListCallBackListener(OrdersServiceGetListCallBackListener ordersServiceGetListCallBackListener);

	/**
	 * 获取订单列表
	 * @param searchParameter
	 * 			订单查询参数
	 */
	void getList(OrdersSearchParameter searchParameter);



	/**
	 * @param ordersServiceGetDetailCallBackListener
	 * 			设置获取详细信息返回值OrdersServiceGetDetailCallBackListener
	 */
	void setOrdersServiceGetDetailCallBackListener(
			OrdersServiceGetDetailCallBackListener ordersServiceGetDetailCallBackListener);


	/**
	 * @param orderCode
	 * 			订单号
	 */
	void getDetail(String orderCode);


	void setDeleteOrderCallBackListener(OrderDeleteCallBackListener orderDeleteCallBackListener);
	
	void setCancelOrderCallBackListener(OrderCancelCallBackListener orderCancelCallBackListener);

	/**
	 * Both calls take the list item and its row view, the same pair that the matching listener's
	 * OnSuccess receives with the result.
	 */
	void cancelOrder(OrderCancelParaVO paraVO,OrdersVO item, View view);
	
	void deleteOrder(String orderCode,OrdersVO item, View view);


}
