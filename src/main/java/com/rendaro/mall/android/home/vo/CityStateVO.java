/*
 * Serializable record for one city entry in the city list, carrying branch, mall and city codes,
 * hot and brand-club flags, delivery config, mall state and name fields, of which CityName and
 * Initial are what the list adapter groups and labels rows by.
 */
package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

public class CityStateVO implements Serializable {

	/**
	 * Boxed Long, so it is null until set, and unboxing it into a long would then throw.
	 */
	private Long BranchID;
	// 支店Code
	private String AddressCityCode;
	// 市区编号
	private long MallID;

	private boolean IsHot;

	// 是否开通品牌会 1 启动 0 未启动
	private int IsOpenBrandClub;
	//是否有预配送
	private int DeliveryDistanceMinutesConfigID;

	public Long getBranchID() {
		return BranchID;
	}

	public void setBranchID(Long branchID) {
		this.BranchID = branchID;
	}
	public long getMallID() {
		return MallID;
	}

	public void setMallID(long mallID) {
		MallID = mallID;
	}

	public String getAddressCityCode() {
		return AddressCityCode;
	}

	public void setAddressCityCode(String addressCityCode) {
		AddressCityCode = addressCityCode;
	}

	/**
	 * isHot/setHot and isIsHot/setIsHot below read and write the same IsHot field.
	 */
	public boolean isHot() {
		return IsHot;
	}

	public void setHot(boolean isHot) {
		IsHot = isHot;
	}

	public int getIsOpenBrandClub() {
		return IsOpenBrandClub;
	}

	public void setIsOpenBrandClub(int isOpenBrandClub) {
		IsOpenBrandClub = isOpenBrandClub;
	}

	public int getDeliveryDistanceMinutesConfigID() {
		return DeliveryDistanceMinutesConfigID;
	}

	public void setDeliveryDistanceMinutesConfigID(
			int deliveryDistanceMinutesConfigID) {
		DeliveryDistanceMinutesConfigID = deliveryDistanceMinutesConfigID;
	}


	/**
	 * The city list adapter finds a row's title row as the first row whose CityName equals this
	 * row's Initial, so a title row's CityName must match the Initial of the rows under it.
	 */
	private String CityName;

	private String Initial;

	private String NameInitials;

	private String PinYin;


	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getInitial() {
		return Initial;
	}

	public void setInitial(String initial) {
		Initial = initial;
	}

	public String getNameInitials() {
		return NameInitials;
	}

	public void setNameInitials(String nameInitials) {
		NameInitials = nameInitials;
	}

	public String getPinYin() {
		return PinYin;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public boolean isIsHot() {
		return IsHot;
	}

	public void setIsHot(boolean isHot) {
		IsHot = isHot;
	}

	// 状态
	private int MallState;

	public int getMallState() {
		return MallState;
	}

	public void setMallState(int mallState) {
		MallState = mallState;
	}
}
