/*
 * Callback pair for point gift lists: onSuccess receives a ResultBusinessVO wrapping a list of
 * CustomerPointGiftVO, onFailure a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CustomerPointGiftVO;

import java.util.List;

public abstract interface CustomerPointGiftListCallBackListener {
	abstract void onSuccess(ResultBusinessVO<List<CustomerPointGiftVO>> result);

	abstract void onFailure(ServiceException error);
}
