/*
 * Wraps the reply of opening a red packet, whose rows are in Table. Each TableBean holds the club
 * short name, the face value and the coupon's start and end dates.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 拆红包结果: the opened club red packet is the first "Table" row.
 */
public class UnpackCouponResult {

	/**
	 * Has no initializer, so it is null when absent. Check it and its size before reading the
	 * first row.
	 */
	private List<TableBean> Table;

	public List<TableBean> getTable() {
		return Table;
	}

	/**
	 * One opened red packet.
	 */
	public static class TableBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String BrandClubShortName;
		private double FaceValue;
		private String CouponStartDate;
		private String CouponEndDate;

		public String getBrandClubShortName() {
			return BrandClubShortName;
		}

		public double getFaceValue() {
			return FaceValue;
		}

		public String getCouponStartDate() {
			return CouponStartDate;
		}

		public String getCouponEndDate() {
			return CouponEndDate;
		}
	}
}
