/*
 * Requests a help-center section item and registers its result listener.
 */
package com.rendaro.mall.android.user.service;

public interface HelpCenterService {

	public void getDetail(String sectionid, String itemid);
	
	public void setGetDetailCallBackListener(	HelpCenterCallBackListener listener);
}
