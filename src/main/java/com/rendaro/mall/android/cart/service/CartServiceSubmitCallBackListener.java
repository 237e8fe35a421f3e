/*
 * Callback pair for order submission: success gets a ResultBusinessVO of String, failure a
 * ServiceException.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface CartServiceSubmitCallBackListener {
	public void  onSuccess(ResultBusinessVO<String>resultVO);
	
	public void  onFailure(ServiceException e);
}
