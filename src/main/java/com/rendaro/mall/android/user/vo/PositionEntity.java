package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 位置: a point picked on the map or found by search, with what is known of its address, and
 * the receiver once the user fills them in. Kept on the client only; passed between screens as
 * an extra. A point of 0,0 means the position has no coordinates yet.
 */
public class PositionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The map tasks read and write these four directly.
	 */
	public double latitue;
	public double longitude;
	public String address;
	public String city;

	private String district;
	private String detailAddress;
	private String detailAddressWrite;
	private String nearRoadName;
	private String addressHeader;
	private String customerName;
	private String customerPhone;
	private String cityCode4Department;

	public PositionEntity() {
	}

	public PositionEntity(double latitue, double longitude, String address, String city) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}

	public double getLatitue() {
		return latitue;
	}

	public void setLatitue(double latitue) {
		this.latitue = latitue;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * 地图上选中的地点名称 (the street or building).
	 */
	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	/**
	 * 用户填写的门牌号等详细地址.
	 */
	public String getDetailAddressWrite() {
		return detailAddressWrite;
	}

	public void setDetailAddressWrite(String detailAddressWrite) {
		this.detailAddressWrite = detailAddressWrite;
	}

	public String getNearRoadName() {
		return nearRoadName;
	}

	public void setNearRoadName(String nearRoadName) {
		this.nearRoadName = nearRoadName;
	}

	public String getAddressHeader() {
		return addressHeader;
	}

	public void setAddressHeader(String addressHeader) {
		this.addressHeader = addressHeader;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	/**
	 * The address city code of the delivering department's city.
	 */
	public String getCityCode4Department() {
		return cityCode4Department;
	}

	public void setCityCode4Department(String cityCode4Department) {
		this.cityCode4Department = cityCode4Department;
	}
}
