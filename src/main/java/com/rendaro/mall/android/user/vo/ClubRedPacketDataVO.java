package com.rendaro.mall.android.user.vo;

import java.util.List;

/**
 * Reply of BrandClub_GetCashCoupon_ByCustomerID: the club red packets are in "Table".
 */
public class ClubRedPacketDataVO {

	private List<BrandClubRedPacketVO> Table;

	public List<BrandClubRedPacketVO> getTable() {
		return Table;
	}
}
