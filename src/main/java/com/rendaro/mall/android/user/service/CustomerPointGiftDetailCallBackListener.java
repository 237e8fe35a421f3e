/*
 * Callback pair for point gift details: onSuccess receives a ResultBusinessVO wrapping a list of
 * PointGiftDetailVO, onFailure a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.PointGiftDetailVO;

import java.util.List;

public abstract interface CustomerPointGiftDetailCallBackListener {
	public abstract void onSuccess(ResultBusinessVO<List<PointGiftDetailVO>> result);

	public abstract void onFailure(ServiceException error);
}
