package com.rendaro.mall.android.user.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.vo.CouponVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's coupons, the coupons and red packets a cart may use, and binds a coupon
 * code. Each listener is read when the response arrives; with none set the result is dropped.
 */
public class PromotionCouponSeviceImpl implements PromotionCouponSevice {

	/**
	 * 我的优惠券: the same list as the red packets of the wallet, asked for ActivityType "Coupon".
	 */
	private static final String urlGetList = AppConstant.SERVIC_URL
			+ "promotion/PromotionCouponForCustomer.ashx";
	private static final String urlGetListForShoppingCart = AppConstant.SERVIC_URL
			+ "promotion/PromotionCouponForShoppingCart.ashx";
	private static final String urlBindCoupons = AppConstant.SERVIC_URL
			+ "promotion/PromotionCouponBind.ashx";

	private static final Type couponListType = new TypeToken<List<CouponVO>>() {
	}.getType();

	PromotionCouponSeviceCallBackListener getListCallBackListener;
	PromotionCouponSeviceCallBackListener shoppingCartCallBackListener;
	BindCouponsService bindCouponsCallBackListener;

	@Override
	public void setPromotionCouponGetListCallBackListener(PromotionCouponSeviceCallBackListener listener) {
		this.getListCallBackListener = listener;
	}

	@Override
	public void setPromotionCouponSeviceForShoppingCartCallBackListener(
			PromotionCouponSeviceCallBackListener listener) {
		this.shoppingCartCallBackListener = listener;
	}

	@Override
	public void setBindCouponsServiceCartCallBackListener(BindCouponsService listener) {
		this.bindCouponsCallBackListener = listener;
	}

	@Override
	public void GetList() {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (getListCallBackListener == null) {
					return;
				}
				try {
					// A reply that is not a success gives an empty list, so the screen keeps
					// what it shows.
					List<CouponVO> list = null;
					if (resultVO.isSuccess() && resultVO.getData() != null) {
						list = AppConstant.GSON.fromJson(resultVO.getData().get("Table"), couponListType);
					}
					if (list == null) {
						list = new ArrayList<CouponVO>();
					}
					getListCallBackListener.OnSuccess(list, null, list.size());
				} catch (Exception e) {
					getListCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (getListCallBackListener != null) {
					getListCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ActivityType", "Coupon"));
		ajax.post(urlGetList, pairs);
	}

	/**
	 * Table holds the usable coupons, best first, Table1 the usable red packets and Table2 one
	 * row whose CashUsedCount is how many red packets one order may use.
	 */
	@Override
	public void GetListForShoppingCart(List<CartItemSyncVO> listProduct) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (shoppingCartCallBackListener == null) {
					return;
				}
				try {
					if (!resultVO.isSuccess() || resultVO.getData() == null) {
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(resultVO.getMessage());
						shoppingCartCallBackListener.OnFailure(new ServiceException(errorvo));
						return;
					}
					JsonObject data = resultVO.getData();
					List<CouponVO> coupons = AppConstant.GSON.fromJson(data.get("Table"), couponListType);
					if (coupons == null) {
						coupons = new ArrayList<CouponVO>();
					}
					List<RedPacketVO> redPackets = AppConstant.GSON.fromJson(data.get("Table1"),
							new TypeToken<List<RedPacketVO>>() {
							}.getType());
					int cashUsedCount = 0;
					if (data.has("Table2") && data.getAsJsonArray("Table2").size() > 0) {
						cashUsedCount = data.getAsJsonArray("Table2").get(0).getAsJsonObject()
								.get("CashUsedCount").getAsInt();
					}
					shoppingCartCallBackListener.OnSuccess(coupons, redPackets, cashUsedCount);
				} catch (Exception e) {
					shoppingCartCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (shoppingCartCallBackListener != null) {
					shoppingCartCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The cart lines go as {"ShoppingCartProduct":[...]} in the dataset field, as for the
		// club welfare of a cart.
		pairs.add(new BasicNameValuePair("dataset", "{\"ShoppingCartProduct\":"
				+ AppConstant.GSON.toJson(listProduct) + "}"));
		ajax.post(urlGetListForShoppingCart, pairs);
	}

	/**
	 * On success Table holds the bound coupon. Any other code comes with no data and is passed on
	 * with its code.
	 */
	@Override
	public void bindCoupons(String couponCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (bindCouponsCallBackListener == null) {
					return;
				}
				try {
					ResultBusinessVO<List<CouponVO>> result = new ResultBusinessVO<List<CouponVO>>();
					result.setCode(resultVO.getCode());
					result.setMsg(resultVO.getMessage());
					if (resultVO.getData() != null) {
						List<CouponVO> list = AppConstant.GSON.fromJson(resultVO.getData().get("Table"), couponListType);
						result.setData(list);
					}
					bindCouponsCallBackListener.OnSuccess(result);
				} catch (Exception e) {
					bindCouponsCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (bindCouponsCallBackListener != null) {
					bindCouponsCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("PromotionCouponCode", couponCode));
		ajax.post(urlBindCoupons, pairs);
	}

	/**
	 * A parse error, or one thrown by the listener, is reported as a CommonException.
	 */
	private static ServiceException commonError(Exception e) {
		e.printStackTrace();
		ErrorVO errorvo = new ErrorVO();
		errorvo.setErrormessage(e.getMessage());
		errorvo.setExceptiontype("CommonException");
		return new ServiceException(errorvo);
	}
}
