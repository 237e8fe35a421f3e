/*
 * Fetches one HTML help page: getDetail posts a section name and an item name, then turns the
 * first row of the reply's Table array into an HtmlContentVO for the registered listener. One
 * AjaxUtil instance is held for the whole life of the object. Each getDetail call installs a new
 * callback on that instance before posting. The listener field is read when the reply arrives, and
 * null means replies are ignored.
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
import com.rendaro.mall.android.user.vo.HtmlContentVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HelpCenterServiceImpl implements HelpCenterService{
	private static final String urlCommonHtml = AppConstant.SERVIC_URL
			+ "common/sectionhtml.ashx";

	HelpCenterCallBackListener CallBackListener = null;
	/**
	 * Created once per service object and reused by every getDetail call.
	 */
	AjaxUtil  ajax = new AjaxUtilImpl();
	@Override
	public void getDetail(String sectionName, String itemName) {
		
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {		
			@Override
			public void onSuccess(ResultVO resultVO) 
			{				
				if(CallBackListener!=null){
					try{
						ResultBusinessVO<HtmlContentVO> resultBusinessVO = new ResultBusinessVO<HtmlContentVO>();
						resultBusinessVO.setCode(resultVO.getCode());
						JsonObject rdata=resultVO.getData();
						resultBusinessVO.setMsg(resultVO.getMessage());

						Type type = new TypeToken<HtmlContentVO>() {
						}.getType();
						// Only element 0 of the Table array is used, so a Table with three rows
						// yields just the first; a missing Table key, a non-array value or an
						// empty array throws, which is caught below and reported as a
						// CommonException failure.
						HtmlContentVO vo = AppConstant.GSON.fromJson(rdata.get("Table").getAsJsonArray().get(0), type);
						resultBusinessVO.setData(vo);
						CallBackListener.OnSuccess(resultBusinessVO);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(e.getMessage());
						errorvo.setExceptiontype("CommonException");
						CallBackListener.OnFailure(new ServiceException(errorvo));
					}
				}			
			}

			@Override
			public void onFailure(ServiceException error) {
				if(CallBackListener!=null){
					CallBackListener.OnFailure(error);
				}						
			}			
		});		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The interface calls these parameters sectionid and itemid, but they are sent under the
		// keys sectionName and itemName.
		pairs.add(new BasicNameValuePair("sectionName", sectionName));
		pairs.add(new BasicNameValuePair("itemName", itemName));
		ajax.post(urlCommonHtml, pairs);
	}

	@Override
	public void setGetDetailCallBackListener(HelpCenterCallBackListener listener) {
		this.CallBackListener=listener;		
	}
}
