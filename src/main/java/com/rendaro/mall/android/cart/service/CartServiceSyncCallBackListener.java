/*
 * Callback pair for cart sync; both callbacks also receive the int TheSyncNum beside the result or
 * the ServiceException.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.cart.vo.CartSyncBackVO;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface CartServiceSyncCallBackListener {
	
	public void  onSuccess(ResultBusinessVO<CartSyncBackVO>resultVO,int TheSyncNum);
	
	public void  onFailure(ServiceException e,int TheSyncNum);
}
