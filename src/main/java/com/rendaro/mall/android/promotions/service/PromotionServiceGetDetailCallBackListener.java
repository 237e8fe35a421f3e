/*
 * Callback contract for a promotion-detail request: onSuccess receives the wrapped detail result,
 * and onFailure receives the ServiceException from the request or from parsing its response.
 */
package com.rendaro.mall.android.promotions.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.promotions.vo.PromoDetailVO;

public interface PromotionServiceGetDetailCallBackListener {
    void onSuccess(ResultBusinessVO<PromoDetailVO> promoDetailVOResultBusinessVO);

    void onFailure(ServiceException e);
}
