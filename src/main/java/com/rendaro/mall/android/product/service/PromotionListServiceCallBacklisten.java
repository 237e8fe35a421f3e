/*
 * Callback whose success receives a ResultBusinessVO holding a list of ProductPromotionsVO, and
 * whose failure receives a ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;

import java.util.List;

public interface PromotionListServiceCallBacklisten {
    /**
     * 网络请求成功
     */
    void onSuccess(ResultBusinessVO<List<ProductPromotionsVO>> promotionsVOListResultBusinessVO);

    /**
     * 网络或程序解析有异常
     */
    void onFailure(ServiceException vo);
}
