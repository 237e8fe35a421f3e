/*
 * Callback contract for the flash-sale request: onSuccess receives the wrapped list of promotions,
 * and onFailure receives the ServiceException from the request or from its parsing.
 */
package com.rendaro.mall.android.promotions.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.promotions.vo.NewPromotionsVO;

import java.util.List;

public interface PromotionsServiceGetFlashSaleCallBackListener {

    public void onSuccess(ResultBusinessVO<List<NewPromotionsVO>> listResultBusinessVO);

    public void onFailure(ServiceException e);
}
