package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.cart.vo.CartItemSyncVO;

import java.util.List;

/**
 * 优惠券服务. Results arrive only through the listener registered with the matching setter.
 */
public interface PromotionCouponSevice {

	void setPromotionCouponGetListCallBackListener(PromotionCouponSeviceCallBackListener listener);

	/**
	 * 获取我的优惠券列表
	 */
	void GetList();

	void setPromotionCouponSeviceForShoppingCartCallBackListener(PromotionCouponSeviceCallBackListener listener);

	/**
	 * 获取购物车商品可用的优惠券和红包
	 */
	void GetListForShoppingCart(List<CartItemSyncVO> listProduct);

	void setBindCouponsServiceCartCallBackListener(BindCouponsService listener);

	/**
	 * 绑定优惠券码
	 */
	void bindCoupons(String couponCode);
}
