/*
 * Sends map lookups to the server and hands the parsed replies to listeners the caller registers.
 * Each call builds its own AjaxUtilImpl, attaches an anonymous callback and posts form parameters:
 * getList fetches a paged MapListPagerVO, and getDistrict fetches a list of DistrictVO. The two
 * listener fields are read only when a reply arrives. A listener set after a call but before its
 * reply still receives that reply, and with no listener the reply is dropped. Parse errors are
 * turned into a ServiceException for the same listener's OnFailure.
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
import com.rendaro.mall.android.user.vo.DistrictVO;
import com.rendaro.mall.android.user.vo.MapListPagerVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MapServiceImpl implements MapService {

	/**
	 * Endpoint for the paged list, built by appending a relative path to the shared base URL.
	 */
	private static final String urlGetList = AppConstant.SERVIC_URL
			+"common/getdepartment.ashx";

	private static final String urlGetDistrictList = AppConstant.SERVIC_URL+"Common/GetDistrictCounty.ashx";
	
	/**
	 * Receives getList results; while it is null, replies are discarded.
	 */
	MapServiceGetListCallBackListener mapServiceGetListCallBackListener;

	MapServiceGetDistrictCallBackListener mapServiceGetDistrictCallBackListener;
	
	@Override
	public void setMapServiceGetListCallBackListener(
			MapServiceGetListCallBackListener mapServiceGetListCallBackListener) {
		this.mapServiceGetListCallBackListener = mapServiceGetListCallBackListener;
	}

	@Override
	public void getList(long pageSize, long pageIndex,  double latitude,
			double longitude, String DistrictCounty, String keyword) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO data) {
				if (mapServiceGetListCallBackListener != null) {
					// Code and message are copied from the raw reply, and then the data object is
					// deserialized with the shared Gson into a MapListPagerVO. Any exception here,
					// including one thrown from the listener's own OnSuccess, is caught and
					// reported through OnFailure as a ServiceException typed CommonException.
					try {
						ResultBusinessVO<MapListPagerVO> rbv = new ResultBusinessVO<MapListPagerVO>();
						rbv.setCode(data.getCode());
						rbv.setMsg(data.getMessage());
						JsonObject obj = data.getData();
						Type mlp = new TypeToken<MapListPagerVO>() {
						}.getType();
						rbv.setData((MapListPagerVO) AppConstant.GSON
								.fromJson(obj, mlp));
						mapServiceGetListCallBackListener.OnSuccess(rbv);
					} catch (Exception ex) {
						ex.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(ex.getMessage());
						error.setExceptiontype("CommonException");
						mapServiceGetListCallBackListener
								.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException se) {
				if (mapServiceGetListCallBackListener != null) {
					mapServiceGetListCallBackListener.OnFailure(se);
				}
			}

		});

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("pageSize", String
				.valueOf(pageSize)));
		
		params.add(new BasicNameValuePair("pageIndex", String
				.valueOf(pageIndex)));
		
		params.add(new BasicNameValuePair("latitude", String
				.valueOf(latitude)));
		
		params.add(new BasicNameValuePair("longitude", String
				.valueOf(longitude)));
		
		params.add(new BasicNameValuePair("DistrictCounty", String
				.valueOf(DistrictCounty)));
		
		params.add(new BasicNameValuePair("keyword", String
				.valueOf(keyword)));
		
		ajaxUtil.post(this.urlGetList, params);
	}

	/**
	 * Uses the same request pattern as getList, but sends a single branchID field. The reply's
	 * data object holds the district rows under its Table member, which is parsed as a List of
	 * DistrictVO.
	 */
	@Override
	public void getDistrict(long branchId) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO data) {
				if (mapServiceGetDistrictCallBackListener != null) {
					try {
						ResultBusinessVO<List<DistrictVO>> rbv = new ResultBusinessVO<List<DistrictVO>>();
						rbv.setCode(data.getCode());
						rbv.setMsg(data.getMessage());
						JsonObject obj = data.getData();
						Type mlp = new TypeToken<List<DistrictVO>>() {
						}.getType();
						rbv.setData((List<DistrictVO>) AppConstant.GSON
								.fromJson(obj.get("Table"), mlp));
						mapServiceGetDistrictCallBackListener.OnSuccess(rbv);
					} catch (Exception ex) {
						ex.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(ex.getMessage());
						error.setExceptiontype("CommonException");
						mapServiceGetDistrictCallBackListener
								.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException se) {
				if (mapServiceGetDistrictCallBackListener != null) {
					mapServiceGetDistrictCallBackListener.OnFailure(se);
				}
			}

		});

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("branchID", String
				.valueOf(branchId)));
		
		ajaxUtil.post(this.urlGetDistrictList, params);
	}

	@Override
	public void setMapServiceGetDistrictCallBackListener(
			MapServiceGetDistrictCallBackListener mapServiceGetDistrictCallBackListener) {
		this.mapServiceGetDistrictCallBackListener = mapServiceGetDistrictCallBackListener;
	}

}
