/*
 * Callback pair for point log listings: onSuccess receives a ResultBusinessVO wrapping a list of
 * CustomerPointLogVO, onFailure a ServiceException.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CustomerPointLogVO;

import java.util.List;

public abstract interface CustomerPointLogListCallBackListener {

	public abstract void onSuccess(ResultBusinessVO<List<CustomerPointLogVO>> result);

	public abstract void onFailure(ServiceException error);
}
