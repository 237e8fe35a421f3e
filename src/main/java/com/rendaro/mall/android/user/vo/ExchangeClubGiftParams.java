package com.rendaro.mall.android.user.vo;

/**
 * 会员商城礼品兑换参数. MallClubService posts each field under its own name, as text.
 * isToStore tells whether the gift is picked up at a store (departmentID) or delivered to the
 * address and point given.
 */
public class ExchangeClubGiftParams {

	public String ProductClubID;
	public String ProductClubGiftID;
	public String ExchangeAmount;
	public String CustomerPhone;
	public String CustomerName;
	public String CustomerAddress;
	public String isToStore;
	public String departmentID;
	public String Latitude;
	public String Longitude;
}
