package com.rendaro.mall.android.user.vo;

/**
 * 积分明细: one change of the customer's points.
 */
public class CustomerPointLogVO {

	private long Points;
	private String Memo;
	private String CreatedDate;

	public long getPoints() {
		return Points;
	}

	public String getMemo() {
		return Memo;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}
}
