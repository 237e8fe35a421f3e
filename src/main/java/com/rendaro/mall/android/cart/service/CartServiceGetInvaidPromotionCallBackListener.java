/*
 * Callback pair for the invalid-promotion lookup: success carries local cart products wrapped in
 * ResultBusinessVO, failure a ServiceException.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.util.List;

public interface CartServiceGetInvaidPromotionCallBackListener {

	public void  onSuccess(ResultBusinessVO<List<LocalCartItemProduct>>resultVO);

	public void  onFailure(ServiceException e);


}
