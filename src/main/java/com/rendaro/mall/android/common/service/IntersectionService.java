/*
 * Declares road-intersection lookups (a keyword search for a first road, a follow-up query by that
 * road's ID, and a nearest-intersection query from coordinates), each reporting through its
 * registered listener.
 */
package com.rendaro.mall.android.common.service;

public interface IntersectionService {

	void setIntersectionCallBackListener(
			IntersectionServiceGetListCallBackListener intersectionServiceGetListCallBackListener);

	void getFirstIntersection(String cityCode,
			String keywordRoad, int selectCount);

	void getSecondIntersection(String cityCode, long roadID1,boolean showPop);

	void setInterSectionFromGPSCallBackListener(
			IntersectionServiceGetListFromGPSCallBackListener intersectionServiceGetListFromGPSCallBackListener);

	void getInterSectionFromGPS(String cityId, double latitude,
			double longitude);

}
