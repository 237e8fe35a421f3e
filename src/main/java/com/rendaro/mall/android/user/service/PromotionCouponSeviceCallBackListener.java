package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.user.vo.CouponVO;

import java.util.List;

/**
 * Result of a coupon list: the coupons, the red packets (null when the list has none to offer)
 * and a count, which is the number of coupons for the customer's list and, for the cart, how
 * many red packets one order may use.
 */
public interface PromotionCouponSeviceCallBackListener {
	void OnSuccess(List<CouponVO> listCouponVO, List<RedPacketVO> listRedPacketVO, int totalRecord);

	void OnFailure(ServiceException expcetion);
}
