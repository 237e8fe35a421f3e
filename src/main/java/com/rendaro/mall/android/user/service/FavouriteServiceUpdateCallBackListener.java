/*
 * Receives the outcome of a favourite update: onSuccess carries the reply code, message and a
 * flag, and onFailure carries the error.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface FavouriteServiceUpdateCallBackListener {
	
	public void onSuccess(ResultBusinessVO<Boolean> resultBusinessVO);
	
	public void onFailure(ServiceException error);

}
