/*
 * Requests a corporation's city list; the result goes to the set listener.
 */
package com.rendaro.mall.android.home.service;

public interface CityService {

	void setCallbackListener(CityServiceGetListCallBackListener callBackListener);

	void getList(long corporationID);

}
