package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 福利明细: one welfare row of a club product (order welfare "Table1" or order detail "Table4"),
 * linked to its ClubProd by BrandClubProductID.
 */
public class ClubProdeDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private long BrandClubProductID;
	private String WelfareInfo;
	private String WelfareTypeTag;

	public long getBrandClubProductID() {
		return BrandClubProductID;
	}

	public String getWelfareInfo() {
		return WelfareInfo;
	}

	public String getWelfareTypeTag() {
		return WelfareTypeTag;
	}
}
