/*
 * Sends user feedback as four form fields to the suggestion endpoint and reports the outcome
 * through a UserNoParamsCallBackListener. One AjaxUtil instance is held per service object, and
 * each sendSuggestion sets a fresh callback on it before posting. A success becomes a
 * ResultBusinessVO<Boolean> that holds only the server code and message, with no data set.
 */
package com.rendaro.mall.android.user.service;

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
import com.rendaro.mall.android.user.vo.SuggestionVO;

import java.util.ArrayList;
import java.util.List;

public class SuggestionServiceImpl implements SuggestionService
{

	private static final String urlSendSuggestion = AppConstant.SERVIC_URL
			+ "common/suggestion.ashx";

	UserNoParamsCallBackListener sendSuggestionCallBackListener = null;
	/**
	 * Shared by every sendSuggestion call on this object, unlike the per-call AjaxUtilImpl
	 * instances that the other services here create.
	 */
	AjaxUtil ajax = new AjaxUtilImpl();

	public void setSuggestionServiceCallBackListener(
			UserNoParamsCallBackListener listener)
	{
		this.sendSuggestionCallBackListener = listener;
	}

	@Override
	public void sendSuggestion(SuggestionVO vo)
	{
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener()
		{
			@Override
			public void onSuccess(ResultVO vo)
			{
				if (sendSuggestionCallBackListener != null)
				{
					ResultBusinessVO<Boolean> v = new ResultBusinessVO<Boolean>();
					v.setCode(vo.getCode());
					v.setMsg(vo.getMessage());
					try
					{
						// If the listener's own OnSuccess throws, the same listener then gets
						// OnFailure with that exception's message, so one request can produce both
						// callbacks.
						sendSuggestionCallBackListener.OnSuccess(v);
					} catch (Exception ex)
					{
						ex.printStackTrace();

						ErrorVO e = new ErrorVO();
						e.setErrormessage(ex.getMessage());
						e.setExceptiontype("ServiceException");
						sendSuggestionCallBackListener.OnFailure(new ServiceException(
								e));
					}
				}
			}

			@Override
			public void onFailure(ServiceException ex)
			{
				if (sendSuggestionCallBackListener != null)
					sendSuggestionCallBackListener.OnFailure(ex);
			}
		});

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// A null field is sent as an empty value.
		nvps.add(new BasicNameValuePair("content", textOf(vo.getContent())));
		nvps.add(new BasicNameValuePair("platform", textOf(vo.getPlatform())));
		nvps.add(new BasicNameValuePair("softversion", textOf(vo.getSoftVersion())));
		nvps.add(new BasicNameValuePair("mobile", textOf(vo.getMobile())));

		ajax.post(urlSendSuggestion, nvps);
	}

	/**
	 * Turns a field into form text through toString, with null mapping to an empty string, so
	 * every request carries all four keys.
	 */
	private static String textOf(Object value)
	{
		return value == null ? "" : value.toString();
	}

}
