/*
 * Reports an app install to the install-counter endpoint and passes the outcome to one stored
 * listener. The caller sets the listener, then calls downloadCount. That method creates a new
 * AjaxUtilImpl for each request, posts four form fields and routes the HTTP result back through an
 * anonymous callback.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultVO;

import java.util.ArrayList;
import java.util.List;

public class AppCounterServiceImpl implements AppCounterService {

	private static final String urlDownloadCounter = AppConstant.SERVIC_URL
			+ "usercenter/AppInstalls.ashx";
	/**
	 * Shared by every request this instance makes and read only when a response arrives, so the
	 * listener set at that moment gets the result; while it is null, outcomes are dropped.
	 */
	AppCounterServiceDownLoadCallBackListener appCounterServiceDownLoadCallBackListener = null;

	@Override
	public void setDownLoadCounterListener(
			AppCounterServiceDownLoadCallBackListener appCounterServiceDownLoadCallBackListener) {
		this.appCounterServiceDownLoadCallBackListener = appCounterServiceDownLoadCallBackListener;
	}

	@Override
	public void downloadCount(String deviceId, String platformVer,
			String platform) {
		AjaxUtil util = new AjaxUtilImpl();
		util.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO vo) {
				if (appCounterServiceDownLoadCallBackListener != null) {
					// If the listener's own OnSuccess throws, the exception is caught and handed
					// back to the same listener as a ServiceException of type CommonException, so
					// the listener can receive both calls for one request.
					try {

						appCounterServiceDownLoadCallBackListener.OnSuccess();

					} catch (Exception e) {
						e.printStackTrace();
						ErrorVO vo1 = new ErrorVO();
						vo1.setErrormessage(e.getMessage());
						vo1.setExceptiontype("CommonException");
						appCounterServiceDownLoadCallBackListener
								.OnFailure(new ServiceException(vo1));
					}

				}
			}

			@Override
			public void onFailure(ServiceException vo) {
				if (appCounterServiceDownLoadCallBackListener != null) {
					appCounterServiceDownLoadCallBackListener.OnFailure(vo);
				}
			}
		});

		// String.valueOf turns a null argument into the text "null", so a missing value is still
		// sent as a field rather than omitted.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("DeviceId", String.valueOf(deviceId)));
		list.add(new BasicNameValuePair("PlatformVer", String
				.valueOf(platformVer)));
		list.add(new BasicNameValuePair("Platform", String.valueOf(platform)));
		// CorporationID is fixed at 100 here rather than taken from the caller.
		list.add(new BasicNameValuePair("CorporationID", String
				.valueOf(100L)));

		util.post(urlDownloadCounter, list);

	}

}
