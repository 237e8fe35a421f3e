/*
 * Describes one coupon of the customer's wallet: its value, minimum spend, amount used, validity
 * and status. All fields except checked have getters only. checked is the one field with a setter,
 * so the picker can flip it while the rest stays as received. Being Serializable lets a coupon be
 * serialized as one value, with its checked flag.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 优惠券. PromotionCouponActivityStatusKey: 0 usable, 1 used, -1 expired, -2 not started.
 * JumpType: "0" whole mall, "1" one product (JumpProductVariant), "2" a coupon category.
 * checked is kept only on the client, for the coupon picker.
 */
public class CouponVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String PromotionCouponCode;
	private String ActivityName;
	private double FaceValue;
	private double MinSpending;
	private double UsedValue;
	private String EffectiveStartDate;
	private String EffectiveEndDate;
	/**
	 * The status key is an int, so compare it with 0, 1, -1 and -2 as numbers.
	 */
	private int PromotionCouponActivityStatusKey;
	private int IsCurrentChannel;
	private String JumpType;
	private String JumpProductVariant;
	/**
	 * Defaults to false, so every new coupon starts unselected.
	 */
	private boolean checked;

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

	public double getUsedValue() {
		return UsedValue;
	}

	public String getEffectiveStartDate() {
		return EffectiveStartDate;
	}

	public String getEffectiveEndDate() {
		return EffectiveEndDate;
	}

	public int getPromotionCouponActivityStatusKey() {
		return PromotionCouponActivityStatusKey;
	}

	public int getIsCurrentChannel() {
		return IsCurrentChannel;
	}

	public String getJumpType() {
		return JumpType;
	}

	public String getJumpProductVariant() {
		return JumpProductVariant;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
