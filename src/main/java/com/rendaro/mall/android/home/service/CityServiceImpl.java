/*
 * Fetches the delivery city list for a corporation and passes cities and city states to one stored
 * listener. getList posts CorporationID through a new AjaxUtilImpl. On success the anonymous
 * callback copies the code and message into a ResultBusinessVO and parses the Table1 and Table2
 * arrays of the Data object with the shared Gson. It then passes both lists on, and any exception
 * along that path becomes an OnFailure call.
 */
package com.rendaro.mall.android.home.service;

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
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;

import java.util.ArrayList;
import java.util.List;

public class CityServiceImpl implements CityService {

	private static final String urlGetList = AppConstant.SERVIC_URL
			+ "Deliver/CityListNew.ashx";
	/**
	 * Read when the response arrives; if it is null at that time, the result is dropped.
	 */
	CityServiceGetListCallBackListener CallBackListener = null;

	@Override
	public void setCallbackListener(
			CityServiceGetListCallBackListener callBackListener) {
		this.CallBackListener = callBackListener;
	}

	@Override
	public void getList(long corporationID) {
		AjaxUtil util = new AjaxUtilImpl();
		util.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
			@Override
			public void onSuccess(ResultVO vo) {
				if (CallBackListener != null) {
					try {

						ResultBusinessVO<List<CityVO>> vo1 = new ResultBusinessVO<List<CityVO>>();
						// The code is copied without being checked, so a response whose code is
						// not a success still reaches OnSuccess.
						vo1.setCode(vo.getCode());
						JsonObject data = vo.getData();
						vo1.setMsg(vo.getMessage());
						// A null Data object throws here and ends in OnFailure with
						// CommonException; a missing Table1 or Table2 key gives Gson a null
						// element, which yields a null list.
						List<CityVO> list = AppConstant.GSON.fromJson(
								data.get("Table1"),
								new TypeToken<List<CityVO>>() {
								}.getType());

						List<CityStateVO> list2 = AppConstant.GSON.fromJson(
								data.get("Table2"),
								new TypeToken<List<CityStateVO>>() {
								}.getType());
						vo1.setData(list);

						CallBackListener.OnSuccess(vo1, list2);
					

					} catch (Exception e) {
						// This also catches exceptions thrown inside the listener's OnSuccess, so
						// one request can reach both callbacks.
						e.printStackTrace();
						ErrorVO vo1 = new ErrorVO();
						vo1.setErrormessage(e.getMessage());
						vo1.setExceptiontype("CommonException");
						CallBackListener.OnFailure(new ServiceException(vo1));
					}
				}
			}

			@Override
			public void onFailure(ServiceException vo) {
				if (CallBackListener != null) {
					CallBackListener.OnFailure(vo);
				}
			}
		});

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("CorporationID", String
				.valueOf(corporationID)));

		util.post(urlGetList, list);

	}

}
