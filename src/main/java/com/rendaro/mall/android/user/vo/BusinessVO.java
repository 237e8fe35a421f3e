package com.rendaro.mall.android.user.vo;

/**
 * 商家: one row of the "Table" array of the business (store) lists of BusinessServiceImpl.
 */
public class BusinessVO {

	private long DepartmentID;
	private String DepartmentName;
	private String Address;

	public long getDepartmentID() {
		return DepartmentID;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public String getAddress() {
		return Address;
	}
}
