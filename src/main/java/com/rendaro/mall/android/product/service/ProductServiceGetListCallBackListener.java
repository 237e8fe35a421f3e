/*
 * Listener set through setServiceGetListCallBackListener; success delivers a ResultBusinessVO of
 * ProductListPagerVO, failure delivers a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ProductListPagerVO;

public interface ProductServiceGetListCallBackListener {
    void onSuccess(ResultBusinessVO<ProductListPagerVO> resultVO);

    void onFailure(ServiceException e);
}
