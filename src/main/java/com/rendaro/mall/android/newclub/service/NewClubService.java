/*
 * Static wrappers for two club welfare lookups. Each call creates its own AjaxUtilImpl, attaches
 * the caller's listener, and posts form pairs to an endpoint built on AppConstant.SERVIC_URL; the
 * result reaches the caller only through that listener.
 */
package com.rendaro.mall.android.newclub.service;

import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class NewClubService {

	/**
	 * 根据产品ID获取福利
	 */
	private static final String GetWelfaresByBrandClubProductID = AppConstant.SERVIC_URL + "BrandClub/BrandClub_GetWelfares_ByBrandClubProductID.ashx";
	/**
	 * The product id is sent as its decimal text in a single form field.
	 */
	public static void GetWelfaresByBrandClubProductID(int BrandClubProductID, AjaxUtilCallBackListener callBackListener) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		
		valuePairs.add(new BasicNameValuePair("BrandClubProductID",BrandClubProductID+""));
		ajaxUtil.post(GetWelfaresByBrandClubProductID, valuePairs);
	}

	/**
	 * 根据购物车获取福利
     */
	private static final String GetWelfaresByShoppingCart = AppConstant.SERVIC_URL + "BrandClub/BrandClub_GetWelfares_ByShoppingCart.ashx";
	/**
	 * A null branchID is concatenated into the text "null" rather than rejected.
	 */
	public static void GetWelfaresByShoppingCart(Long branchID,List<CartItemSyncVO> cartProductList, AjaxUtilCallBackListener callBackListener) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(callBackListener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("BranchID", branchID + ""));
		// The Gson-serialized cart list is wrapped as {"ShoppingCartProduct":[...]} and sent as
		// the dataset field.
		String shoppingCartProductListJson = AppConstant.GSON.toJson(cartProductList);
		list.add(new BasicNameValuePair("dataset", "{\"ShoppingCartProduct\":"+shoppingCartProductListJson+"}"));
		ajaxUtil.post(GetWelfaresByShoppingCart, list);
	}
}
