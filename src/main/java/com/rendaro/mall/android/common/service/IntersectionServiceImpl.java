/*
 * Implements the intersection lookups by posting form parameters through a new AjaxUtilImpl for
 * each call and turning each response into a ResultBusinessVO for the registered listener. Both
 * road queries post to the same road-list endpoint and differ only in their parameters. A
 * per-request CallBackListener remembers which query ran and its showPop flag. The GPS query uses
 * its own endpoint and GPSCallBackListener. Listeners are read from shared fields when a response
 * arrives, so they must be set before results come back; while a listener is null, its results and
 * failures are dropped.
 */
package com.rendaro.mall.android.common.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.common.vo.RoadVO;
import com.rendaro.mall.android.user.vo.InterSectionVO;

import java.util.ArrayList;
import java.util.List;

public class IntersectionServiceImpl implements IntersectionService {

	/**
	 * 获取路或主题路街道
	 */
	private static final String urlGetRoadList = AppConstant.SERVIC_URL+"common/GetRoad.ashx";
	/**
	 * Gps获取路名
	 */
	private static final String urlGetInterSection = AppConstant.SERVIC_URL+"common/Getnearestintersection.ashx";
	
	/**
	 * Read by each CallBackListener when its response arrives, not captured at request time, so
	 * replacing it redirects results of requests already sent.
	 */
	IntersectionServiceGetListCallBackListener intersectionServiceGetListCallBackListener = null;
	/**
	 * Read the same way by GPSCallBackListener when the response arrives.
	 */
	IntersectionServiceGetListFromGPSCallBackListener intersectionServiceGetListFromGPSCallBackListener = null;

	@Override
	public void setIntersectionCallBackListener(
			IntersectionServiceGetListCallBackListener intersectionServiceGetListCallBackListener) {
		this.intersectionServiceGetListCallBackListener = intersectionServiceGetListCallBackListener;
	}
	
	@Override
	public void getFirstIntersection(String cityCode,String keywordRoad,int selectCount) {
		// Each call gets its own AjaxUtil and callback; code 1 marks the keyword search, and
		// showPop is always true for it.
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(new CallBackListener(1,true));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf turns a null cityCode or keyword into the text "null" instead of leaving
		// the field out.
		params.add(new BasicNameValuePair("cityCode", String
				.valueOf(cityCode)));
		params.add(new BasicNameValuePair("keyword", String
				.valueOf(keywordRoad)));
		params.add(new BasicNameValuePair("selectCount", String
				.valueOf(selectCount)));
		ajaxUtil.post(urlGetRoadList, params);
	}
	
	@Override
	public void getSecondIntersection(String cityCode, long roadID1,boolean showPop) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		// Code 2 lets the shared listener tell this roadID1 lookup apart from the keyword search,
		// because both post to urlGetRoadList.
		ajaxUtil.setAjaxUtilCallBackListener(new CallBackListener(2,showPop));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityCode", String
				.valueOf(cityCode)));
		params.add(new BasicNameValuePair("roadID1", String
				.valueOf(roadID1)));
		ajaxUtil.post(urlGetRoadList, params);
	}
	
	@Override
	public void setInterSectionFromGPSCallBackListener(
			IntersectionServiceGetListFromGPSCallBackListener intersectionServiceGetListService) {
		this.intersectionServiceGetListFromGPSCallBackListener = intersectionServiceGetListService;
	}
	
	
	@Override
	public void getInterSectionFromGPS(String cityCode,double latitude, double longitude) {
		AjaxUtil ajaxUtil = new AjaxUtilImpl();
		ajaxUtil.setAjaxUtilCallBackListener(new GPSCallBackListener());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityCode", String.valueOf(cityCode)));
		// Coordinates are sent as decimal text, for example 31.2 becomes "31.2".
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		ajaxUtil.post(urlGetInterSection, params);
	}
	
	private class GPSCallBackListener implements AjaxUtilCallBackListener {

		public void onSuccess(ResultVO responseEntity) {
			if (intersectionServiceGetListFromGPSCallBackListener != null) {
				try {
					ResultBusinessVO<InterSectionVO> resultBusinessVO = new ResultBusinessVO<InterSectionVO>();
					resultBusinessVO.setCode(responseEntity.getCode());
					JsonObject jsonObject = responseEntity.getData();
					resultBusinessVO.setMsg(responseEntity.getMessage());
					// Only the first row of the "Table" array is delivered; an empty array makes
					// get(0) throw and a null data object throws too, and both end up in the catch
					// below as failures.
					List<InterSectionVO> rl = AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<InterSectionVO>>() {}.getType());
					resultBusinessVO.setData(rl.get(0));
					intersectionServiceGetListFromGPSCallBackListener.onSuccess(resultBusinessVO);
					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					// Parsing errors become a ServiceException of type CommonException that
					// carries the exception's message, so the listener sees one failure path.
					ErrorVO errorVO = new ErrorVO();
					errorVO.setErrormessage(exception.getMessage());
					errorVO.setExceptiontype("CommonException");
					intersectionServiceGetListFromGPSCallBackListener.onFailure(new ServiceException(errorVO));
				}
			}
		}

		/**
		 * Transport failures are passed on unchanged.
		 */
		public void onFailure(ServiceException serviceException) {
			if (intersectionServiceGetListFromGPSCallBackListener != null) {
				intersectionServiceGetListFromGPSCallBackListener.onFailure(serviceException);
			}
		}

	}
	
	private class CallBackListener implements AjaxUtilCallBackListener {

		/**
		 * Echoed back in onSuccess so the shared listener knows which query this response answers.
		 */
		int requstCode = 0;
		boolean showPop = true;
		
		CallBackListener(int requstCode, boolean showPop) {
			this.requstCode = requstCode;
			this.showPop = showPop;
		}
		@Override
		public void onSuccess(ResultVO responseEntity) {
			if (intersectionServiceGetListCallBackListener != null) {
				try {
					ResultBusinessVO<List<RoadVO>> resultBusinessVO = new ResultBusinessVO<List<RoadVO>>();
					resultBusinessVO.setCode(responseEntity.getCode());
					resultBusinessVO.setMsg(responseEntity.getMessage());
					// A response with no data is reported as a failure with a fixed message rather
					// than as an empty list.
					if (responseEntity.getData() != null) {
						JsonObject jsonObject = responseEntity
								.getData();
						// Gson returns null when the "Table" member is absent, so a success can
						// still carry null data.
						List<RoadVO> rl = AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<RoadVO>>() {}.getType());
						resultBusinessVO.setData(rl);
						intersectionServiceGetListCallBackListener.onSuccess(resultBusinessVO, requstCode,showPop);
					} else {
						ErrorVO errorVO = new ErrorVO();
						errorVO.setErrormessage("服务端停止服务");
						errorVO.setExceptiontype("CommonException");
						intersectionServiceGetListCallBackListener
								.onFailure(new ServiceException(errorVO));
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					ErrorVO errorVO = new ErrorVO();
					errorVO.setErrormessage(exception.getMessage());
					errorVO.setExceptiontype("CommonException");
					intersectionServiceGetListCallBackListener
							.onFailure(new ServiceException(errorVO));
				}

			}
		}

		@Override
		public void onFailure(ServiceException serviceException) {
			if (intersectionServiceGetListCallBackListener != null) {
				intersectionServiceGetListCallBackListener
						.onFailure(serviceException);
			}
		}

	}
}
