/*
 * Callback whose success method receives a list of ProductListUUStockVO together with a
 * CustomerDiscountRate, and whose failure method receives a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.product.vo.CustomerDiscountRate;
import com.rendaro.mall.android.product.vo.ProductListUUStockVO;

import java.util.List;

public interface ProductServiceProductStockCallBackListener {
    void onSuccess(List<ProductListUUStockVO> productListPagerVOResultBusinessVO, CustomerDiscountRate customerDiscountRate);

    void onFailure(ServiceException e);
}
