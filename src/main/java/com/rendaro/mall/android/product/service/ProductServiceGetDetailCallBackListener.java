/*
 * Listener set through ProductService's detail setter; success passes a ResultBusinessVO wrapping
 * one ProductDetailVO, failure passes a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ProductDetailVO;

public interface ProductServiceGetDetailCallBackListener {
    void onSuccess(ResultBusinessVO<ProductDetailVO> resultVO);

    void onFailure(ServiceException e);
}
