/*
 * Static helpers that post home-screen requests to the server. Each creates its own AjaxUtilImpl
 * and uses the caller's callback, so calls share no state. They cover flash sales, the
 * useful-address list, the delivery city list, a sorting-centre department lookup, and section
 * data for the home page or a named section. setCityList builds on getCityList: it parses the city
 * list, stores it in HomeActivity and then runs the caller's follow-up.
 */
package com.rendaro.mall.android.home.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.vo.DeliverCityList;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityService {

	private static final String commonHome = AppConstant.SERVIC_URL
			+ "common/section1.ashx";
	private static final String DeliverDepartmentID = AppConstant.SERVIC_URL
			+ "Deliver/GetDepartmentID.ashx";

	private static final String urlGetList = AppConstant.SERVIC_URL
			+ "Deliver/CityListNew.ashx";
	private static final String urlGetUsefulAddress = AppConstant.SERVIC_URL
			+ "usercenter/GetUsefulAddress_New.ashx";
	private static final String urlGetFlashSale = AppConstant.SERVIC_URL
			+ "Promotion/Pormotion_FlashSale.ashx";

	/*
	 * 获取限时抢购
	 */
	public static void geturlGetFlashSale(String SectionId,
			AjaxUtilCallBackListener listener) {
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// The SectionId argument is sent under the key platform.
		list.add(new BasicNameValuePair("platform", SectionId));

		ajaxUtil.post(urlGetFlashSale, list);

	}

	/*
	 * 默认地址选择
	 */
	public static void getGetUsefulAddress(AjaxUtilCallBackListener listener) {
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// isall is always sent as 1; no other parameter goes with it.
		list.add(new BasicNameValuePair("isall", "1"));
		ajaxUtil.post(urlGetUsefulAddress, list);
	}

	/*
	 * 获取城市列表
	 */
	public static void getCityList(AjaxUtilCallBackListener listener) {
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// CorporationID is fixed at 100, the same value AppCounterServiceImpl sends.
		list.add(new BasicNameValuePair("CorporationID", String
				.valueOf(100L)));
		ajaxUtil.post(urlGetList, list);
	}

	/*
	 * 获取商品所在的分拣中心ID
	 */
	public static void gettDepartmentID(AjaxUtilCallBackListener listener,
			List<? extends NameValuePair> list) {
		// The caller's list is appended to in place, so afterwards it holds an extra CorporationID
		// entry. It must be a modifiable list that accepts NameValuePair items, because the
		// unchecked cast lets any NameValuePair subtype list through at compile time.
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		((List<NameValuePair>) list).add(new BasicNameValuePair("CorporationID", String
				.valueOf(100L)));
		// The same list object, now including CorporationID, becomes the request body.
		ajaxUtil.post(DeliverDepartmentID, (List<NameValuePair>) list);
	}

	/*
	 * 获取公共首页接口
	 */
	public static void getCommonHome(AjaxUtilCallBackListener listener) {
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Uses the lowercase key sectionName against the section1 endpoint, unlike the
		// section-data methods below, which send SectionName to SectionServiceImpl.urlSection.
		list.add(new BasicNameValuePair("sectionName", "homepage"));

		ajaxUtil.post(commonHome, list);

	}

	/*
	 * 获取公共首页接口
	 */
	public static void getHomeSectionData(AjaxUtilCallBackListener listener) {
		// 获取首页数据
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("SectionName", "homepage"));
		// GetSection, GetSectionItem and GetProductInfo are all sent as 1, the same as in the
		// overload that takes a section name.
		list.add(new BasicNameValuePair("GetSection", "1"));
		list.add(new BasicNameValuePair("GetSectionItem", "1"));
		list.add(new BasicNameValuePair("GetProductInfo", "1"));
		ajaxUtil.post(SectionServiceImpl.urlSection, list);

	}

	/*
	 * 获取公共首页接口
	 */
	public static void getCommonHome(AjaxUtilCallBackListener listener,
			String sectionName) {

		// 获取首页数据
		AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Same fields as getHomeSectionData except that the caller supplies the section name;
		// passing homepage produces an identical request.
		list.add(new BasicNameValuePair("SectionName", sectionName));
		list.add(new BasicNameValuePair("GetSection", "1"));
		list.add(new BasicNameValuePair("GetSectionItem", "1"));
		list.add(new BasicNameValuePair("GetProductInfo", "1"));
		ajaxUtil.post(SectionServiceImpl.urlSection, list);

	}

	/**
	 * Loads the delivery city list. Only when the response code is 1 does it parse Data into a
	 * DeliverCityList, publish it through HomeActivity.setDeliverCityList and call
	 * callBlack.doSomeThing; the context is used only for the error toast.
	 */
	public static void setCityList(final Context context,
			final SetSomeThingCallBlack callBlack) {
		getCityList(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO vo) {
				if (vo.getCode() == 1) {
					DeliverCityList list = AppConstant.GSON.fromJson(
							vo.getData(),
							new TypeToken<DeliverCityList>() {
							}.getType());

					// Stored before the callback runs, so doSomeThing can read the new list from
					// HomeActivity.
					HomeActivity.setDeliverCityList(list);// 设置城市列表

					callBlack.doSomeThing();
				} else {
					// For any code other than 1, callBlack is not invoked.
					ToastUtil.show(context, "获取城市列表出错");
				}
			}

			// A network or service failure shows no toast and does not call callBlack.
			@Override
			public void onFailure(ServiceException vo) {
			}
		});
	}

}
