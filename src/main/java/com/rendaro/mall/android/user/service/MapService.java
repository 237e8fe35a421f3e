package com.rendaro.mall.android.user.service;

/**
 * Map lookups whose results arrive asynchronously at the listeners registered through the two
 * setters below.
 */
public interface MapService {
	/**
	 * 获取地址抽屉数据
	 * @param districtID
	 */
	public void getDistrict(long districtID);

	public void setMapServiceGetDistrictCallBackListener(
			MapServiceGetDistrictCallBackListener listener);

	/**
	 * 获取地图列表数据
	 * @param corporationID
	 * @param branchID
	 * @param lat
	 * @param lng
	 * @param whereClause
	 * @param addName
	 */
	public void getList(long corporationID, long branchID, double lat,
			double lng, String whereClause, String addName);

	public void setMapServiceGetListCallBackListener(
			MapServiceGetListCallBackListener listener);

}
