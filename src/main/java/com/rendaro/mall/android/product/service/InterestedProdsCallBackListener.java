/*
 * Callback for ProductService.getInterestedProds: success gives a ResultBusinessVO holding a list
 * of ProductInfoVO, failure gives a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;

import java.util.List;

public interface InterestedProdsCallBackListener {
    void onSuccess(ResultBusinessVO<List<ProductInfoVO>> productListPagerVOResultBusinessVO);

    void onFailure(ServiceException e);
}
