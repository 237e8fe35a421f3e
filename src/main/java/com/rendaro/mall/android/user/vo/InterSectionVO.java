package com.rendaro.mall.android.user.vo;

/**
 * 路口: the nearest intersection of a GPS point; its ID is what the business list is asked by.
 */
public class InterSectionVO {

	private long IntersectionID;
	private String IntersectionName;

	public long getIntersectionID() {
		return IntersectionID;
	}

	public String getIntersectionName() {
		return IntersectionName;
	}
}
