/*
 * Fetches business lists from two server endpoints and hands the parsed result to one shared
 * listener. Each request method builds a fresh AjaxUtilImpl and registers an anonymous callback.
 * That callback turns the raw ResultVO into a ResultBusinessVO whose data is a List<BusinessVO>
 * read from the "Table" element of the response data. The method then posts its form parameters.
 * The listener must be set through the setter, because responses that find it null are dropped.
 * Any exception while converting is reported to the listener as a ServiceException of type
 * "CommonException".
 */
package com.rendaro.mall.android.user.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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
import com.rendaro.mall.android.user.vo.BusinessVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BusinessServiceImpl implements BusinessService {

	private static final String urlGetList = AppConstant.SERVIC_URL + "common/Getbusinessbyintersection.ashx";
	private static final String urlGetListByKeyword = AppConstant.SERVIC_URL + "UserCenter/GetBusiness_new.ashx";
	/**
	 * Single listener shared by both request methods. Each callback reads this field when its
	 * response comes in, not when the request was made, so replacing it redirects results of
	 * requests already sent.
	 */
	BusinessServiceGetListCallBackListener businessServiceGetListCallBackListener;

	@Override
	public void setBusinessServiceGetListCallBackListener(
			BusinessServiceGetListCallBackListener businessServiceGetListCallBackListener) {
		this.businessServiceGetListCallBackListener = businessServiceGetListCallBackListener;
	}

	@Override
	public void getListByInterSection(long interSectionID, String keyword, final boolean flag) {
		AjaxUtil ajaxutil = new AjaxUtilImpl();
		// The callback is attached before post so that the response has a handler to reach.
		ajaxutil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO result) {
				if (businessServiceGetListCallBackListener != null) {
					try {
						ResultBusinessVO<List<BusinessVO>> vo = new ResultBusinessVO<List<BusinessVO>>();
						vo.setCode(result.getCode());
						vo.setMsg(result.getMessage());
						JsonObject data = result.getData();
						// The anonymous TypeToken subclass keeps the generic element type that
						// erasure would lose, so Gson builds BusinessVO objects rather than
						// generic maps.
						Type listType = new TypeToken<List<BusinessVO>>() {
						}.getType();
						// If the data has no "Table" element, Gson returns null for the null
						// element, so the listener gets a null list rather than a failure. A null
						// data object throws instead and lands in the catch.
						vo.setData((List<BusinessVO>) AppConstant.GSON.fromJson(data.get("Table"), listType));
						// The caller's flag is handed back unchanged alongside the result.
						businessServiceGetListCallBackListener.OnSuccess(vo, flag);
					} catch (Exception e) {
						// 异常处理
						e.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(e.getMessage());
						error.setExceptiontype("CommonException");
						// OnSuccess is called inside the try, so an exception thrown by the
						// listener's own OnSuccess also arrives here, and the listener then
						// receives OnFailure as well.
						businessServiceGetListCallBackListener.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (businessServiceGetListCallBackListener != null) {
					businessServiceGetListCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("IntersectionID", String.valueOf(interSectionID)));
		// String.valueOf sends a null keyword as the four-letter text "null" rather than leaving
		// the parameter out.
		params.add(new BasicNameValuePair("Keyword", String.valueOf(keyword)));
		ajaxutil.post(urlGetList, params);
	}

	@Override
	public void getBusiness(String CityCode, int pageIndex, int pageSize, String keyword) {
		AjaxUtil ajaxutil = new AjaxUtilImpl();
		ajaxutil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO result) {
				if (businessServiceGetListCallBackListener != null) {
					try {
						ResultBusinessVO<List<BusinessVO>> vo = new ResultBusinessVO<List<BusinessVO>>();
						vo.setCode(result.getCode());
						vo.setMsg(result.getMessage());
						JsonObject data = result.getData();
						Type listType = new TypeToken<List<BusinessVO>>() {
						}.getType();
						vo.setData((List<BusinessVO>) AppConstant.GSON.fromJson(data.get("Table"), listType));
						// Unlike getListByInterSection, this path always reports the flag as true.
						businessServiceGetListCallBackListener.OnSuccess(vo, true);
					} catch (Exception e) {
						// 异常处理
						e.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(e.getMessage());
						error.setExceptiontype("CommonException");
						businessServiceGetListCallBackListener.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (businessServiceGetListCallBackListener != null) {
					businessServiceGetListCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf also sends a null CityCode or keyword as "null". The page numbers go as
		// decimal text, so pageIndex 2 and pageSize 20 are sent as "2" and "20".
		params.add(new BasicNameValuePair("CityCode", String.valueOf(CityCode)));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("keyword", String.valueOf(keyword)));
		ajaxutil.post(urlGetListByKeyword, params);
	}
}
