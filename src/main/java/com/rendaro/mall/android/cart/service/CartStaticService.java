/*
 * Posts a caller-built form to the large-spending multi-promotion endpoint under
 * AppConstant.SERVIC_URL and hands the response to the given AjaxUtilCallBackListener.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;

import java.util.List;

public class CartStaticService {
	private static final String Promotion_FLSM = AppConstant.SERVIC_URL + "Promotion/PromotionForLargeSpendingMulti.ashx";

	public static void getPromotionForLargeSpendingMulti(AjaxUtilCallBackListener ajaxUtilCallBackListener,List<NameValuePair> postData) {
		
		AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
		ajaxUtilImpl.setAjaxUtilCallBackListener(ajaxUtilCallBackListener);
		// Adds sectionName=homepage to the caller's own list, so the list must be modifiable, and
		// reusing one list for two calls sends the pair twice.
		postData.add(new BasicNameValuePair("sectionName","homepage" ));
		ajaxUtilImpl.post(Promotion_FLSM, postData);
	}
	
}
