/*
 * Callback contract that receives either a ResultBusinessVO wrapping a list of CouponVO, or a
 * ServiceException describing the failure.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CouponVO;

import java.util.List;

public interface BindCouponsService {
	void OnSuccess(ResultBusinessVO<List<CouponVO>> result);

	void OnFailure(ServiceException error);
}
