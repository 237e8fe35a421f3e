/*
 * Listener for ProductService.getHtml, receiving a ResultBusinessVO of String, or a
 * ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface ProductServiceGetHtmlCallBackListener {
    void onSuccess(ResultBusinessVO<String> resultVO);
    void onFailure(ServiceException e);
}
