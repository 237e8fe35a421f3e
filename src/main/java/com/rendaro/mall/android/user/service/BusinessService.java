/*
 * Contract for fetching business lists, either by intersection ID and keyword or by city code with
 * paging, reporting to a registered listener.
 */
package com.rendaro.mall.android.user.service;

public interface BusinessService {
	void setBusinessServiceGetListCallBackListener(
			BusinessServiceGetListCallBackListener businessServiceGetListCallBackListener);

	void getListByInterSection(long interSectionID, String keyword, boolean flag);

	void getBusiness(String CityCode, int pageIndex, int pageSize, String keyword);
}
