/*
 * Static helpers for the member club. Each method creates its own AjaxUtilImpl, attaches the
 * caller's listener and posts to one fixed endpoint, so parsing the reply is left entirely to the
 * caller. Only the gift exchange builds its form from a parameter object. The store-list and the
 * gift and news HTML requests post a pair list the caller prepares. The class holds no state, so
 * an instance adds nothing to these calls.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.user.vo.ExchangeClubGiftParams;

import java.util.ArrayList;
import java.util.List;

public class MallClubService {
	private static final String exchangeClubProductGift = AppConstant.SERVIC_URL
			+ "ProductClub/ProductClubExchangeGift.ashx";

	private static final String getProductClubGiftStoreListUrl = AppConstant.SERVIC_URL
			+ "ProductClub/GetProductClubGiftStoreList.ashx";

	private static final String getCustomerPointGiftStoreList = AppConstant.SERVIC_URL
			+ "UserCenter/GetCustomerPointGiftStoreList.ashx";

	private static final String getProductClubGiftHtml = AppConstant.SERVIC_URL
			+ "ProductClub/GetProductClubGiftHtml.ashx";

	private static final String getProductClubNewsHtml = AppConstant.SERVIC_URL
			+ "ProductClub/GetProductClubNewsHtml.ashx";

	public MallClubService() {
	}

	/**
	 * Sends ten fields of param as they are, under the server's key names; a null param throws
	 * NullPointerException on the first field read, before any request is made.
	 */
	public static void exchangeClubProductItemGift(
			ExchangeClubGiftParams param,
			AjaxUtilCallBackListener ajaxCallBack) {
		AjaxUtil ajax = new AjaxUtilImpl();
		// The caller's listener receives the raw ResultVO or error; nothing is wrapped or checked
		// here.
		ajax.setAjaxUtilCallBackListener(ajaxCallBack);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ProductClubID", param.ProductClubID));
		pairs.add(new BasicNameValuePair("ProductClubGiftID",
				param.ProductClubGiftID));
		pairs.add(new BasicNameValuePair("ExchangeAmount", param.ExchangeAmount));
		pairs.add(new BasicNameValuePair("CustomerPhone", param.CustomerPhone));
		pairs.add(new BasicNameValuePair("CustomerName", param.CustomerName));
		pairs.add(new BasicNameValuePair("CustomerAddress", param.CustomerAddress));
		pairs.add(new BasicNameValuePair("isToStore", param.isToStore));
		pairs.add(new BasicNameValuePair("departmentID", param.departmentID));
		pairs.add(new BasicNameValuePair("Latitude", param.Latitude));
		pairs.add(new BasicNameValuePair("Longitude", param.Longitude));
		ajax.post(exchangeClubProductGift, pairs);
	}

	/**
	 * 获取可选提货门店
	 * 
	 * @param list
	 * @param ajaxCallBack
	 */
	public static void getProductClubGiftStoreListUrl(List<NameValuePair> list,
			AjaxUtilCallBackListener ajaxCallBack) {
		// The list is posted unchanged, so the caller chooses the keys; the three methods below
		// follow the same pattern.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(ajaxCallBack);
		ajax.post(getProductClubGiftStoreListUrl, list);
	}
	
	/**
	 * 获取兑换历史门店
	 * 
	 * @param list
	 * @param ajaxCallBack
	 */
	public static void getCustomerPointGiftStoreList(List<NameValuePair> list,
			AjaxUtilCallBackListener ajaxCallBack) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(ajaxCallBack);
		ajax.post(getCustomerPointGiftStoreList, list);
	}
	/**
	 * 获取会员商城活动描述
	 * 
	 * @param list
	 * @param ajaxCallBack
	 */
	public static void getProductClubGiftHtml(List<NameValuePair> list,
			AjaxUtilCallBackListener ajaxCallBack) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(ajaxCallBack);
		ajax.post(getProductClubGiftHtml, list);
	}
	/**
	 * 获取会员商城新闻
	 * 
	 * @param list
	 * @param ajaxCallBack
	 */
	public static void getProductClubNewsHtml(List<NameValuePair> list,
			AjaxUtilCallBackListener ajaxCallBack) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(ajaxCallBack);
		ajax.post(getProductClubNewsHtml, list);
	}

	

}
