/*
 * Two-method callback whose success receives a bare ProductInfoCustomerID_VO, not wrapped in
 * ResultBusinessVO.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.product.vo.ProductInfoCustomerID_VO;

public interface ProductServiceGetProductDetailCustomerIDCallback {
	/**
	 * 网络请求成功
	 */
	void onSuccess(ProductInfoCustomerID_VO json);

	/**
	 * 网络或程序解析有异常
	 */
	void onFailure(ServiceException vo);
}
