package com.rendaro.mall.android.user.vo;

/**
 * 区县: one row of Common/GetDistrictCounty.ashx; the name is sent back as DistrictCounty
 * when stores are searched.
 */
public class DistrictVO {

	private String DistrictCounty;

	public String getDistrictCounty() {
		return DistrictCounty;
	}
}
