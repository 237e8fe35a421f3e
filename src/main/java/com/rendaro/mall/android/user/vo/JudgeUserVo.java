package com.rendaro.mall.android.user.vo;

/**
 * 地址是否在配送范围: the department that would deliver to the address, 0 when none.
 */
public class JudgeUserVo {

	private long DepartmentID;
	private String DepartmentName;

	public long getDepartmentID() {
		return DepartmentID;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}
}
