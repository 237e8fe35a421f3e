/*
 * Wraps the coupon-centre reply, whose only field is the Table list of offers. Each TableBean row
 * carries a coupon's face value, spending threshold, validity dates and where it leads when
 * tapped. TableBean is Serializable, so a row can be handed on by itself, while the wrapper is
 * not. Only GetState, PerGetNumber and ResidueValue have setters, so those can be changed in place
 * while the rest of a row stays as received.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 领券中心: the coupons of the coupon centre in "Table".
 */
public class CouponCenterVO {

	/**
	 * Has no initializer, so it is null until filled; check it before iterating.
	 */
	private List<TableBean> Table;

	public List<TableBean> getTable() {
		return Table;
	}

	/**
	 * One coupon offer. GetState: 0 can be taken, other values taken or gone. JumpType: "0" whole
	 * mall, "1" one product (JumpProductVariant), "2" a coupon category (PromotionCouponCode).
	 */
	public static class TableBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String PromotionCouponCenterCode;
		private String PromotionCouponCode;
		private String ActivityName;
		private double FaceValue;
		private double MinSpending;
		private String EffectiveStartDate;
		private String EffectiveEndDate;
		/**
		 * JumpType is text, so compare it with "0", "1" and "2" as strings, not as ints.
		 */
		private String JumpType;
		private String JumpProductVariant;
		private int GetState;
		private int PerGetNumber;
		private int ResidueValue;

		public String getPromotionCouponCenterCode() {
			return PromotionCouponCenterCode;
		}

		public String getPromotionCouponCode() {
			return PromotionCouponCode;
		}

		public String getActivityName() {
			return ActivityName;
		}

		public double getFaceValue() {
			return FaceValue;
		}

		public double getMinSpending() {
			return MinSpending;
		}

		public String getEffectiveStartDate() {
			return EffectiveStartDate;
		}

		public String getEffectiveEndDate() {
			return EffectiveEndDate;
		}

		public String getJumpType() {
			return JumpType;
		}

		public String getJumpProductVariant() {
			return JumpProductVariant;
		}

		public int getGetState() {
			return GetState;
		}

		public void setGetState(int getState) {
			GetState = getState;
		}

		public int getPerGetNumber() {
			return PerGetNumber;
		}

		public void setPerGetNumber(int perGetNumber) {
			PerGetNumber = perGetNumber;
		}

		public int getResidueValue() {
			return ResidueValue;
		}

		public void setResidueValue(int residueValue) {
			ResidueValue = residueValue;
		}
	}
}
