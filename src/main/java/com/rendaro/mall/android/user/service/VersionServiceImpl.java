/*
 * Fetches version-check data by posting an empty parameter list to the version endpoint, then
 * decodes the reply's data object into a VersionVO for the registered listener. getInfo creates a
 * new AjaxUtilImpl on each call, so requests keep separate callbacks. The listener field is read
 * only when the reply arrives.
 */
package com.rendaro.mall.android.user.service;

import com.google.gson.JsonObject;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.vo.VersionVO;

import java.util.ArrayList;

public class VersionServiceImpl implements VersionService
{
	private static final String urlGetInfo = AppConstant.SERVIC_URL
			+ "common/versiondetection.ashx";
	VersionServiceGetInfoCallBackListener getInfoCallBackListener = null;

	public void setVersionServiceGetInfoCallBackListener(
			VersionServiceGetInfoCallBackListener listener)
	{
		getInfoCallBackListener = listener;
	}

	@Override
	public void getInfo()
	{
		AjaxUtil util = new AjaxUtilImpl();
		util.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener()
		{
			@Override
			public void onSuccess(ResultVO vo)
			{
				if (getInfoCallBackListener != null)
				{
					try
					{
						ResultBusinessVO<VersionVO> v = new ResultBusinessVO<VersionVO>();

						v.setCode(vo.getCode());
						v.setMsg(vo.getMessage());
						JsonObject data = vo.getData();
						// Gson maps the JsonObject field by field. A null data object yields null
						// data rather than an exception, while a type mismatch throws and falls
						// into the catch below.
						v.setData(AppConstant.GSON.fromJson(data,
								VersionVO.class));

						getInfoCallBackListener.onSuccess(v);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						ErrorVO e = new ErrorVO();
						e.setErrormessage(ex.getMessage());
						e.setExceptiontype("CommonException");
						getInfoCallBackListener.onFailure(new ServiceException(e));
					}
				}
			}

			@Override
			public void onFailure(ServiceException ex)
			{
				if (getInfoCallBackListener != null)
					getInfoCallBackListener.onFailure(ex);
			}
		});

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		util.post(urlGetInfo, nvps);
	}

}
