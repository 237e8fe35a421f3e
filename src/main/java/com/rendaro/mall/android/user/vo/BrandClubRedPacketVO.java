/*
 * Holds one red packet as read from the reply. The fields carry the reply's key names exactly,
 * because a reflective JSON reader matches keys to fields by name, so renaming a field stops it
 * from being filled.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 品牌俱乐部红包: one row of BrandClub_GetCashCoupon_ByCustomerID "Table".
 * UnpackState: 0 waiting to unpack, 1 ready to unpack, -1 unpacked. Dates come as
 * "yyyy-MM-ddTHH:mm:ss".
 */
public class BrandClubRedPacketVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized packets readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long BrandClubID;
	private String BrandClubShortName;
	private String CouponStartDate;
	private String CouponEndDate;
	private int Qty;
	private String Source;
	private String UnpackInfo;
	private int UnpackState;
	private String UnpackTime;
	private double UnusedAmount;

	public long getBrandClubID() {
		return BrandClubID;
	}

	public String getBrandClubShortName() {
		return BrandClubShortName;
	}

	public String getCouponStartDate() {
		return CouponStartDate;
	}

	public String getCouponEndDate() {
		return CouponEndDate;
	}

	public int getQty() {
		return Qty;
	}

	public String getSource() {
		return Source;
	}

	public String getUnpackInfo() {
		return UnpackInfo;
	}

	public int getUnpackState() {
		return UnpackState;
	}

	public String getUnpackTime() {
		return UnpackTime;
	}

	public double getUnusedAmount() {
		return UnusedAmount;
	}
}
