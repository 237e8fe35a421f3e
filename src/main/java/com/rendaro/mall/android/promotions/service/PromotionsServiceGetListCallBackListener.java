/*
 * Callback contract for the paged promotion list request: onSuccess receives the wrapped pager
 * result, and onFailure receives the ServiceException from the request or from parsing.
 */
package com.rendaro.mall.android.promotions.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.promotions.vo.PromotionsListPagerVO;

public interface PromotionsServiceGetListCallBackListener {

    public void onSuccess(ResultBusinessVO<PromotionsListPagerVO> resultBusinessVO);

    public void onFailure(ServiceException e);

}
